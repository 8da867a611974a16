package com.tortedex.beqbe.views;

import android.view.View;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.services.MyIntentService;

/**
 * Retry action for a failed image update. It shows progress and re-sends the activity's current
 * selectedAsset.
 */
class RetryImageClickListener implements View.OnClickListener {
    final ProfileUpdateReceiver parent;

    RetryImageClickListener(ProfileUpdateReceiver profileUpdateReceiver) {
        this.parent = profileUpdateReceiver;
    }

    @Override
    public void onClick(View view) {
        EditProfileActivity editProfileActivity = this.parent.activity;
        editProfileActivity.showProgress(editProfileActivity.getString(R.string.actualizando_imagen));
        MyIntentService.startUpdateProfileImage(this.parent.activity, this.parent.activity.selectedAsset);
    }
}
