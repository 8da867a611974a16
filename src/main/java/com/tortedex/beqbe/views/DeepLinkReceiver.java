/*
 * Resolves a deep link after the service fetches the target by slug. A cube result opens
 * CubeActivityWebView, and a profile result opens the user's own profile or another user's. Both
 * routes then finish this activity, and errors show a toast and leave it open.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Cube;

class DeepLinkReceiver extends BroadcastReceiver {
    final DeepLinksActivity activity;

    DeepLinkReceiver(DeepLinksActivity deepLinksActivity) {
        this.activity = deepLinksActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Progress is dismissed before the action is checked, so it closes for any broadcast.
        this.activity.dismissProgress();
        if ("com.tortedex.beqbe.services.action.GET_CUBE_BYSLUG".equals(intent.getAction())) {
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_obtener_cubo, Toast.LENGTH_SHORT).show();
                return;
            }
            // A missing cube with no error flag returns silently, leaving this activity open with
            // no message.
            Cube cube = (Cube) intent.getSerializableExtra("com.tortedex.beqbe.CUBE");
            if (cube == null) {
                return;
            }
            // The id is sent as its own extra next to the whole serialized cube.
            Intent cubeIntent = new Intent(this.activity, CubeActivityWebView.class);
            cubeIntent.putExtra("com.tortedex.beqbe.CUBE_ID", cube.id);
            cubeIntent.putExtra("com.tortedex.beqbe.CUBE", cube);
            this.activity.startActivity(cubeIntent);
            this.activity.finish();
        } else if ("com.tortedex.beqbe.services.action.GET_PROFILE_BYSLUG".equals(intent.getAction())) {
            // isMine stays false unless the returned id matches the id saved for the logged-in
            // user.
            boolean isMine = false;
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_obtener_perfil, Toast.LENGTH_SHORT).show();
                return;
            }
            int userId = intent.getIntExtra("com.tortedex.beqbe.USER_ID", 0);
            // A user id of 0 falls through without a toast or navigation.
            if (userId != 0) {
                // The stored id is read from MyApp_Settings with 0 as the default, so with no
                // saved user a nonzero id never matches.
                if (userId == this.activity.getSharedPreferences("MyApp_Settings", 0).getInt("com.tortedex.beqbe.USER_ID", 0)) {
                    isMine = true;
                }
                Intent profileIntent;
                // Only another user's profile needs the USER_ID extra; the own-profile screen gets
                // just IS_MINE.
                if (!isMine) {
                    profileIntent = new Intent(this.activity, OtherProfileActivity.class);
                    profileIntent.putExtra("com.tortedex.beqbe.USER_ID", userId);
                } else {
                    profileIntent = new Intent(this.activity, ProfileActivityMain.class);
                }
                profileIntent.putExtra("com.tortedex.beqbe.IS_MINE", isMine);
                this.activity.startActivity(profileIntent);
                this.activity.finish();
            }
        }
    }
}
