package com.tortedex.beqbe.views;

import android.content.DialogInterface;
import android.os.Build;

class PermissionDialogListener implements DialogInterface.OnClickListener {
    final InviteContactsActivity activity;

    PermissionDialogListener(InviteContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // BUTTON_NEGATIVE finishes the activity. BUTTON_POSITIVE requests READ_CONTACTS with code
        // 77, only on API 23 and up, where runtime requests exist.
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.activity.requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 77);
                return;
            }
            return;
        }
        this.activity.finish();
    }
}
