/*
 * Reuses TitleFocusChangeListener for the header's subtitle by handing it the subtitle's edit
 * field, its TextView and the adapter.
 */
package com.tortedex.beqbe.adapters;

/**
 * The subtitle's TitleFocusChangeListener: while the subtitle's edit field has focus it is the
 * adapter's titleEdit; on focus loss any typed subtitle goes to the TextView, which is shown again.
 */
class SubtitleFocusChangeListener extends TitleFocusChangeListener {
    SubtitleFocusChangeListener(EditCubeIngredientsAdapter.EditCubeHeaderViewHolder holder,
                                EditCubeIngredientsAdapter adapter) {
        super(holder.cubeSubtitleEdit, holder.cubeSubtitle, adapter);
    }
}
