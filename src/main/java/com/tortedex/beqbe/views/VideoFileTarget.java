package com.tortedex.beqbe.views;

import com.bumptech.glide.request.a.f;
import com.bumptech.glide.request.b.b_2;
import com.tortedex.beqbe.model.CubeViewIng;

import java.io.File;

class VideoFileTarget extends f<File> {
    final EditCubeActivity activity;

    final CubeViewIng ingredient;

    VideoFileTarget(EditCubeActivity editCubeActivity, CubeViewIng cubeViewIng) {
        this.activity = editCubeActivity;
        this.ingredient = cubeViewIng;
    }

    @Override
    public void a(File file, b_2<? super File> transition) {
        // Type 2 files go to videoPath and all others to filePath.
        boolean isVideo = this.ingredient.type == 2;
        File savedFile = this.activity.saveFileInUserFolder(file, isVideo);
        // If saving returns null, the ingredient is left unchanged and updateIngredient is not
        // called.
        if (savedFile != null) {
            if (isVideo) {
                this.ingredient.videoPath = savedFile.getPath();
            } else {
                this.ingredient.filePath = savedFile.getPath();
            }
            this.activity.updateIngredient(this.ingredient);
        }
    }
}
