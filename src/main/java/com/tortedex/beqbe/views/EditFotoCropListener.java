/*
 * Runs once the crop view has finished loading an image from a URI, whether or not an error is
 * passed. It closes the fragment's progress dialog, reapplies the fragment's saved crop rectangle
 * when one is set, and applies its rotation.
 */
package com.tortedex.beqbe.views;

import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageView;

class EditFotoCropListener implements CropImageView.OnSetImageUriCompleteListener {

	private final EditIngredientFotoFragment fragment;

	EditFotoCropListener(final EditIngredientFotoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSetImageUriComplete(final CropImageView view, final Uri uri, Exception error) {
		fragment.dismissProgressDialog();
		if (fragment.cropRect != null) {fragment.mCropView.setCropRect(fragment.cropRect);}
		fragment.mCropView.rotateImage(fragment.rotation);
	}
}
