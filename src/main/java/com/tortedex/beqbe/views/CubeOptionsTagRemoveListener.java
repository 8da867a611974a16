package com.tortedex.beqbe.views;

import me.kaede.tagview.d_2;
import me.kaede.tagview.f;

class CubeOptionsTagRemoveListener implements d_2 {
    final CubeOptionsFragment fragment;

    CubeOptionsTagRemoveListener(CubeOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(int position, f tag) {
        // Removal goes by the tag's b field; position is not used.
        fragment.tags.remove(tag.b);
    }
}
