/*
 * A vertical or horizontal LinearLayoutManager that never scrolls horizontally, used by
 * GridViewController for its rows.
 */
package com.tortedex.beqbe.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class IngredientLayoutManager extends LinearLayoutManager {
    final GridViewController presenter;

    @Override
    public boolean canScrollHorizontally() {
        // Returning false means the RecyclerView ignores horizontal drags for this layout.
        return false;
    }

    IngredientLayoutManager(GridViewController gridViewController, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.presenter = gridViewController;
    }
}
