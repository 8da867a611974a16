/*
 * Reacts to focus changes of the cube header's title field, swapping between the editable field
 * and the read-only title.
 */
package com.tortedex.beqbe.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps the adapter's titleEdit on the cube title's edit field while it has focus (the activity
 * hides the keyboard through it when saving). When the field loses focus, any typed title is
 * copied to the TextView and the TextView is shown again.
 */
class TitleFocusChangeListener implements View.OnFocusChangeListener {
    private final EditText edit;
    private final TextView text;
    private final EditCubeIngredientsAdapter adapter;

    TitleFocusChangeListener(EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder,
                             EditCubeIngredientsAdapter adapter) {
        // Reads the edit and text views from the header holder, so they must already be bound when
        // the listener is built.
        this(holder.cubeTitleEdit, holder.cubeTitle, adapter);
    }

    TitleFocusChangeListener(EditText edit, TextView text, EditCubeIngredientsAdapter adapter) {
        this.edit = edit;
        this.text = text;
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // titleEdit is not cleared on focus loss, so it keeps pointing at the last focused
            // title field.
            adapter.titleEdit = edit;
            return;
        }
        // An empty field leaves the TextView's old title untouched, so clearing the field and
        // leaving it does not blank the title; the field still hides.
        if (!TextUtils.isEmpty(edit.getText())) {
            text.setText(edit.getText());
        }
        edit.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
    }
}
