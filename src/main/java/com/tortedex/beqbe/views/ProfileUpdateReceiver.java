/*
 * Handles the service results for EditProfileActivity: profile save, image update, profile fetch,
 * logout and fetching a cube by slug without a token. Every broadcast first closes the progress
 * indicator. Failed saves and image updates offer a snackbar retry, which re-sends the activity's
 * current profile or selectedAsset. The other failures show a toast.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Profile;

class ProfileUpdateReceiver extends BroadcastReceiver {
    final EditProfileActivity activity;

    ProfileUpdateReceiver(EditProfileActivity editProfileActivity) {
        this.activity = editProfileActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.dismissProgress();
        if ("com.tortedex.beqbe.services.action.UPDATE_PROFILE".equals(intent.getAction())) {
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                // A duration of 0 is Snackbar.LENGTH_LONG.
                Snackbar snackbar = Snackbar.make(this.activity.findViewById(R.id.edit_prof_parent), R.string.error_guardar_perfil, 0);
                // The retry re-sends whatever the activity's profile holds at tap time, including
                // edits made after the failure.
                snackbar.setAction("REINTENTAR", new SaveProfileClickListener(this));
                snackbar.show();
            } else {
                // On success, contacts open only in the onboarding (opened with open_grid), and the
                // activity finishes either way.
                if (this.activity.openedFromGrid) {
                    Intent contactsIntent = new Intent(this.activity, ContactsActivity.class);
                    // FLAG_ACTIVITY_NO_HISTORY drops the contacts screen from the back stack once
                    // the user leaves it.
                    contactsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    this.activity.startActivity(contactsIntent);
                }
                this.activity.finish();
            }
        } else if ("com.tortedex.beqbe.services.action.UPDATE_PROFILE_IMAGE".equals(intent.getAction())) {
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Snackbar snackbar = Snackbar.make(this.activity.findViewById(R.id.edit_prof_parent), R.string.error_actualizar_imagen_perfil, 0);
                // The retry re-sends the activity's selectedAsset as it is when tapped.
                snackbar.setAction(R.string.retry, new RetryImageClickListener(this));
                snackbar.show();
                return;
            }
            Snackbar.make(this.activity.findViewById(R.id.edit_prof_parent), R.string.imagen_actualizada, Toast.LENGTH_SHORT).show();
        } else if ("com.tortedex.beqbe.services.action.GET_PROFILE".equals(intent.getAction())) {
            // A broadcast without a profile is ignored and the form keeps its current values.
            Profile profile = (Profile) intent.getSerializableExtra("com.tortedex.beqbe.PROFILE");
            if (profile == null) {
                return;
            }
            // The profile is replaced only when none is held or the hash codes differ. An equal
            // hash keeps the current one and skips populateFields.
            if (this.activity.profile == null || profile.hashCode() != this.activity.profile.hashCode()) {
                this.activity.profile = profile;
                this.activity.populateFields();
            }
        } else if ("com.tortedex.beqbe.services.action.CLOSE_SESSION".equals(intent.getAction())) {
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_cerrando_sesion, Toast.LENGTH_SHORT).show();
                return;
            }
            // Clearing the whole MyApp_Settings file drops the saved user id with every other
            // stored setting.
            SharedPreferences.Editor editor = this.activity.getSharedPreferences("MyApp_Settings", 0).edit();
            editor.clear();
            editor.apply();
            Intent mainIntent = new Intent(this.activity, MainCubesActivity.class);
            // NEW_TASK with CLEAR_TASK starts MainCubesActivity in a fresh task and removes the
            // existing activities, this one included.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.activity.startActivity(mainIntent);
        } else if ("com.tortedex.beqbe.services.action.GET_CUBE_BYSLUG_NOTOKEN".equals(intent.getAction())) {
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_obtener_cubo, Toast.LENGTH_SHORT).show();
                return;
            }
            // A missing cube without an error flag returns silently and this activity stays open.
            Cube cube = (Cube) intent.getSerializableExtra("com.tortedex.beqbe.CUBE");
            if (cube == null) {
                return;
            }
            // The id goes as its own extra next to the serialized cube, then this activity
            // finishes.
            Intent cubeIntent = new Intent(this.activity, CubeActivityWebView.class);
            cubeIntent.putExtra("com.tortedex.beqbe.CUBE_ID", cube.id);
            cubeIntent.putExtra("com.tortedex.beqbe.CUBE", cube);
            this.activity.startActivity(cubeIntent);
            this.activity.finish();
        }
    }
}
