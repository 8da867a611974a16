/*
 * Forwards a debounced tap to EditCubeActivity to show its cube options; the ButterKnife base
 * class drops rapid repeat taps.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditCubeOptionsClickListener extends DebouncingOnClickListener {
    final EditCubeActivity_ViewBinding binding;
    final EditCubeActivity activity;

    EditCubeOptionsClickListener(EditCubeActivity_ViewBinding binding, EditCubeActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.showCubeOptions();
    }
}
