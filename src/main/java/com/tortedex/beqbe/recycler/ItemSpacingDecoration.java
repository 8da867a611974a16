/*
 * Gives each item of a RecyclerView half of an 8 dp gap on every side, widened to the whole gap at
 * the strip's two ends.
 */
package com.tortedex.beqbe.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.utils.AppUtils;

/**
 * Even gaps around the items of a horizontal strip: half a gap on each side of every item, and a
 * whole one before the first and after the last.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space = AppUtils.dpToPx(8);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Two neighbours each add 4 dp, so items sit 8 dp apart, the same as the outer edges.
        outRect.left = position == 0 ? space : space / 2;
        outRect.right = position == state.getItemCount() - 1 ? space : space / 2;
        outRect.top = space / 2;
        outRect.bottom = space / 2;
    }
}
