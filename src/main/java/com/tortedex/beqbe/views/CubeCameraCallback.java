/*
 * Handles the camera library's callbacks for the camera fragment: open, close and preview events
 * go to the fragment's listener when one is set, and preview start also resets recording state. A
 * taken photo is scaled toward 1080 pixels, rotated for device orientation and camera facing,
 * saved as a JPEG in the app files directory, and its path reported. A finished video restores the
 * capture controls, and its thumbnail is saved and reported with the video path.
 */
package com.tortedex.beqbe.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.flurgle.camerakit.CameraListener;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;

class CubeCameraCallback extends CameraListener {
  final CubeFragmentCamera camera;

  CubeCameraCallback(CubeFragmentCamera camera) {
    this.camera = camera;
  }

  @Override
  public void onCameraOpened() {
    super.onCameraOpened();
    if (camera.listener != null) {
      camera.listener.onCameraOpened();
    }
  }

  @Override
  public void onCameraClosed() {
    super.onCameraClosed();
    if (camera.listener != null) {
      camera.listener.onCameraClosed();
    }
  }

  @Override
  public void onPreviewStarted() {
    // State is reset before the listener is told, so the listener sees the fresh state.
    camera.resetRecordingState();
    if (camera.listener != null) {
      camera.listener.onRecordingReset();
    }
  }

  @Override
  public void onPictureTaken(byte[] imageBytes) {
    super.onPictureTaken(imageBytes);
    BitmapFactory.Options mOptions = new BitmapFactory.Options();
    // This first pass reads only the image size and decodes no pixels, so rotation and scale can
    // be chosen before the real decode.
    mOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, mOptions);
    int rotate = camera.getDeviceRotation();
    float scale = 0.0F;
    // A portrait frame is turned 90 degrees, minus for facing 0 and plus otherwise, and its width
    // is capped at 1080; a landscape frame caps its height instead. Example: 1440x2560 gives scale
    // 0.75, and 3000x2000 gives 0.54.
    if (mOptions.outHeight > mOptions.outWidth) {
      if (camera.cameraFacing == 0) {
        rotate -= 90;
      } else {
        rotate += 90;
      }
      if (mOptions.outWidth > 1080.0F)
        scale = 1080.0F / mOptions.outWidth;
    } else if (mOptions.outHeight > 1080.0F) {
      scale = 1080.0F / mOptions.outHeight;
    }
    // The second decode subsamples by the factor AppUtils picks for a 1080 by 1080 target, so the
    // bitmap is smaller than the full frame.
    mOptions.inSampleSize = AppUtils.calculateInSampleSize(mOptions, 1080, 1080);
    mOptions.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, mOptions);
    // The scale was taken from the full size; outWidth and outHeight are now the subsampled ones.
    int width = Math.round(mOptions.outWidth * scale * mOptions.inSampleSize);
    // Example: a 1440x2560 frame with scale 0.75 and sample size 2 decodes to 720x1280, giving
    // 1080 by 1920 here.
    int height = Math.round(mOptions.outHeight * scale * mOptions.inSampleSize);
    // No downscale factor was set, keep the decoded size
    if (width == 0 || height == 0) {
      width = mOptions.outWidth;
      height = mOptions.outHeight;
    }
    Matrix matrix = new Matrix();
    matrix.setRotate(rotate);
    Bitmap bitmap_scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
    // Rotation is applied to the scaled copy, so a 90-degree turn swaps the saved width and
    // height.
    bitmap = Bitmap.createBitmap(bitmap_scaled, 0, 0, bitmap_scaled.getWidth(), bitmap_scaled.getHeight(), matrix, true);
    // Saved in the app's files directory, named by the current time in milliseconds.
    File imageFile = AppUtils.saveBitmapToFile(bitmap, camera.getActivity().getFilesDir().getPath() + File.separator + System.currentTimeMillis() + ".jpg");
    if (camera.listener != null)
      camera.listener.onPhotoTaken(imageFile.getPath());
    // The capture button is made clickable again only after the photo has been saved and reported.
    camera.capturePhoto.setClickable(true);
  }

  @Override
  public void onVideoTaken(File videoFile) {
    super.onVideoTaken(videoFile);
    // Setting this lets the orientation listener forward rotation changes to the fragment again.
    camera.videoReady = true;
    camera.captureVideo.setVisibility(View.VISIBLE);
    camera.openGallery.setVisibility(View.VISIBLE);
    camera.stopVideo.setVisibility(View.GONE);
    camera.toggleCamera.setVisibility(View.VISIBLE);
    camera.closeCamera.setVisibility(View.VISIBLE);
    camera.recordDurationText.setText("00:20");
    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoFile.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
    // Without a thumbnail the user sees an error and the listener is not told about the video at
    // all.
    if (thumb == null) {
      Toast.makeText(camera.getContext(), R.string.error_thumb_video, Toast.LENGTH_LONG).show();
      return;
    }
    // The thumbnail is written to disk only when a listener is set to receive it.
    if (camera.listener != null) {
      File thumbFile = AppUtils.saveBitmapToFile(thumb, camera.getActivity().getFilesDir() + File.separator + System.currentTimeMillis() + ".jpg");
      camera.listener.onVideoTaken(thumbFile.getPath(), videoFile.getPath());
    }
  }
}
