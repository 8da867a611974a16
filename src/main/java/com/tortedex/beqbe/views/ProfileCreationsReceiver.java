/*
 * Receives the service's profile and creations broadcasts for the profile creations screen. A
 * profile result replaces the activity's profile and redraws the header. A creations result, when
 * box filtering is on and the box id matches, refills the shared creations list and redraws the
 * adapter. Each failure shows a short error toast.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Creations;
import com.tortedex.beqbe.model.Profile;

class ProfileCreationsReceiver extends BroadcastReceiver {
    private final ProfileActivityCreations creationsActivity;

    ProfileCreationsReceiver(ProfileActivityCreations creationsActivity) {
        this.creationsActivity = creationsActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the action check, so the spinner stops for every broadcast, including ones
        // ignored below.
        creationsActivity.refreshLayout.setRefreshing(false);

        if ("com.tortedex.beqbe.services.action.GET_PROFILE".equals(intent.getAction())) {
            creationsActivity.dismissProgress();

            // A missing error extra counts as success.
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false))
                Toast.makeText(context, R.string.error_obtener_perfil, Toast.LENGTH_SHORT).show();
            else {
                // The field is overwritten even when the extra is missing, leaving profile null
                // and the header as it was.
                creationsActivity.profile = (Profile) intent.getSerializableExtra("com.tortedex.beqbe.PROFILE");
                if (creationsActivity.profile != null)
                    creationsActivity.updateHeader();
            }
        } else if ("com.tortedex.beqbe.services.action.GET_CREATIONS".equals(intent.getAction())) {
            // With filtering on, a broadcast for another box returns before the error check, so
            // its failures show no toast. A missing box id reads as 0.
            if(creationsActivity.filteredByBox) {
                int boxId = intent.getIntExtra("com.tortedex.beqbe.BOX_ID", 0);
                if(boxId != creationsActivity.boxId) {
                    // Not the one we're interested into
                    return;
                }
            }

            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false))
                Toast.makeText(context, R.string.error_obtener_creaciones, Toast.LENGTH_SHORT).show();
            else {
                Creations creations = (Creations) intent.getSerializableExtra("com.tortedex.beqbe.CREATIONS");
                // The list is refilled in place so the adapter keeps the same list instance; an
                // equal or missing result causes no redraw.
                if (creations != null && !creations.equals(creationsActivity.creations)) {
                    creationsActivity.creations.clear();
                    creationsActivity.creations.addAll(creations);
                    creationsActivity.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
