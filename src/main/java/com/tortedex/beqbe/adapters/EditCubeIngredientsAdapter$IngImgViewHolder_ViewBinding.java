/*
 * Connects an IngImgViewHolder to its row. The thumbnail, the title and the delete area each get a
 * click listener and are kept here, and swipeLayout is stored without one. unbind clears the
 * holder's three view fields and then the three listeners, and throws if the bindings were already
 * cleared.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.customviews.SwipeRevealLayout;

public class EditCubeIngredientsAdapter$IngImgViewHolder_ViewBinding implements Unbinder {
    private EditCubeIngredientsAdapter.IngImgViewHolder target;

    private View thumbView;

    private View ingredientTitleView;

    private View deleteLayoutView;

    public EditCubeIngredientsAdapter$IngImgViewHolder_ViewBinding(final EditCubeIngredientsAdapter.IngImgViewHolder target, View source) {
        this.target = target;

        View view;
        // Unlike the default row binding, cubeIngImg is required here, so a layout without it
        // throws instead of binding without a thumbnail.
        view = Utils.findRequiredView(source, R.id.cubeIngImg, "field 'thumb' and method 'onIngImageClicked'");
        target.thumb = Utils.castView(view, R.id.cubeIngImg, "field 'thumb'", AppCompatImageView.class);
        thumbView = view;
        view.setOnClickListener(new ImgThumbClickListener(this, target));
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRevealLayout.class);
        // The title and thumbnail descriptions both name onIngImageClicked.
        view = Utils.findRequiredView(source, R.id.ingredientTitle, "field 'ingredientTitle' and method 'onIngImageClicked'");
        target.ingredientTitle = Utils.castView(view, R.id.ingredientTitle, "field 'ingredientTitle'", TextView.class);
        ingredientTitleView = view;
        view.setOnClickListener(new ImgTitleClickListener(this, target));
        // delete_layout is kept only in this class, so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.delete_layout, "method 'onIngDeleted'");
        deleteLayoutView = view;
        view.setOnClickListener(new ImgDeleteClickListener(this, target));
    }

    @Override
    public void unbind() {
        EditCubeIngredientsAdapter.IngImgViewHolder target = this.target;
        // target was nulled by the first unbind, so repeating it throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.thumb = null;
        target.swipeLayout = null;
        target.ingredientTitle = null;

        thumbView.setOnClickListener(null);
        thumbView = null;
        ingredientTitleView.setOnClickListener(null);
        ingredientTitleView = null;
        deleteLayoutView.setOnClickListener(null);
        deleteLayoutView = null;
    }
}
