/*
 * Tracks focus on one CubeOptionsFragment field. Losing focus while the tags flag is set hides the
 * keyboard. Any other change sets the tags flag and clears the title and subtitle flags.
 */
package com.tortedex.beqbe.views;

import android.view.View;

class CubeOptionsThirdFocusListener implements View.OnFocusChangeListener {
    final CubeOptionsFragment fragment;

    CubeOptionsThirdFocusListener(CubeOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && fragment.isTagsChanged) {
            fragment.hideKeyboard(v);
        } else {
            fragment.isTitleEditing = false;
            fragment.isSubtitleEditing = false;
            fragment.isTagsChanged = true;
        }
    }
}
