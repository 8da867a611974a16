/*
 * Handles two local broadcasts for ProfileActivity. A profile reply replaces the activity's
 * profile and refreshes its header, and a box-contents reply replaces the shown cube list and
 * redraws the adapter. Every broadcast first dismisses the progress dialog, whatever its action.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.adapters.CubesAdapter;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Box;
import com.tortedex.beqbe.model.Profile;

class ProfileCubesReceiver extends BroadcastReceiver {
    final ProfileActivity activity;
    final CubesAdapter adapter;

    ProfileCubesReceiver(ProfileActivity profileActivity, CubesAdapter cubesAdapter) {
        this.activity = profileActivity;
        this.adapter = cubesAdapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.dismissProgress();
        if ("com.tortedex.beqbe.services.action.GET_PROFILE".equals(intent.getAction())) {
            // On error the old profile stays in place and only a toast is shown.
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_obtener_perfil, Toast.LENGTH_SHORT).show();
                return;
            }
            this.activity.profile = (Profile) intent.getSerializableExtra("com.tortedex.beqbe.PROFILE");
            ProfileBaseActivity profileBaseActivity = this.activity;
            // A null profile is still stored, but the header is then left as it was.
            if (profileBaseActivity.profile != null) {
                profileBaseActivity.updateHeader();
            }
        } else if ("com.tortedex.beqbe.services.action.GET_CUBES_FROM_BOX".equals(intent.getAction())) {
            // The refresh spinner stops even when the reply is an error; a failed reply changes
            // nothing else.
            this.activity.refreshLayout.setRefreshing(false);
            if (!intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Box box = (Box) intent.getSerializableExtra("com.tortedex.beqbe.BOX");
                if (box != null) {
                    // Clearing before addAll replaces the list instead of appending to it; a null
                    // box keeps the old cubes.
                    this.activity.cubes.clear();
                    this.activity.cubes.addAll(box.qubes);
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
