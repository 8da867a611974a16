package com.tortedex.beqbe.adapters;

import android.text.TextUtils;
import android.view.View;

/**
 * Subtitle twin of TitleFocusChangeListener: while the subtitle's edit field has focus it is the
 * adapter's titleEdit; on focus loss any typed subtitle goes to the TextView, which is shown again.
 */
class SubtitleFocusChangeListener implements View.OnFocusChangeListener {
    final EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder;
    final EditCubeIngredientsAdapter adapter;

    SubtitleFocusChangeListener(EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder,
                                EditCubeIngredientsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            adapter.titleEdit = holder.cubeSubtitleEdit;
            return;
        }
        if (!TextUtils.isEmpty(holder.cubeSubtitleEdit.getText())) {
            holder.cubeSubtitle.setText(holder.cubeSubtitleEdit.getText());
        }
        holder.cubeSubtitleEdit.setVisibility(View.GONE);
        holder.cubeSubtitle.setVisibility(View.VISIBLE);
    }
}
