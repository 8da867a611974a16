/*
 * Connects EditCubeActivity to its layout in the ButterKnife style: the constructor finds the
 * recycler view and seven buttons in the given root view and gives each button a listener built
 * with this binding and the activity. unbind reverses this, clearing the recycler field and every
 * listener and button reference, and may run only once.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class EditCubeActivity_ViewBinding implements Unbinder {
  private EditCubeActivity target;

  private View switchToVideoView;

  private View switchToFotoView;

  private View switchToAudioView;

  private View switchToTextView;

  private View cubeOptionsView;

  private View saveTextView;

  private View cancelTextView;

  public EditCubeActivity_ViewBinding(final EditCubeActivity target, View source) {
    this.target = target;

    View view;
    // The quoted strings only describe the field or method in the error ButterKnife's Utils throws
    // when an id is missing from the layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.cubeRecyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.switchToVideo, "method 'switchToVideo'");
    switchToVideoView = view;
    view.setOnClickListener(new EditCubeVideoClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.switchToFoto, "method 'switchToFoto'");
    switchToFotoView = view;
    view.setOnClickListener(new EditCubePhotoClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.switchToAudio, "method 'switchToAudio'");
    switchToAudioView = view;
    view.setOnClickListener(new EditCubeAudioClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.switchToText, "method 'switchToText'");
    switchToTextView = view;
    view.setOnClickListener(new EditCubeTextClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.cubeOptionsBtn, "method 'showCubeOptions'");
    cubeOptionsView = view;
    view.setOnClickListener(new EditCubeOptionsClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.saveTextBtn, "method 'saveEditedCube'");
    saveTextView = view;
    view.setOnClickListener(new EditCubeSaveClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.cancelTextBtn, "method 'cancelCubeEdition'");
    cancelTextView = view;
    view.setOnClickListener(new EditCubeCancelClickListener(this, target));
  }

  @Override
  public void unbind() {
    EditCubeActivity target = this.target;
    // A second call finds target already null and throws, so each binding is unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Listeners were built with the activity, so removing them keeps clicks from reaching it after
    // unbind.
    switchToVideoView.setOnClickListener(null);
    switchToVideoView = null;
    switchToFotoView.setOnClickListener(null);
    switchToFotoView = null;
    switchToAudioView.setOnClickListener(null);
    switchToAudioView = null;
    switchToTextView.setOnClickListener(null);
    switchToTextView = null;
    cubeOptionsView.setOnClickListener(null);
    cubeOptionsView = null;
    saveTextView.setOnClickListener(null);
    saveTextView = null;
    cancelTextView.setOnClickListener(null);
    cancelTextView = null;
  }
}
