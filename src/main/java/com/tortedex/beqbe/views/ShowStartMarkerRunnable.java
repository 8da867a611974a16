/*
 * Marks the fragment's start marker as ready and makes it fully opaque.
 */
package com.tortedex.beqbe.views;

class ShowStartMarkerRunnable implements Runnable {
  final EditIngredientAudioFragment fragment;

  ShowStartMarkerRunnable(EditIngredientAudioFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.startMarkerReady = true;
    fragment.mStartMarker.setAlpha(1.0F);
  }
}
