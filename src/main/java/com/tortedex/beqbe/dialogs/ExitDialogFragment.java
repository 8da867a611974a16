/*
 * Alert with a single OK button. When the host activity implements ExitDialogListener, OK is
 * passed on to it as onExitConfirmed.
 */
package com.tortedex.beqbe.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

/**
 * Tells that the new cube could not be published. Its only button closes the cube editor through
 * the host's ExitDialogListener.
 */
public class ExitDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public interface ExitDialogListener {
        void onExitConfirmed();
    }

    private ExitDialogListener listener;

    /**
     * Fragments are recreated through a public no-argument constructor, so this one must stay.
     */
    public ExitDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface is accepted, and OK then only closes the dialog.
        if (context instanceof ExitDialogListener) {
            listener = (ExitDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Passing this as the button's handler sends OK to onClick below, after which AlertDialog
        // closes itself.
        return new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setMessage(R.string.error_guardar_cubo)
                .setPositiveButton(R.string.ok, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onExitConfirmed();
        }
    }
}
