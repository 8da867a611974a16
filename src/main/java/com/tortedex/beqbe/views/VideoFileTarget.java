/*
 * A Glide target that receives an ingredient's media as a downloaded File. It copies the file into
 * the activity's cache and records the copy's path on the ingredient, then opens the ingredient
 * editor.
 */
package com.tortedex.beqbe.views;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tortedex.beqbe.model.CubeViewIng;

import java.io.File;

class VideoFileTarget extends SimpleTarget<File> {
    final EditCubeActivity activity;

    final CubeViewIng ingredient;

    VideoFileTarget(EditCubeActivity editCubeActivity, CubeViewIng cubeViewIng) {
        this.activity = editCubeActivity;
        this.ingredient = cubeViewIng;
    }

    @Override
    public void onResourceReady(File file, Transition<? super File> transition) {
        // Type 2 is handled as video here, and every other type as an image file.
        boolean isVideo = this.ingredient.type == 2;
        File savedFile = this.activity.copyMediaToCache(file, isVideo);
        // If saving returns null, the ingredient is left unchanged and startEditIngredient is not
        // called.
        if (savedFile != null) {
            if (isVideo) {
                // A video sets only videoPath and an image only filePath; the other path keeps its
                // value.
                this.ingredient.videoPath = savedFile.getPath();
            } else {
                this.ingredient.filePath = savedFile.getPath();
            }
            this.activity.startEditIngredient(this.ingredient);
        }
    }
}
