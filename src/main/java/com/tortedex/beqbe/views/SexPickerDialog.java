package com.tortedex.beqbe.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.l;
import androidx.fragment.app.c_2;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

/**
 * The host context must implement SexPickerListener, and the chosen array decides which of its two
 * methods is called.
 */
public class SexPickerDialog extends c_2 {

    SexPickerListener listener;

    interface SexPickerListener {
        void onTypeSelected(String value, int index);

        void onSexSelected(String value, int index);
    }

    /**
     * Both ids are stored under the keys n(Bundle) reads back. A missing key reads as 0.
     */
    public static SexPickerDialog newInstance(int arrayRes, int titleRes) {
        SexPickerDialog sexPickerDialog = new SexPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("int_array", arrayRes);
        bundle.putInt("dialog_title", titleRes);
        sexPickerDialog.m(bundle);
        return sexPickerDialog;
    }

    @Override  // androidx.fragment.app.c_2
    public void a(Context context) {
        super.a(context);
        try {
            // Attaching to a host that is not a SexPickerListener fails with a ClassCastException
            // that names the context.
            this.listener = (SexPickerListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SexPickerListener");
        }
    }

    @Override  // androidx.fragment.app.c_2
    public Dialog n(Bundle bundle) {
        int arrayRes = s().getInt("int_array", 0);
        l.a_2 builder = new l.a_2(n(), R.style.AppCompatAlertDialogStyleDos);
        builder.b(s().getInt("dialog_title", 0));
        // The array id is passed to the click listener too, which uses it to pick the callback.
        builder.a(arrayRes, new ArrayPickerClickListener(this, arrayRes));
        return builder.a();
    }
}
