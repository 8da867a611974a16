/*
 * Shows a registration form in an AlertDialog and hands a filled-in User to the host activity.
 * onAttach takes the activity as the RegisterListener. onCreateDialog inflates the form and
 * attaches focus listeners and a password checker. onResume routes the positive button to
 * submitRegistration so a rejected form keeps the dialog open. Errors appear in a single
 * resultText view that any input field hides again when it gains focus, and onDismiss closes the
 * soft keyboard.
 */
package com.tortedex.beqbe.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.infinum.complexify.ComplexifyBanMode;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.User;
import com.tortedex.beqbe.utils.AppUtils;

public class RegisterDialog extends DialogFragment implements View.OnFocusChangeListener {

    public interface RegisterListener {
        void onRegisterRequested(User usuario);
        void onRegisterCancelled();
    }

    TextView resultText;
    EditText passwordField;
    /**
     * Starts false and nothing in this class sets it, so submissions stop at the password check
     * until other code in the package sets it to true.
     */
    boolean passwordValid = false;

    /**
     * Set in onAttach and cleared in onDetach; while it is null, submitRegistration does nothing.
     */
    RegisterListener listener;
    private EditText usernameField;
    private EditText emailField;
    private EditText passwordRepeatField;
    private CheckBox termsCheck;

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AlertDialog d = (AlertDialog)getDialog();

        // The buttons exist by now because DialogFragment shows the dialog in onStart; before
        // show() getButton returns null.
        Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
        // Setting the click listener directly on the button bypasses AlertDialog's own handler,
        // which would dismiss the dialog on every press, so the dialog stays open after a failed
        // check.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegistration();
            }
        });

        // Asks the system to show the keyboard when the dialog window takes focus.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.fragment_register_dialog, null);

        resultText = (TextView) view.findViewById(R.id.result);
        usernameField = (EditText) view.findViewById(R.id.username);
        passwordField = (EditText) view.findViewById(R.id.password);
        emailField = (EditText) view.findViewById(R.id.userEmail);
        passwordRepeatField = (EditText) view.findViewById(R.id.passwordRepeat);
        termsCheck = (CheckBox) view.findViewById(R.id.condicionesCheck);

        // All four input fields share onFocusChange, which hides the error message when any of
        // them gains focus.
        usernameField.setOnFocusChangeListener(this);
        passwordField.setOnFocusChangeListener(this);

        // Watches passwordField and reports through a PasswordRuleListener that receives this
        // dialog.
        co.infinum.complexify_android.Complexify complexify = new co.infinum.complexify_android.Complexify(passwordField, new PasswordRuleListener(this));

        complexify.setStrengthScaleFactor(0);
        complexify.setBanMode(ComplexifyBanMode.LOOSE);

        emailField.setOnFocusChangeListener(this);
        passwordRepeatField.setOnFocusChangeListener(this);

        // Terms start accepted, so the terms error only appears if the user clears the box.
        termsCheck.setChecked(true);
        view.findViewById(R.id.txtConditions).setOnClickListener(new ConditionsClickListener(this));

        builder.setView(view);
        // Add action buttons

        builder.setPositiveButton(R.string.register, null);  //handled in onResume()
        // A null listener still lets AlertDialog dismiss the dialog on Cancel; this class never
        // calls onRegisterCancelled.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(false); //backkey no

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Activity activity = getActivity();
        // After the fragment is detached, getActivity returns null and the keyboard is left alone.
        if (activity == null)
            return;
        View currentFocus = activity.getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null && currentFocus != null) {
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus hides the message; losing focus leaves it as it is.
        if (hasFocus) {
            if (resultText.getVisibility() == View.VISIBLE)
                resultText.setVisibility(View.GONE);
        }
    }

    public void submitRegistration() {
        // Without a host listener the form is ignored entirely, and no error is shown either.
        if( listener != null ) {
            if (!termsCheck.isChecked()) {
                resultText.setText(R.string.aceptar_condiciones);
                resultText.setVisibility(View.VISIBLE);
                resultText.requestFocus();
                return;
            }

            String userString = usernameField.getText().toString();
            String passwordString = passwordField.getText().toString();
            String emailString = emailField.getText().toString();
            String passwordRepeatString = passwordRepeatField.getText().toString();
            // trim() makes blank input such as three spaces count as empty, but values that pass
            // are stored untrimmed, so " ana " keeps its spaces.
            if (TextUtils.isEmpty(userString.trim())  || TextUtils.isEmpty(passwordString.trim()) || TextUtils.isEmpty(emailString.trim()) || TextUtils.isEmpty(passwordRepeatString.trim())) {
                // This branch sets no text, so resultText shows whatever text it already holds.
                resultText.setVisibility(View.VISIBLE);
                // resultText is not one of the focus-listened fields, so focusing it keeps the
                // message visible.
                resultText.requestFocus();
            } else {
                // The strength check comes before the match test, so a weak password is reported
                // even when the two entries differ.
                if (!passwordValid) {
                    resultText.setText(getString(R.string.contrasena_no_segura_ocho));
                    // Focus moves first, since a field gaining focus hides the error.
                    passwordField.requestFocus();
                    resultText.setVisibility(View.VISIBLE);
                } else {
                    // Both are compared as typed, as they go into the User.
                    if (!passwordString.equals(passwordRepeatString)) {
                        resultText.setText(getString(R.string.contrasena_no_segura));
                        resultText.setVisibility(View.VISIBLE);
                        resultText.requestFocus();
                    } else {
                        User usuario = new User();
                        usuario.name = userString;
                        usuario.email = emailString;
                        usuario.password = passwordString;
                        usuario.password_confirmation = passwordRepeatString;
                        // Always true at this point, because an unchecked box returned earlier.
                        usuario.terms_of_use = termsCheck.isChecked();

                        usuario.locale = AppUtils.getLocale(getContext());
                        usuario.mobile = 1;
                        // The dialog is not dismissed here and stays open after the request is
                        // handed over.
                        listener.onRegisterRequested(usuario);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as listener so we can send events to it
            listener = (RegisterListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }
}
