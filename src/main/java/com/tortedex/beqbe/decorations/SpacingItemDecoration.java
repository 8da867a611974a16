/*
 * Turns four dp values into pixels in the constructor and applies the same offsets around every
 * item of the list.
 */
package com.tortedex.beqbe.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.utils.AppUtils;

/**
 * Gives every item the same offsets on its four sides. The values are in dp and are turned into
 * pixels once, here.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        // Converting here rather than in getItemOffsets does the conversion once, not once per
        // item per layout pass.
        this.left = AppUtils.dpToPx(left);
        this.top = AppUtils.dpToPx(top);
        this.right = AppUtils.dpToPx(right);
        this.bottom = AppUtils.dpToPx(bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets of neighbouring items add up: top 8 and bottom 8 leave 16 dp between two rows.
        outRect.set(left, top, right, bottom);
    }
}
