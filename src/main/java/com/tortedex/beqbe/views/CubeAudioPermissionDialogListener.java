/*
 * Answers both buttons of the explanation dialog that CubeFragmentAudio.askPermission shows before
 * asking for the microphone; one instance is set as both the positive and the negative listener.
 */
package com.tortedex.beqbe.views;

import android.content.DialogInterface;
import android.os.Build;

class CubeAudioPermissionDialogListener implements DialogInterface.OnClickListener {
    final CubeFragmentAudio fragment;

    CubeAudioPermissionDialogListener(CubeFragmentAudio cubeFragmentAudio) {
        this.fragment = cubeFragmentAudio;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // Negative closes the activity. Positive asks for record and storage permissions with
        // request code 77 on API 23+; earlier versions grant them at install. Other buttons do
        // nothing.
        if (button != DialogInterface.BUTTON_NEGATIVE) {
            if (button == DialogInterface.BUTTON_POSITIVE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Asked through the fragment, so the answer goes to the fragment's
                // onRequestPermissionsResult rather than the activity's.
                fragment.requestPermissions(new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}, 77);
            }
        } else {
            fragment.getActivity().finish();
        }
    }
}
