/*
 * Connects an EditCubeHeaderViewHolder to its header row. cubeImage and the two EditText fields
 * are only stored on the holder, while the title and subtitle labels and the two image-selection
 * views also get click listeners. The four clickable views are kept here so unbind can remove
 * their listeners after clearing the holder's five view fields; unbind works once and throws on a
 * repeat.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class EditCubeIngredientsAdapter$EditCubeHeaderViewHolder_ViewBinding implements Unbinder {
    private EditCubeIngredientsAdapter.EditCubeHeaderViewHolder target;

    private View cubeTitleView;

    private View cubeSubtitleView;

    private View selectCubeImageView;

    private View selectCubeImageTitleView;

    public EditCubeIngredientsAdapter$EditCubeHeaderViewHolder_ViewBinding(final EditCubeIngredientsAdapter.EditCubeHeaderViewHolder target, View source) {
        this.target = target;

        View view;
        target.cubeImage = Utils.findRequiredViewAsType(source, R.id.cubeImage, "field 'cubeImage'", AppCompatImageView.class);
        // The description string names both the field and onCubeTitleClicked; ButterKnife puts it
        // in the exception message when the view is missing from the layout.
        view = Utils.findRequiredView(source, R.id.cubeTitle, "field 'cubeTitle' and method 'onCubeTitleClicked'");
        target.cubeTitle = Utils.castView(view, R.id.cubeTitle, "field 'cubeTitle'", TextView.class);
        cubeTitleView = view;
        view.setOnClickListener(new HeaderTitleClickListener(this, target));
        target.cubeTitleEdit = Utils.findRequiredViewAsType(source, R.id.cubeTitleEdit, "field 'cubeTitleEdit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.cubeSubTitle, "field 'cubeSubtitle' and method 'onCubeSubtitleClicked'");
        target.cubeSubtitle = Utils.castView(view, R.id.cubeSubTitle, "field 'cubeSubtitle'", TextView.class);
        cubeSubtitleView = view;
        view.setOnClickListener(new HeaderSubtitleClickListener(this, target));
        target.cubeSubtitleEdit = Utils.findRequiredViewAsType(source, R.id.cubeSubTitleEdit, "field 'cubeSubtitleEdit'", EditText.class);
        // selectCubeImage and selectCubeImageTitle are two separate views; each gets its own
        // listener object, and both description strings name onSelectCubeImageClicked.
        view = Utils.findRequiredView(source, R.id.selectCubeImage, "method 'onSelectCubeImageClicked'");
        selectCubeImageView = view;
        view.setOnClickListener(new HeaderSelectImageClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.selectCubeImageTitle, "method 'onSelectCubeImageClicked'");
        selectCubeImageTitleView = view;
        view.setOnClickListener(new HeaderSelectImageTitleClickListener(this, target));
    }

    @Override
    public void unbind() {
        EditCubeIngredientsAdapter.EditCubeHeaderViewHolder target = this.target;
        // target is cleared first, so a second unbind call reaches this check with null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cubeImage = null;
        target.cubeTitle = null;
        target.cubeTitleEdit = null;
        target.cubeSubtitle = null;
        target.cubeSubtitleEdit = null;

        // The click-bearing views were never stored on the holder, so their listeners can only be
        // removed through the references kept in this class.
        cubeTitleView.setOnClickListener(null);
        cubeTitleView = null;
        cubeSubtitleView.setOnClickListener(null);
        cubeSubtitleView = null;
        selectCubeImageView.setOnClickListener(null);
        selectCubeImageView = null;
        selectCubeImageTitleView.setOnClickListener(null);
        selectCubeImageTitleView = null;
    }

}
