/*
 * Shows an e-mail field in an alert whose send button is rewired in onResume. That lets
 * submitEmail keep the dialog open on an empty field, and otherwise hand the trimmed address to
 * the host and close.
 */
package com.tortedex.beqbe.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

/**
 * Asks for the account's e-mail and hands it to the host, which requests the password recovery.
 * Its host activity must implement ForgotPasswordListener.
 */
public class ForgotPasswordFragment extends DialogFragment {

    public interface ForgotPasswordListener {
        void onEmailRecoveryRequested(String email);
    }

    private ForgotPasswordListener listener;
    private TextView resultText;
    private EditText emailField;

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // ForgotPasswordListener.
        listener = (ForgotPasswordListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_forgot_password_dialog, null);

        // The result text becomes visible only when an empty address is submitted, and stays
        // visible until the dialog closes.
        resultText = view.findViewById(R.id.forgotResult);
        emailField = view.findViewById(R.id.forgotEmail);

        builder.setTitle(R.string.screens1_forgot_password);
        builder.setView(view);
        // A null listener still creates the button; onResume gives it its real handler.
        builder.setPositiveButton(R.string.screens1_send, null); // handled in onResume()
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces AlertDialog's click-then-dismiss, so an empty field keeps the dialog open.
        AlertDialog dialog = (AlertDialog) getDialog();
        // getButton returns the button only after the dialog is shown, which has happened by
        // onResume.
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> submitEmail());
    }

    private void submitEmail() {
        // Trimming makes an address of only spaces count as empty.
        String email = emailField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            resultText.setVisibility(View.VISIBLE);
            return;
        }
        if (listener != null)
            listener.onEmailRecoveryRequested(email);
        // The dialog closes even when the listener is null and nothing was requested.
        dismiss();
    }
}
