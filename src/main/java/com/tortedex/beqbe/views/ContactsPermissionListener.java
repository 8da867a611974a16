/*
 * Handles the two buttons of the contacts permission dialog: accepting asks the system for contact
 * read access, and declining closes the contacts activity.
 */
package com.tortedex.beqbe.views;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;

class ContactsPermissionListener implements DialogInterface.OnClickListener {
    private final ContactsActivity activity;

    ContactsPermissionListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Runtime permission requests exist only from API 23 (M); older versions grant the
                // permission at install, so nothing is asked there. Code 77 is the request code
                // returned to the activity's permission result callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    activity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 77);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Any other button, such as neutral, falls through both cases and does nothing.
                activity.finish();
                break;
        }
    }
}
