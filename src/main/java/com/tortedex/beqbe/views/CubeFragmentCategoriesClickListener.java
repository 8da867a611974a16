package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a debounced tap to CubeFragmentActivity to open its categories fragment; the
 * ButterKnife base class filters rapid repeated taps.
 */
class CubeFragmentCategoriesClickListener extends DebouncingOnClickListener {
    final CubeFragmentActivity_ViewBinding binding;
    final CubeFragmentActivity activity;

    CubeFragmentCategoriesClickListener(CubeFragmentActivity_ViewBinding binding, CubeFragmentActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.openCategoriesFragment();
    }
}
