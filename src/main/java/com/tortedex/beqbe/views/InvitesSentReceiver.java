package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ConfirmDialog;

/**
 * Reports the result of the SEND_INVITES request: it shows a short error toast on failure, or a
 * confirmation dialog on success.
 */
class InvitesSentReceiver extends BroadcastReceiver {
    final InviteContactsActivity activity;

    InvitesSentReceiver(InviteContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.tortedex.beqbe.services.action.SEND_INVITES".equals(intent.getAction())) {
            // The progress indicator is hidden only for this action, so other broadcasts leave it
            // showing.
            this.activity.dismissProgress();
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_sending_invites, Toast.LENGTH_SHORT).show();
                return;
            }
            DialogFragment fragment =
                    ConfirmDialog.newInstance(R.string.invites_sended_title,
                            R.string.invites_sended_message,
                            false);
            // A dialog that cannot be cancelled makes the user confirm with its button instead of
            // dismissing it by tapping outside or pressing back.
            fragment.setCancelable(false);
            fragment.show(this.activity.getSupportFragmentManager(), "CONFIRM_DIALOG");
        }
    }
}
