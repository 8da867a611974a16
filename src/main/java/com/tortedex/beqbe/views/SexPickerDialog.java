/*
 * A list dialog for choosing a sex or a type. newInstance stores the string array and title ids in
 * the arguments, and onCreateDialog builds an AlertDialog from them. The host context becomes the
 * listener in onAttach, and ArrayPickerClickListener reports each tap to it.
 */
package com.tortedex.beqbe.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class SexPickerDialog extends DialogFragment {

    /**
     * Assigned in onAttach from the host context, so it is set before any dialog item can be
     * tapped.
     */
    SexPickerListener listener;

    interface SexPickerListener {
        void onTypeSelected(String value, int index);

        void onSexSelected(String value, int index);
    }

    /**
     * Both ids are stored under the keys onCreateDialog reads back. A missing key reads as 0.
     */
    public static SexPickerDialog newInstance(int arrayRes, int titleRes) {
        SexPickerDialog sexPickerDialog = new SexPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("int_array", arrayRes);
        bundle.putInt("dialog_title", titleRes);
        sexPickerDialog.setArguments(bundle);
        return sexPickerDialog;
    }

    @Override  // androidx.fragment.app.DialogFragment
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement SexPickerListener fails here, when the fragment
            // attaches, instead of on the first selection.
            this.listener = (SexPickerListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SexPickerListener");
        }
    }

    @Override  // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        // The same array id is given to the item list and to the click listener, so the tapped
        // index and the looked-up label come from one array.
        int arrayRes = getArguments().getInt("int_array", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyleDos);
        builder.setTitle(getArguments().getInt("dialog_title", 0));
        // setItems dismisses the dialog after a tap, so each display reports at most one choice.
        builder.setItems(arrayRes, new ArrayPickerClickListener(this, arrayRes));
        return builder.create();
    }
}
