/*
 * Builds the log-in form inside an alert whose log-in button is rewired in onResume. submitLogin
 * checks both fields and passes them to the host, and the forgot-password link goes to the host as
 * well. Google sign-in is started from the activity so the result arrives in the activity.
 */
package com.tortedex.beqbe.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

/**
 * Log-in dialog: e-mail and password, a "forgot password" link and Google sign-in. Its host
 * activity must implement LoginListener.
 */
public class LoginFragment extends DialogFragment {

    /**
     * The host activity's onActivityResult reads the Google sign-in result under this code.
     */
    public static final int RC_GOOGLE_SIGN_IN = 9001;

    public interface LoginListener {
        void onEmailLogin(String email, String password);

        void onForgotPasswordClicked();
    }

    private LoginListener listener;
    private TextView resultText;
    private EditText emailField;
    private EditText passwordField;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // LoginListener.
        listener = (LoginListener) context;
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
        View view = inflater.inflate(R.layout.fragment_login_dialog, null);

        // Shown when a field is empty and hidden again on a valid submit.
        resultText = view.findViewById(R.id.loginResult);
        emailField = view.findViewById(R.id.loginEmail);
        passwordField = view.findViewById(R.id.loginPassword);

        // The link leaves the login dialog open; whatever follows is up to the host.
        view.findViewById(R.id.forgotPassword).setOnClickListener(v -> {
            if (listener != null)
                listener.onForgotPasswordClicked();
        });
        view.findViewById(R.id.googleSignIn).setOnClickListener(v -> startGoogleSignIn());

        builder.setTitle(R.string.screens1_login);
        builder.setView(view);
        builder.setPositiveButton(R.string.screens1_login, null); // handled in onResume()
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button's own listener replaces AlertDialog's click-then-dismiss, so the dialog
        // stays open while a field is empty.
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> submitLogin());
    }

    private void submitLogin() {
        // With no listener the click does nothing, and no error is shown either.
        if (listener == null)
            return;
        String email = emailField.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces count as part of it.
        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            resultText.setVisibility(View.VISIBLE);
            return;
        }
        resultText.setVisibility(View.GONE);
        // The dialog stays open after submitting; closing it is left to the host.
        listener.onEmailLogin(email, password);
    }

    /**
     * Started from the activity, not from this fragment, so that the activity receives the result
     * under RC_GOOGLE_SIGN_IN unchanged.
     */
    private void startGoogleSignIn() {
        // requestEmail makes the signed-in account carry the user's e-mail address.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        Intent signInIntent = GoogleSignIn.getClient(getActivity(), options).getSignInIntent();
        getActivity().startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }
}
