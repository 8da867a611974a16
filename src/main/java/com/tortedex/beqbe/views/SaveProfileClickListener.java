/*
 * Retry action for a failed profile save. It shows progress with the saving message and re-sends
 * the activity's current profile to the update service.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.services.MyIntentService;

class SaveProfileClickListener implements View.OnClickListener {
    final ProfileUpdateReceiver parent;

    SaveProfileClickListener(ProfileUpdateReceiver profileUpdateReceiver) {
        this.parent = profileUpdateReceiver;
    }

    @Override
    public void onClick(View view) {
        EditProfileActivity editProfileActivity = this.parent.activity;
        editProfileActivity.showProgress(editProfileActivity.getString(R.string.guardando_perfil));
        // The profile is read when the button is tapped, so edits made after the failure are
        // included.
        MyIntentService.startUpdateProfile(this.parent.activity, this.parent.activity.profile);
    }
}
