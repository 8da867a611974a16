/*
 * Forwards a click on the cube options screen to the fragment's onCheckedChanged. The base class
 * drops quickly repeated clicks before doClick runs.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CubeOptionsCheckedChangeListener extends DebouncingOnClickListener {
    final CubeOptionsFragment_ViewBinding binding;
    final CubeOptionsFragment fragment;

    CubeOptionsCheckedChangeListener(CubeOptionsFragment_ViewBinding binding, CubeOptionsFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onCheckedChanged();
    }
}
