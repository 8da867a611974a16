/*
 * Stand-in for AndroidPhotoFilters' SampleFilters (com.zomato.photofilters, which no registry serves),
 * written from the app's filter strip: five looks, each a colour matrix of its own (saturation,
 * contrast, brightness and a tint) that Filter applies in plain Java.
 */
package com.zomato.photofilters;

import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

public final class SampleFilters {
    private SampleFilters() {
    }

    /** Bright and crisp, a little cool. */
    public static Filter getStarLitFilter() {
        return look(0.9f, 1.25f, 20, 1.0f, 1.02f, 1.08f);
    }

    /** Washed-out blue. */
    public static Filter getBlueMessFilter() {
        return look(0.55f, 0.95f, 5, 0.85f, 0.95f, 1.25f);
    }

    /** Vivid and warm. */
    public static Filter getAweStruckVibeFilter() {
        return look(1.6f, 1.1f, 0, 1.12f, 1.0f, 0.9f);
    }

    /** Green-yellow cast. */
    public static Filter getLimeStutterFilter() {
        return look(1.2f, 1.05f, 5, 1.05f, 1.18f, 0.75f);
    }

    /** Dark, muted and violet. */
    public static Filter getNightWhisperFilter() {
        return look(0.5f, 0.9f, -35, 1.05f, 0.92f, 1.12f);
    }

    /**
     * Saturation (1 = unchanged), contrast around mid-grey (1 = unchanged), brightness added to each
     * channel, then each channel scaled by its tint factor.
     */
    private static Filter look(float saturation, float contrast, float brightness, float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        float offset = 128 * (1 - contrast) + brightness;
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(red, green, blue, 1);
        matrix.postConcat(tint);
        return new Filter(matrix);
    }
}
