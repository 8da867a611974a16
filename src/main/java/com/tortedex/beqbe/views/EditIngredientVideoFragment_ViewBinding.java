/*
 * Connects EditIngredientVideoFragment's trimmer view, title field and delete button to its layout
 * in the same way as ButterKnife. It assigns the fragment's package-private fields and installs a
 * click listener, and unbind clears all of them. The fragment keeps the instance as its Unbinder
 * and calls unbind from onDestroyView.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.videotrimmer.K4LVideoTrimmer;

public class EditIngredientVideoFragment_ViewBinding implements Unbinder {
    private EditIngredientVideoFragment target;
    private View deleteButton;

    public EditIngredientVideoFragment_ViewBinding(final EditIngredientVideoFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so a
        // layout change shows up here at bind time.
        target.mVideoTrimmer = Utils.findRequiredViewAsType(source, R.id.timeLine, "field 'mVideoTrimmer'", K4LVideoTrimmer.class);
        target.ingTitleEdit = Utils.findRequiredViewAsType(source, R.id.ingTitleEdit, "field 'ingTitleEdit'", EditText.class);
        View view;
        deleteButton = Utils.findRequiredView(source, R.id.delIngredient, "method 'deleteAction'");
        view = deleteButton;
        // DeleteClickListener receives both this binding and the target; the click is meant to
        // reach the fragment's deleteAction.
        view.setOnClickListener(new DeleteClickListener(this, target));
    }

    @Override
    public void unbind() {
        EditIngredientVideoFragment target = this.target;
        // A second unbind call throws, because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mVideoTrimmer = null;
        target.ingTitleEdit = null;

        // The listener is removed so that the button no longer points at the fragment after it is
        // unbound.
        deleteButton.setOnClickListener(null);
        deleteButton = null;
    }
}
