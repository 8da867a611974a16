/*
 * Meant to run once the subtitle field is shown, since a view that is not visible cannot take
 * focus.
 */
package com.tortedex.beqbe.adapters;

/**
 * Focuses the now visible subtitle edit field and puts the cursor after its text.
 */
class CubeSubtitleFocusRunnable implements Runnable {
    final EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder;

    CubeSubtitleFocusRunnable(EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.cubeSubtitleEdit.requestFocus();
        // Selecting at the text length puts a cursor with no selection at the end, so typing
        // appends to the subtitle. Example: a 12-character subtitle puts the cursor at 12.
        holder.cubeSubtitleEdit.setSelection(holder.cubeSubtitleEdit.getText().length());
    }
}
