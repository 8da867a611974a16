/*
 * Broadcast receiver that refreshes the profile screen's header when a GET_PROFILE reply arrives;
 * other actions are ignored.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Profile;

class ProfileMainReceiver extends BroadcastReceiver {

    final ProfileActivityMain activity;

    ProfileMainReceiver( ProfileActivityMain activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive( Context context,  Intent intent) {

        if ("com.tortedex.beqbe.services.action.GET_PROFILE".equals(intent.getAction())) {
            // The progress dialog closes before the error check, so it also closes on failure.
            activity.dismissProgress();
            boolean error = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
            if (error) {
                Toast.makeText(context, R.string.error_obtener_perfil, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The profile is replaced even by a null value, but the header is only redrawn for
                // a non-null one.
                activity.profile = (Profile) intent.getSerializableExtra("com.tortedex.beqbe.PROFILE");

                if (activity.profile != null) {
                    activity.updateHeader();
                }
            }
        }
    }
}
