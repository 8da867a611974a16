/*
 * Reads the theme's listDivider drawable once, reserves its intrinsic height below every item, and
 * paints it in that gap across the list's padded width.
 */
package com.tortedex.beqbe.decorations;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider under every row of a vertical list.
 */
public class ItemDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public ItemDividerDecoration(Context context) {
        // The theme may define no listDivider; divider is then null, and the decoration reserves
        // no space and draws nothing.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        attributes.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is reserved under the item only, so the divider drawn in onDraw sits in this gap
        // and does not overlap the next row.
        outRect.set(0, 0, 0, divider == null ? 0 : divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null)
            return;
        int left = parent.getPaddingLeft();
        // The divider spans the list's width minus its left and right padding, the same for every
        // row.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, which is the top of the space
            // reserved in getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
