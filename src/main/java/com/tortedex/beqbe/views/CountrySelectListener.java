package com.tortedex.beqbe.views;

import c.e.a.f;

class CountrySelectListener implements f {
    final EditProfileActivity activity;

    CountrySelectListener(EditProfileActivity editProfileActivity) {
        this.activity = editProfileActivity;
    }

    @Override
    public void a(String name, String code, String dialCode, int flagRes) {
        // Shows the country name but stores the code. The profile must already be loaded.
        this.activity.countryText.setText(name);
        this.activity.profile.personalData.country = code;
    }
}
