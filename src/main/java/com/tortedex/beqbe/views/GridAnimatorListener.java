/*
 * Ties the end of a CubeFragmentActivity animation to that activity's isLeftMenuOpen field.
 */
package com.tortedex.beqbe.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Flips the panel's open flag once its slide has finished, so the next toggle and the layouts read
 * where the panel now is.
 */
class GridAnimatorListener extends AnimatorListenerAdapter {
    final CubeFragmentActivity activity;

    GridAnimatorListener(CubeFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The flag is inverted rather than set, so it matches the panel only if this runs exactly
        // once per slide.
        activity.isLeftMenuOpen = !activity.isLeftMenuOpen;
    }
}
