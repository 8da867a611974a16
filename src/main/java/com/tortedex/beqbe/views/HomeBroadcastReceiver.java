/*
 * Handles the home screen's service results for login, registration, password recovery and cube
 * lookup. Every broadcast first hides the progress indicator, then branches on the action. On
 * success, the auth actions hand off to the next screen and finish this one.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Cube;

import java.util.Collections;

class HomeBroadcastReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    HomeBroadcastReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.dismissProgress();
        String action = intent.getAction();
        if ("com.bpmsocialmedia.services.action.LOGIN".equals(action)) {
            // A missing ERROR extra counts as failure for the auth actions. A server-supplied text
            // is shown for longer than the generic fallback message.
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", true)) {
                if (intent.getStringExtra("text") != null) {
                    Toast.makeText(context, intent.getStringExtra("text"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.error_acceso, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Closes the open dialog only when it is still added, then drops the reference.
                if (this.activity.currentDialog != null && this.activity.currentDialog.isAdded()) {
                    this.activity.currentDialog.dismiss();
                    this.activity.currentDialog = null;
                }
                // CLEAR_TOP returns to an existing cube list instance and clears the screens above
                // it. reload_cubes asks that list to refresh.
                Intent i = new Intent(this.activity, MainCubesActivity.class);
                i.putExtra("reload_cubes", true);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(i);
                this.activity.finish();
            }
        } else if ("com.bpmsocialmedia.services.action.REGISTER".equals(action)) {
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", true)) {
                if (intent.getStringExtra("text") != null) {
                    Toast.makeText(context, intent.getStringExtra("text"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.error_acceso, Toast.LENGTH_SHORT).show();
                }
            } else {
                // A new registration goes to profile editing with open_grid set, and the home
                // screen is finished.
                Intent i = new Intent(this.activity, EditProfileActivity.class);
                i.putExtra("open_grid", true);
                this.activity.startActivity(i);
                this.activity.finish();
            }
        } else if ("com.tortedex.beqbe.services.action.RECOVER_PASSWORD".equals(action)) {
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", true)) {
                if (intent.getStringExtra("text") != null) {
                    Toast.makeText(context, intent.getStringExtra("text"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.error_recovering_pass, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, R.string.email_pass_recovery_sended, Toast.LENGTH_LONG).show();
            }
        } else if ("com.tortedex.beqbe.services.action.GET_CUBE_BYSLUG_NOTOKEN".equals(action) || "com.tortedex.beqbe.services.action.GET_CUBE".equals(action)) {
            // For cube lookups, a missing ERROR extra counts as success, unlike the auth actions
            // above.
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_obtener_cubo, Toast.LENGTH_SHORT).show();
                return;
            }
            Cube cube = (Cube) intent.getSerializableExtra("com.tortedex.beqbe.CUBE");
            // A successful broadcast without a cube is ignored silently.
            if (cube == null) {
                return;
            }
            // The ingredients are sorted in their natural order before rendering, which requires
            // their type to be Comparable.
            Collections.sort(cube.ingredients);
            this.activity.loadCubeHtml(cube);
            // Only the slug lookup also opens the web viewer and passes it the cube. A plain
            // GET_CUBE only renders HTML on this screen.
            if ("com.tortedex.beqbe.services.action.GET_CUBE_BYSLUG_NOTOKEN".equals(action)) {
                Intent i = new Intent(this.activity, CubeActivityWebView.class);
                i.setAction("com.tortedex.beqbe.services.action.GET_CUBE_BYSLUG_NOTOKEN");
                i.putExtra("com.tortedex.beqbe.CUBE", cube);
                this.activity.startActivity(i);
            }
        }
    }
}
