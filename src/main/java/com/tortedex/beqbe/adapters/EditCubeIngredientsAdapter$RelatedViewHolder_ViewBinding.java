/*
 * Connects a RelatedViewHolder to its row. swipeLayout, ingredientTitle and the nested recycler
 * are stored on the holder, and only the delete area gets a click listener. unbind clears those
 * three fields, removes that one listener and throws when called again.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.customviews.SwipeRevealLayout;

public class EditCubeIngredientsAdapter$RelatedViewHolder_ViewBinding implements Unbinder {
    private EditCubeIngredientsAdapter.RelatedViewHolder target;

    private View deleteLayoutView;

    public EditCubeIngredientsAdapter$RelatedViewHolder_ViewBinding(final EditCubeIngredientsAdapter.RelatedViewHolder target, View source) {
        this.target = target;

        View view;
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRevealLayout.class);
        // The title gets no listener in this row, unlike the other ingredient rows.
        target.ingredientTitle = Utils.findRequiredViewAsType(source, R.id.ingredientTitle, "field 'ingredientTitle'", TextView.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler'", RecyclerView.class);
        // Only the delete area is clickable; its view is kept here solely for unbind.
        view = Utils.findRequiredView(source, R.id.delete_layout, "method 'onIngDeleted'");
        deleteLayoutView = view;
        view.setOnClickListener(new RelatedDeleteClickListener(this, target));
    }

    @Override
    public void unbind() {
        EditCubeIngredientsAdapter.RelatedViewHolder target = this.target;
        // A repeated unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeLayout = null;
        target.ingredientTitle = null;
        target.recycler = null;

        deleteLayoutView.setOnClickListener(null);
        deleteLayoutView = null;
    }
}
