/*
 * Forwards a debounced tap to EditCubeActivity to cancel the current cube edit; the ButterKnife
 * base class drops rapid repeats.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditCubeCancelClickListener extends DebouncingOnClickListener {
    final EditCubeActivity_ViewBinding binding;
    final EditCubeActivity activity;

    EditCubeCancelClickListener(EditCubeActivity_ViewBinding binding, EditCubeActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.cancelCubeEdition();
    }
}
