/*
 * Builds a title and message alert from resource ids kept in the fragment's arguments, so the
 * dialog can be recreated from them. The host activity becomes the listener when attached. Each
 * button first goes to confirm or cancel, which pass the answer to that listener or do nothing
 * without one.
 */
package com.tortedex.beqbe.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

/**
 * A title and a message with OK (and Cancel). The host hears the answer through
 * ConfirmDialogListener when it implements it.
 */
public class ConfirmDialog extends DialogFragment {

    /**
     * Each host overrides the one name that means "go ahead" on its screen, so all of them are
     * no-op defaults: OK reaches onConfirm, navigateHome, onLoginRequested and openHome; Cancel,
     * and the OK of a notice without Cancel, reach onCancelled.
     */
    public interface ConfirmDialogListener {
        default void onConfirm() {
        }

        default void navigateHome() {
        }

        default void onLoginRequested() {
        }

        default void openHome() {
        }

        default void onCancelled() {
        }
    }

    /**
     * Null when the host does not implement ConfirmDialogListener, and after detach; the buttons
     * then only close the dialog.
     */
    private ConfirmDialogListener listener;

    public static ConfirmDialog newInstance(int titleId, int messageId) {
        return newInstance(titleId, messageId, true);
    }

    /**
     * With showCancel false the dialog is a notice with a single OK.
     */
    public static ConfirmDialog newInstance(int titleId, int messageId, boolean showCancel) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("title", titleId);
        args.putInt("message", messageId);
        args.putBoolean("show_cancel", showCancel);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface is accepted quietly rather than rejected.
        if (context instanceof ConfirmDialogListener)
            listener = (ConfirmDialogListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments saved without this key still get both buttons.
        boolean showCancel = args.getBoolean("show_cancel", true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(args.getInt("title"));
        builder.setMessage(args.getInt("message"));
        if (showCancel) {
            // With Cancel shown, OK confirms and Cancel cancels.
            builder.setPositiveButton(R.string.ok, (dialog, which) -> confirm());
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> cancel());
        } else {
            // A notice's OK reports onCancelled, not onConfirm.
            builder.setPositiveButton(R.string.ok, (dialog, which) -> cancel());
        }
        return builder.create();
    }

    private void confirm() {
        if (listener == null)
            return;
        // All four are called in this order. Each host overrides only the ones it needs, and the
        // rest fall to the empty defaults.
        listener.onConfirm();
        listener.navigateHome();
        listener.onLoginRequested();
        listener.openHome();
    }

    private void cancel() {
        if (listener != null)
            listener.onCancelled();
    }
}
