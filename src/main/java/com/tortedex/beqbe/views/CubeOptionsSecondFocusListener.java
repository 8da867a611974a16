/*
 * Tracks focus on one CubeOptionsFragment field. Losing focus while the subtitle flag is set hides
 * the keyboard. Any other change sets the subtitle flag and clears the title and tags flags.
 */
package com.tortedex.beqbe.views;

import android.view.View;

class CubeOptionsSecondFocusListener implements View.OnFocusChangeListener {
    final CubeOptionsFragment fragment;

    CubeOptionsSecondFocusListener(CubeOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && fragment.isSubtitleEditing) {
            fragment.hideKeyboard(v);
        } else {
            fragment.isTitleEditing = false;
            fragment.isSubtitleEditing = true;
            fragment.isTagsChanged = false;
        }
    }
}
