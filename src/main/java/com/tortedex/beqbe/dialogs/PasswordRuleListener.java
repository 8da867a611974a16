/*
 * Listener that Complexify calls on each change of the password field; it records the verdict in
 * the register dialog.
 */
package com.tortedex.beqbe.dialogs;

import co.infinum.complexify.ComplexityListener;

/**
 * Receives Complexify's verdict on every change of the password field and keeps it in the
 * register dialog, which checks it on submission.
 */
class PasswordRuleListener implements ComplexityListener {
    final RegisterDialog dialog;

    PasswordRuleListener(RegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(boolean isValid, double complexity) {
        // Only the verdict is kept; the complexity score is ignored.
        dialog.passwordValid = isValid;
    }
}
