package com.tortedex.beqbe.views;

import me.kaede.tagview.OnTagDeleteListener;
import me.kaede.tagview.Tag;

class CubeOptionsTagRemoveListener implements OnTagDeleteListener {
    final CubeOptionsFragment fragment;

    CubeOptionsTagRemoveListener(CubeOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTagDeleted(int position, Tag tag) {
        // Removal goes by the tag's text; position is not used.
        fragment.tags.remove(tag.text);
    }
}
