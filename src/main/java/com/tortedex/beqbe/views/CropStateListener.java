/*
 * After the crop view finishes loading an image URI, this closes the fragment's progress dialog
 * and reapplies a stored crop rectangle if there is one.
 */
package com.tortedex.beqbe.views;

import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageView;

class CropStateListener implements CropImageView.OnSetImageUriCompleteListener {
    final ChoseCubeImageActivityFragment fragment;

    CropStateListener(ChoseCubeImageActivityFragment choseCubeImageActivityFragment) {
        this.fragment = choseCubeImageActivityFragment;
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception e) {
        fragment.dismissProgressDialog();
        // A null cropRect leaves the crop area as the view set it after loading.
        if (fragment.cropRect != null) {
            fragment.mCropView.setCropRect(fragment.cropRect);
        }
    }
}
