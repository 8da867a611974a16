/*
 * When a crop finishes, writes the cropped bitmap as a JPEG into the app's internal files
 * directory and closes the fragment's progress dialog. It then passes the ingredient title and the
 * saved path to the fragment's listener.
 */
package com.tortedex.beqbe.views;

import com.tortedex.beqbe.utils.AppUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

class EditIngredientFotoCropListener implements CropImageView.OnCropImageCompleteListener {
    final EditIngredientFotoFragment fragment;

    EditIngredientFotoCropListener(EditIngredientFotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        String newFileName = System.currentTimeMillis() + ".jpg";
        String newRelativePath = fragment.getContext().getFilesDir().getPath() + File.separator + newFileName;
        File destFile = AppUtils.saveBitmapToFile(result.getBitmap(), newRelativePath);

        fragment.dismissProgressDialog();

        // Without a listener the file is still written, but no one receives its path.
        if (fragment.listener != null) {
            fragment.listener.onIngredientFotoSaved(fragment.ingTitleEdit.getText().toString(), destFile.getPath());
        }
    }
}
