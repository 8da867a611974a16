/*
 * Glide target that gets an image as a File and feeds it to EditIngredientFotoFragment: it writes
 * the path and a full-size decoded Bitmap into the fragment's fields, then asks it to fill the
 * crop view and schedule the image load, in that order.
 */
package com.tortedex.beqbe.views;

import android.graphics.BitmapFactory;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

class IngredientPhotoTarget extends SimpleTarget<File> {

    final EditIngredientFotoFragment fragment;
    IngredientPhotoTarget                              (EditIngredientFotoFragment fragment,
                                                        int width, int height) {
        super(width, height);
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        fragment.filePath = resource.getPath();

        fragment.bitmap = BitmapFactory.decodeFile(
                fragment.filePath);
        fragment.loadImageIntoCropView();
        fragment.scheduleImageLoad();
        return;
    }
}
