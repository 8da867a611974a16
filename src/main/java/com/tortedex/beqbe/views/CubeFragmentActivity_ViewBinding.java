/*
 * Connects a CubeFragmentActivity to the views of an inflated layout. The constructor looks up
 * each required view in source by resource ID, stores it in a field of the target, and attaches a
 * click listener to five of them. The binding keeps its own references to those five clickable
 * views so that unbind can later detach their listeners. unbind clears every field the constructor
 * set on the target and works only once per binding; a second call throws.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class CubeFragmentActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the target's fields; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private CubeFragmentActivity target;

  /**
   * This and the other View fields keep the clickable views separate from the target's typed
   * fields, because unbind nulls those target fields before it removes the listeners.
   */
  private View switchToFotoView;

  private View switchToVideoView;

  private View switchToAudioView;

  private View switchToTextView;

  private View acceptCubeBtnView;

  public CubeFragmentActivity_ViewBinding(final CubeFragmentActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent from source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.gridIngsParent = Utils.findRequiredViewAsType(source, R.id.gridIngsParent, "field 'gridIngsParent'", RelativeLayout.class);
    target.footerParent = Utils.findRequiredViewAsType(source, R.id.footer_parent, "field 'footerParent'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.gridIngs, "field 'recyclerView'", RecyclerView.class);
    View view;
    // For clickable views the lookup and the cast are split, so the same View can be cast into the
    // target's field and also kept in this binding for unbind.
    view = Utils.findRequiredView(source, R.id.switchToFoto, "field 'switchToFoto' and method 'switchToFoto'");
    target.switchToFoto = Utils.castView(view, R.id.switchToFoto, "field 'switchToFoto'", TextView.class);
    switchToFotoView = view;
    // The listener is given both this binding and the target; what happens on click is decided in
    // the listener's own class.
    view.setOnClickListener(new CubeFragmentPhotoClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.switchToVideo, "field 'switchToVideo' and method 'switchToVideo'");
    target.switchToVideo = Utils.castView(view, R.id.switchToVideo, "field 'switchToVideo'", TextView.class);
    switchToVideoView = view;
    view.setOnClickListener(new CubeFragmentVideoClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.switchToAudio, "field 'switchToAudio' and method 'switchToAudio'");
    target.switchToAudio = Utils.castView(view, R.id.switchToAudio, "field 'switchToAudio'", TextView.class);
    switchToAudioView = view;
    view.setOnClickListener(new CubeFragmentAudioClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.switchToText, "field 'switchToText' and method 'switchToText'");
    target.switchToText = Utils.castView(view, R.id.switchToText, "field 'switchToText'", TextView.class);
    switchToTextView = view;
    view.setOnClickListener(new CubeFragmentTextClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.acceptCubeBtn, "field 'acceptCubeBtn' and method 'openCategoriesFragment'");
    target.acceptCubeBtn = Utils.castView(view, R.id.acceptCubeBtn, "field 'acceptCubeBtn'", AppCompatImageButton.class);
    acceptCubeBtnView = view;
    view.setOnClickListener(new CubeFragmentCategoriesClickListener(this, target));
    // The separators are stored as plain View, with no cast and no listener.
    target.firstSeparator = Utils.findRequiredView(source, R.id.first_separator, "field 'firstSeparator'");
    target.secondSeparator = Utils.findRequiredView(source, R.id.second_separator, "field 'secondSeparator'");
    target.thirdSeparator = Utils.findRequiredView(source, R.id.third_separator, "field 'thirdSeparator'");
  }

  @Override
  public void unbind() {
    CubeFragmentActivity target = this.target;
    // Stops a second unbind, or any unbind after the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridIngsParent = null;
    target.footerParent = null;
    target.recyclerView = null;
    target.switchToFoto = null;
    target.switchToVideo = null;
    target.switchToAudio = null;
    target.switchToText = null;
    target.acceptCubeBtn = null;
    target.firstSeparator = null;
    target.secondSeparator = null;
    target.thirdSeparator = null;

    // Each listener was constructed with the target, so it is detached here rather than left on a
    // view that may outlive the activity.
    switchToFotoView.setOnClickListener(null);
    switchToFotoView = null;
    switchToVideoView.setOnClickListener(null);
    switchToVideoView = null;
    switchToAudioView.setOnClickListener(null);
    switchToAudioView = null;
    switchToTextView.setOnClickListener(null);
    switchToTextView = null;
    acceptCubeBtnView.setOnClickListener(null);
    acceptCubeBtnView = null;
  }
}
