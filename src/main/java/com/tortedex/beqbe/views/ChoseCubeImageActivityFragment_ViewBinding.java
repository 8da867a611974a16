/*
 * Pairs with the fragment's ButterKnife.bind call: the constructor writes the two view fields
 * straight into the fragment and gives each button its own listener object, and unbind undoes all
 * of it exactly once.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Binds the crop view, the filter strip and the four buttons of the picture chooser. Each clicked
 * view is also kept here so unbind can detach its listener.
 */
public class ChoseCubeImageActivityFragment_ViewBinding implements Unbinder {
  private ChoseCubeImageActivityFragment target;

  private View viewCancelBtn;

  private View viewSaveBtn;

  private View viewRotateLeft;

  private View viewRotateRight;

  public ChoseCubeImageActivityFragment_ViewBinding(final ChoseCubeImageActivityFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text only names the field in that error.
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropView'", CropImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.imagesFiltered, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'cancelEdition'");
    viewCancelBtn = view;
    view.setOnClickListener(new CancelClickListener(this, target));
    // The save button starts the crop; the picture is handed on from the crop view's listener.
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'cropImage'");
    viewSaveBtn = view;
    view.setOnClickListener(new CropImageListener(this, target));
    view = Utils.findRequiredView(source, R.id.rotateLeft, "method 'rotateLeft'");
    viewRotateLeft = view;
    view.setOnClickListener(new RotateLeftClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rotateRight, "method 'rotateRight'");
    viewRotateRight = view;
    view.setOnClickListener(new RotateRightClickListener(this, target));
  }

  @Override
  public void unbind() {
    ChoseCubeImageActivityFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so no stale views outlive onDestroyView.
    target.mCropView = null;
    target.recyclerView = null;

    // Clearing each listener lets the button drop the listener object that was given the fragment.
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
