/*
 * Connects a DefaultViewHolder to the views of its row. The constructor finds each view in the row
 * layout, stores it in the holder's fields and attaches click listeners, and keeps the clicked
 * views so unbind can detach them later. unbind reverses this once: it clears the holder's fields
 * and every listener, and a second call throws.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.customviews.SwipeRevealLayout;

public class EditCubeIngredientsAdapter$DefaultViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private EditCubeIngredientsAdapter.DefaultViewHolder target;

    private View ingredientTitleView;

    private View thumbView;

    private View deleteLayoutView;

    public EditCubeIngredientsAdapter$DefaultViewHolder_ViewBinding(final EditCubeIngredientsAdapter.DefaultViewHolder target, View source) {
        this.target = target;

        View view;
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRevealLayout.class);
        view = Utils.findRequiredView(source, R.id.ingredientTitle, "field 'ingredientTitle'");
        target.ingredientTitle = Utils.castView(view, R.id.ingredientTitle, "field 'ingredientTitle'", TextView.class);
        ingredientTitleView = view;
        view.setOnClickListener(new DefaultTitleClickListener(this, target));
        // Looked up with findViewById instead of as a required view, so a layout without
        // cubeIngImg still binds; the listener is attached only when the view exists, and
        // DefaultViewHolder.bind returns early when thumb is null.
        view = source.findViewById(R.id.cubeIngImg);
        target.thumb = Utils.castView(view, R.id.cubeIngImg, "field 'thumb'", AppCompatImageView.class);
        if (view != null) {
            thumbView = view;
            view.setOnClickListener(new DefaultThumbClickListener(this, target));
        }
        view = Utils.findRequiredView(source, R.id.delete_layout, "method 'onIngDeleted'");
        deleteLayoutView = view;
        view.setOnClickListener(new DefaultDeleteClickListener(this, target));
    }

    @Override
    public void unbind() {
        EditCubeIngredientsAdapter.DefaultViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeLayout = null;
        target.ingredientTitle = null;
        target.thumb = null;

        ingredientTitleView.setOnClickListener(null);
        ingredientTitleView = null;
        // thumbView is only set when cubeIngImg was found, so it can be null here.
        if (thumbView != null) {
            thumbView.setOnClickListener(null);
            thumbView = null;
        }
        deleteLayoutView.setOnClickListener(null);
        deleteLayoutView = null;
    }
}
