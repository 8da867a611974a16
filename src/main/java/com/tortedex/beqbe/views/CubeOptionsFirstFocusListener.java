/*
 * Tracks focus on one CubeOptionsFragment field. Losing focus while the title flag is set hides
 * the keyboard. Any other change sets the title flag and clears the subtitle and tags flags.
 */
package com.tortedex.beqbe.views;

import android.view.View;

class CubeOptionsFirstFocusListener implements View.OnFocusChangeListener {
    final CubeOptionsFragment fragment;

    CubeOptionsFirstFocusListener(CubeOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && fragment.isTitleEditing) {
            fragment.hideKeyboard(v);
        } else {
            fragment.isTitleEditing = true;
            fragment.isSubtitleEditing = false;
            fragment.isTagsChanged = false;
        }
    }
}
