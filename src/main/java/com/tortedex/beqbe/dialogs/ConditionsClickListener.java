/*
 * Click handler that forwards a tap to the register dialog's listener as a cancelled registration.
 */
package com.tortedex.beqbe.dialogs;

import android.view.View;

/**
 * Opens the terms and conditions: the register dialog's host loads them when told the
 * registration was put aside.
 */
class ConditionsClickListener implements View.OnClickListener {
    final RegisterDialog dialog;

    ConditionsClickListener(RegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, so a tap while it is null does nothing.
        if (dialog.listener != null)
            dialog.listener.onRegisterCancelled();
    }
}
