/*
 * Click handler that asks the fragment to crop its image; the butterknife base class calls doClick
 * and ignores repeat clicks that arrive before it re-enables itself.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CropImageListener extends DebouncingOnClickListener {
  final ChoseCubeImageActivityFragment_ViewBinding binding;

  final ChoseCubeImageActivityFragment fragment;

  CropImageListener(ChoseCubeImageActivityFragment_ViewBinding binding,
                    ChoseCubeImageActivityFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.cropImage();
  }
}
