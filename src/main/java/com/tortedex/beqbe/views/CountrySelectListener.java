/*
 * Handles a country picked from the picker: the readable name goes into countryEdit, while the
 * code is what gets stored in the profile's personal data.
 */
package com.tortedex.beqbe.views;

import com.mukesh.countrypicker.CountryPickerListener;

class CountrySelectListener implements CountryPickerListener {
    final EditProfileActivity activity;

    CountrySelectListener(EditProfileActivity editProfileActivity) {
        this.activity = editProfileActivity;
    }

    @Override
    public void onSelectCountry(String name, String code, String dialCode, int flagRes) {
        this.activity.countryEdit.setText(name);
        this.activity.profile.personalData.country = code;
    }
}
