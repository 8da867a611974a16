/*
 * Meant to run once the title edit field is visible, because a hidden view cannot take focus.
 */
package com.tortedex.beqbe.adapters;

/**
 * Focuses the now visible title edit field and puts the cursor after its text.
 */
class CubeTitleFocusRunnable implements Runnable {
    final EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder;

    CubeTitleFocusRunnable(EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.cubeTitleEdit.requestFocus();
        // Example: a 9-character title puts the cursor at index 9, after the last character, so
        // typing continues the title.
        holder.cubeTitleEdit.setSelection(holder.cubeTitleEdit.getText().length());
    }
}
