/*
 * Connects an IngTextViewHolder to its row. swipeLayout, ingredientTitle and ingredientContent are
 * stored on the holder, and four views get click listeners: the title, the content, the delete
 * area and the ingTextParent container. unbind clears the three holder fields, detaches all four
 * listeners and throws on a second call.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.customviews.SwipeRevealLayout;

public class EditCubeIngredientsAdapter$IngTextViewHolder_ViewBinding implements Unbinder {
    private EditCubeIngredientsAdapter.IngTextViewHolder target;

    private View ingredientTitleView;

    private View ingredientContentView;

    private View deleteLayoutView;

    /**
     * The row's container view; it has no holder field and is kept only so unbind can remove its
     * listener.
     */
    private View ingTextParentView;

    public EditCubeIngredientsAdapter$IngTextViewHolder_ViewBinding(final EditCubeIngredientsAdapter.IngTextViewHolder target, View source) {
        this.target = target;

        View view;
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeRevealLayout.class);
        // The title, content and ingTextParent descriptions all name onIngImageClicked, so taps on
        // the text and on its container are bound under the same action name.
        view = Utils.findRequiredView(source, R.id.ingredientTitle, "field 'ingredientTitle' and method 'onIngImageClicked'");
        target.ingredientTitle = Utils.castView(view, R.id.ingredientTitle, "field 'ingredientTitle'", TextView.class);
        ingredientTitleView = view;
        view.setOnClickListener(new TextTitleClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.ingredientContent, "field 'ingredientContent' and method 'onIngImageClicked'");
        target.ingredientContent = Utils.castView(view, R.id.ingredientContent, "field 'ingredientContent'", TextView.class);
        ingredientContentView = view;
        view.setOnClickListener(new TextContentClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.delete_layout, "method 'onIngDeleted'");
        deleteLayoutView = view;
        view.setOnClickListener(new TextDeleteClickListener(this, target));
        // Bound after delete_layout; a missing ingTextParent still throws, even though the other
        // views were already wired by then.
        view = Utils.findRequiredView(source, R.id.ingTextParent, "method 'onIngImageClicked'");
        ingTextParentView = view;
        view.setOnClickListener(new TextParentClickListener(this, target));
    }

    @Override
    public void unbind() {
        EditCubeIngredientsAdapter.IngTextViewHolder target = this.target;
        // A repeated unbind throws because target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeLayout = null;
        target.ingredientTitle = null;
        target.ingredientContent = null;

        ingredientTitleView.setOnClickListener(null);
        ingredientTitleView = null;
        ingredientContentView.setOnClickListener(null);
        ingredientContentView = null;
        deleteLayoutView.setOnClickListener(null);
        deleteLayoutView = null;
        ingTextParentView.setOnClickListener(null);
        ingTextParentView = null;
    }
}
