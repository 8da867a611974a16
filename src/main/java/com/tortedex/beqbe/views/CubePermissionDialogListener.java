/*
 * Handles the buttons of the dialog that asks for camera permissions in CubeFragmentCamera, either
 * requesting the permissions or closing the hosting activity.
 */
package com.tortedex.beqbe.views;

import android.content.DialogInterface;
import android.os.Build;

class CubePermissionDialogListener implements DialogInterface.OnClickListener {

    final CubeFragmentCamera fragment;

    CubePermissionDialogListener(CubeFragmentCamera fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE, so any other button
        // does nothing.
        if (position == -1) {
            // Below API 23 there are no runtime permissions to request, so the positive button has
            // no effect there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The result comes back to the fragment's permission callback with request code
                // 77.
                fragment.requestPermissions(
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                                "android.permission.CAMERA"}, 77);
            }
        } else if (position == -2) {
            // Declining closes the whole activity, not only the dialog.
            fragment.getActivity().finish();
        }
    }

}
