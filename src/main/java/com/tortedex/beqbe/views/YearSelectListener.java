package com.tortedex.beqbe.views;

import com.tortedex.beqbe.callbacks.GridItemTouchListener;

class YearSelectListener implements GridItemTouchListener.GridSelectListener {
    final YearPickerDialog dialog;

    YearSelectListener(YearPickerDialog yearPickerDialog) {
        this.dialog = yearPickerDialog;
    }

    @Override
    public void onGridItemSelected(int position) {
        // Passes the tapped position, not a year. Position 0 is the current year and the list
        // descends from there.
        this.dialog.listener.onYearSelected(position);
        dialog.ra();
    }
}
