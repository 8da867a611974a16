/*
 * Forwards a debounced tap to switch EditCubeActivity to its photo editor; the ButterKnife base
 * class drops rapid repeats.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditCubePhotoClickListener extends DebouncingOnClickListener {
    final EditCubeActivity_ViewBinding binding;
    final EditCubeActivity activity;

    EditCubePhotoClickListener(EditCubeActivity_ViewBinding binding, EditCubeActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.switchToFoto();
    }
}
