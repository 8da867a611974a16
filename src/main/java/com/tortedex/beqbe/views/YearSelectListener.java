/*
 * Bridges a tap in the year list to YearPickerDialog: it calls the dialog's listener with the
 * selected value, then closes the dialog.
 */
package com.tortedex.beqbe.views;

import com.tortedex.beqbe.callbacks.GridItemTouchListener;

class YearSelectListener implements GridItemTouchListener.GridSelectListener {
    final YearPickerDialog dialog;

    YearSelectListener(YearPickerDialog yearPickerDialog) {
        this.dialog = yearPickerDialog;
    }

    @Override
    public void onGridItemSelected(int position) {
        // YearAdapter.getItemIndex has already turned the tapped position into its year.
        this.dialog.listener.onYearSelected(position);
        // Dismissing right after reporting means each showing of the dialog yields one selection.
        dialog.dismiss();
    }
}
