/*
 * Binds the camera fragment's views to its fields and wires click listeners, then reverses that on
 * unbind. The constructor looks up each required view in the inflated source by id, casts it to
 * the field's type and stores it on the target. Seven clickable views are also kept in this
 * binding's own fields so that unbind can detach their listeners. unbind may be called only once;
 * after it, the target's fields are null and the views no longer hold listeners built from it.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flurgle.camerakit.CameraView;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class CubeFragmentCamera_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private CubeFragmentCamera target;

  /**
   * Kept only so unbind can remove the click listener. The same holds for the other View fields
   * below.
   */
  private View capturePhotoView;

  private View captureVideoView;

  private View stopRecordingView;

  private View toggleFlashView;

  private View openGalleryView;

  private View closeCameraView;

  private View toggleCameraView;

  /**
   * Each lookup through Utils throws if the id is missing from source or the view has a different
   * type, so the layout must contain every id used here. The quoted string only feeds that error
   * message. For example, a layout without toggleFlash fails here, not later at a null field.
   */
  public CubeFragmentCamera_ViewBinding(final CubeFragmentCamera target, View source) {
    this.target = target;

    View view;
    // This view serves as both a typed field and a click target, so it is found once as a plain
    // View and then cast.
    view = Utils.findRequiredView(source, R.id.capturePhoto, "field 'capturePhoto' and method 'capturePhoto'");
    target.capturePhoto = Utils.castView(view, R.id.capturePhoto, "field 'capturePhoto'", AppCompatImageButton.class);
    capturePhotoView = view;
    // The listener is built from this binding and the target. The lookup message names
    // capturePhoto as the method this click is tied to.
    view.setOnClickListener(new CapturePhotoAction(this, target));
    view = Utils.findRequiredView(source, R.id.captureVideo, "field 'captureVideo' and method 'captureVideo'");
    target.captureVideo = Utils.castView(view, R.id.captureVideo, "field 'captureVideo'", AppCompatImageButton.class);
    captureVideoView = view;
    view.setOnClickListener(new CubeCaptureListener(this, target));
    // Field and id names differ here: the view with id stopRecording goes into target.stopVideo.
    view = Utils.findRequiredView(source, R.id.stopRecording, "field 'stopVideo' and method 'stopRecording'");
    target.stopVideo = Utils.castView(view, R.id.stopRecording, "field 'stopVideo'", AppCompatImageButton.class);
    stopRecordingView = view;
    view.setOnClickListener(new CameraStopRecordListener(this, target));
    view = Utils.findRequiredView(source, R.id.toggleFlash, "field 'flashButton' and method 'toggleFlash'");
    target.flashButton = Utils.castView(view, R.id.toggleFlash, "field 'flashButton'", AppCompatImageButton.class);
    toggleFlashView = view;
    view.setOnClickListener(new CameraFlashListener(this, target));
    // Views with no click handling use findRequiredViewAsType, which looks up and casts in one
    // step and needs no saved View.
    target.camera = Utils.findRequiredViewAsType(source, R.id.camera, "field 'camera'", CameraView.class);
    view = Utils.findRequiredView(source, R.id.openGallery, "field 'openGallery' and method 'openGallery'");
    target.openGallery = Utils.castView(view, R.id.openGallery, "field 'openGallery'", AppCompatImageButton.class);
    openGalleryView = view;
    view.setOnClickListener(new CameraGalleryListener(this, target));
    target.galleryParent = Utils.findRequiredViewAsType(source, R.id.galleryParent, "field 'galleryParent'", RelativeLayout.class);
    target.buttonsParent = Utils.findRequiredViewAsType(source, R.id.btns_parent, "field 'buttonsParent'", LinearLayout.class);
    target.cameraParent = Utils.findRequiredViewAsType(source, R.id.cameraParent, "field 'cameraParent'", FrameLayout.class);
    target.footerParent = Utils.findRequiredViewAsType(source, R.id.footer_parent, "field 'footerParent'", LinearLayout.class);
    target.recordTextParent = Utils.findRequiredViewAsType(source, R.id.record_duration_text_parent, "field 'recordTextParent'", LinearLayout.class);
    // Per the lookup message, the id closeCamera is tied to the method closeActivity, not to a
    // method of the same name.
    view = Utils.findRequiredView(source, R.id.closeCamera, "field 'closeCamera' and method 'closeActivity'");
    target.closeCamera = Utils.castView(view, R.id.closeCamera, "field 'closeCamera'", AppCompatImageButton.class);
    closeCameraView = view;
    view.setOnClickListener(new CameraCloseListener(this, target));
    view = Utils.findRequiredView(source, R.id.toggleCamera, "field 'toggleCamera' and method 'toggleCamera'");
    target.toggleCamera = Utils.castView(view, R.id.toggleCamera, "field 'toggleCamera'", AppCompatImageButton.class);
    toggleCameraView = view;
    view.setOnClickListener(new CameraSwitchListener(this, target));
    target.recordDurationText = Utils.findRequiredViewAsType(source, R.id.record_duration_text, "field 'recordDurationText'", TextView.class);
  }

  @Override
  public void unbind() {
    CubeFragmentCamera target = this.target;
    // Guards against a second unbind. Because target is cleared right after, any later call trips
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references into the view hierarchy.
    target.capturePhoto = null;
    target.captureVideo = null;
    target.stopVideo = null;
    target.flashButton = null;
    target.camera = null;
    target.openGallery = null;
    target.galleryParent = null;
    target.buttonsParent = null;
    target.cameraParent = null;
    target.footerParent = null;
    target.recordTextParent = null;
    target.closeCamera = null;
    target.toggleCamera = null;
    target.recordDurationText = null;

    // Removing each listener cuts the link from the views to listeners built with the target. The
    // saved views are then released too.
    capturePhotoView.setOnClickListener(null);
    capturePhotoView = null;
    captureVideoView.setOnClickListener(null);
    captureVideoView = null;
    stopRecordingView.setOnClickListener(null);
    stopRecordingView = null;
    toggleFlashView.setOnClickListener(null);
    toggleFlashView = null;
    openGalleryView.setOnClickListener(null);
    openGalleryView = null;
    closeCameraView.setOnClickListener(null);
    closeCameraView = null;
    toggleCameraView.setOnClickListener(null);
    toggleCameraView = null;
  }
}
