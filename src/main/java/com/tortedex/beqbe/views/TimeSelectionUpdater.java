/*
 * Redraws the ingredient audio fragment's selection text with the times at its start and end
 * markers, then schedules the fragment's updater again.
 */
package com.tortedex.beqbe.views;

import android.widget.TextView;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

class TimeSelectionUpdater implements Runnable {
    private final EditIngredientAudioFragment fragment;

    TimeSelectionUpdater(EditIngredientAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TextView textTimeSelection = fragment.textTimeSelection;
        textTimeSelection.setText(String.format(
                fragment.getString(R.string.text_time_selection),
                fragment.formatTimeAt(fragment.startMarkerFrame),
                fragment.formatTimeAt(fragment.endMarkerFrame)
        ));

        // The text keeps being redrawn about every 100 ms until this callback is removed from the
        // handler.
        fragment.handler.postDelayed(fragment.timeSelectionUpdater, 100L);
    }
}
