package com.tortedex.beqbe.adapters;

import android.text.TextUtils;
import android.view.View;

/**
 * Keeps the adapter's titleEdit on the cube title's edit field while it has focus (the activity
 * hides the keyboard through it when saving). When the field loses focus, any typed title is
 * copied to the TextView and the TextView is shown again.
 */
class TitleFocusChangeListener implements View.OnFocusChangeListener {
    final EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder;
    final EditCubeIngredientsAdapter adapter;

    TitleFocusChangeListener(EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder,
                             EditCubeIngredientsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            adapter.titleEdit = holder.cubeTitleEdit;
            return;
        }
        if (!TextUtils.isEmpty(holder.cubeTitleEdit.getText())) {
            holder.cubeTitle.setText(holder.cubeTitleEdit.getText());
        }
        holder.cubeTitleEdit.setVisibility(View.GONE);
        holder.cubeTitle.setVisibility(View.VISIBLE);
    }
}
