/*
 * Receives the crop view's finished crop and writes its bitmap to a file in the app's files
 * directory. It then closes the fragment's progress dialog and, when a listener is set, passes the
 * saved file's path to it.
 */
package com.tortedex.beqbe.views;

import com.tortedex.beqbe.utils.AppUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

class CropResultListener implements CropImageView.OnCropImageCompleteListener {
    final ChoseCubeImageActivityFragment fragment;

    CropResultListener(ChoseCubeImageActivityFragment choseCubeImageActivityFragment) {
        this.fragment = choseCubeImageActivityFragment;
    }

    @Override
    public void onCropImageComplete(CropImageView cropImageView, CropImageView.CropResult result) {
        // Saves the cropped bitmap as a .jpg in the app files directory, named by the current millisecond
        // time.
        String filename = fragment.getActivity().getFilesDir().getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        File file = AppUtils.saveBitmapToFile(result.getBitmap(), filename);
        // The dialog closes only after the file write returns, so it stays up while the bitmap is
        // saved.
        fragment.dismissProgressDialog();
        // With no listener, the file is still written but its path is not reported anywhere.
        if (fragment.listener != null) {
            fragment.listener.onImageCropped(file.getPath());
        }
    }
}
