/*
 * Receives the result of the cube-creation service for CubeFragmentActivity. A success with a
 * nonzero id opens the cube preview, and a failure shows a non-cancelable error dialog.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortedex.beqbe.dialogs.ExitDialogFragment;

class CubeCreateReceiver extends BroadcastReceiver {
    final CubeFragmentActivity activity;

    CubeCreateReceiver(CubeFragmentActivity cubeFragmentActivity) {
        this.activity = cubeFragmentActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Progress is dismissed for every broadcast, even one whose action is not handled below.
        this.activity.dismissProgress();
        if ("com.tortedex.beqbe.services.action.CUBE_CREATE".equals(intent.getAction())) {
            // Success needs both no error flag and a nonzero id; an id of 0 counts as a failure
            // even without the error flag.
            if (!intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false) && intent.getIntExtra("com.tortedex.beqbe.CUBE_ID", 0) != 0) {
                this.activity.cube.id = intent.getIntExtra("com.tortedex.beqbe.CUBE_ID", 0);
                // The slug is overwritten only when present, so an absent extra keeps the slug the
                // cube already had.
                if (intent.getStringExtra("cube_slug") != null) {
                    this.activity.cube.slug = intent.getStringExtra("cube_slug");
                }
                this.activity.openCubePreview();
                return;
            }
            // Non-cancelable, so the user must act on the dialog instead of dismissing it with
            // back or an outside tap.
            ExitDialogFragment exitDialogFragment = new ExitDialogFragment();
            exitDialogFragment.setCancelable(false);
            exitDialogFragment.show(this.activity.getSupportFragmentManager(), "UploadError");
        }
    }
}
