/*
 * Refuses every drag on the app bar by answering false to each drag check, so the bar can't be
 * dragged by the user.
 */
package com.tortedex.beqbe.views;

import com.google.android.material.appbar.AppBarLayout;

class AppBarNoDragCallback extends AppBarLayout.Behavior.DragCallback {
    final CubeActivityWebView activity;

    AppBarNoDragCallback(CubeActivityWebView activity) {
        this.activity = activity;
    }

    @Override
    public boolean canDrag(AppBarLayout appBarLayout) {
        // No deja desplazar
        return false;
    }
}
