/*
 * Turns a tap in SexPickerDialog into a listener callback, choosing the callback by which string
 * array the dialog was built from.
 */
package com.tortedex.beqbe.views;

import android.content.DialogInterface;
import android.util.Log;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

class ArrayPickerClickListener implements DialogInterface.OnClickListener {
    final SexPickerDialog dialog;

    final int arrayId;

    ArrayPickerClickListener(SexPickerDialog sexPickerDialog, int arrayRes) {
        this.dialog = sexPickerDialog;
        this.arrayId = arrayRes;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Log.d("", "" + which);
        // The tapped index selects the label from the same array resource the dialog's item list
        // was built from, so which stays within bounds.
        String[] stringArray = this.dialog.getResources().getStringArray(this.arrayId);
        int id = this.arrayId;
        // Only the sexos and tipos arrays are routed; a dialog built from any other array ignores
        // the tap.
        if (id != R.array.sexos) {
            if (id == R.array.tipos) {
                this.dialog.listener.onTypeSelected(stringArray[which], which);
            }
        } else {
            this.dialog.listener.onSexSelected(stringArray[which], which);
        }
    }
}
