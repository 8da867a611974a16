/*
 * Runs once after the footer of CubeFragmentActivity is laid out. It records the footer's measured
 * size and pads the list so its last rows clear the footer, then updates the camera layout and
 * accept button.
 */
package com.tortedex.beqbe.views;

import android.view.ViewTreeObserver;

class FooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CubeFragmentActivity activity;

    FooterLayoutListener(CubeFragmentActivity cubeFragmentActivity) {
        this.activity = cubeFragmentActivity;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first limits this to the first layout pass, so later relayouts do not add
        // padding or refresh the camera again.
        this.activity.footerParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.activity.footerHeight = this.activity.footerParent.getMeasuredHeight();
        this.activity.footerWidth = this.activity.footerParent.getMeasuredWidth();
        // The bottom padding is the footer height plus the accept button height. For a 120 px
        // footer and a 48 px button, the padding is 168 px.
        this.activity.recyclerView.setPadding(0, 0, 0, this.activity.footerParent.getHeight() + this.activity.acceptCubeBtn.getHeight());
        // The camera fragment may not exist yet, so refreshLayout runs only when it does.
        if (this.activity.cameraFragment != null) {
            this.activity.cameraFragment.refreshLayout();
        }
        // The accept button is lifted clear of the footer; outside the camera it also clears the
        // navigation bar.
        this.activity.updateAcceptButton(!this.activity.isCameraFragment);
    }
}
