/*
 * Binds the photo-edit layout into an EditIngredientFotoFragment: the crop view, the filter
 * RecyclerView, the title field and two containers. It also attaches click listeners to six
 * buttons. The constructor resolves every view by id and throws if any is missing. It keeps each
 * clicked view so that unbind can detach its listener and clear the fragment's view fields.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class EditIngredientFotoFragment_ViewBinding implements Unbinder {
  private EditIngredientFotoFragment target;

  /**
   * Held only so unbind can remove the listeners. Five of these six views (all but viewSaveBtn)
   * have no fragment field.
   */
  private View viewGoBack;

  private View viewDelIngredient;

  private View viewCancelBtn;

  private View viewSaveBtn;

  private View viewRotateLeft;

  private View viewRotateRight;

  public EditIngredientFotoFragment_ViewBinding(final EditIngredientFotoFragment target,
      View source) {
    this.target = target;

    View view;
    // The crop view and title field must exist before the fragment's onCreateView and
    // onViewCreated use them.
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropView'", CropImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.imagesFiltered, "field 'recyclerView'", RecyclerView.class);
    target.ingTitleEdit = Utils.findRequiredViewAsType(source, R.id.ingTitleEdit, "field 'ingTitleEdit'", EditText.class);
    target.cardCropImageview = Utils.findRequiredViewAsType(source, R.id.cardCropImageview, "field 'cardCropImageview'", CardView.class);
    target.cropImageViewParent = Utils.findRequiredViewAsType(source, R.id.cropImageViewParent, "field 'cropImageViewParent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.goBack, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new EditIngredientFotoBackListener(this, target));
    view = Utils.findRequiredView(source, R.id.delIngredient, "method 'delIngredient'");
    viewDelIngredient = view;
    view.setOnClickListener(new EditIngredientFotoDeleteListener(this, target));
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'cancelEdit'");
    viewCancelBtn = view;
    view.setOnClickListener(new EditIngredientFotoCancelListener(this, target));
    // The view with id saveBtn is wired to the listener labelled for cropImage, so saving starts a
    // crop.
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'cropImage'");
    viewSaveBtn = view;
    view.setOnClickListener(new EditIngredientFotoCropClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rotateLeft, "method 'rotateLeft'");
    viewRotateLeft = view;
    view.setOnClickListener(new EditIngredientFotoRotateLeftListener(this, target));
    view = Utils.findRequiredView(source, R.id.rotateRight, "method 'rotateRight'");
    viewRotateRight = view;
    view.setOnClickListener(new EditIngredientFotoRotateRightListener(this, target));
  }

  @Override
  public void unbind() {
    EditIngredientFotoFragment target = this.target;
    // The first unbind nulls this.target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropView = null;
    target.recyclerView = null;
    target.ingTitleEdit = null;
    target.cardCropImageview = null;
    target.cropImageViewParent = null;

    // Each listener is cleared before its view reference is dropped.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewDelIngredient.setOnClickListener(null);
    viewDelIngredient = null;
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewSaveBtn.setOnClickListener(null);
    viewSaveBtn = null;
    viewRotateLeft.setOnClickListener(null);
    viewRotateLeft = null;
    viewRotateRight.setOnClickListener(null);
    viewRotateRight = null;
  }
}
