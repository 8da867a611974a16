/*
 * Stand-in for AndroidPhotoFilters' Filter (com.zomato.photofilters, which no registry serves; see
 * SampleFilters), in plain Java with no native library: a filter is one 4x5 colour matrix (as in
 * android.graphics.ColorMatrix) applied to every pixel.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class Filter {
    private final float[] m;

    /** A filter that leaves the colours as they are. */
    public Filter() {
        this(new ColorMatrix());
    }

    public Filter(ColorMatrix colorMatrix) {
        this.m = colorMatrix.getArray().clone();
    }

    /**
     * Recolours the picture: in place when it is mutable, otherwise in a mutable copy. Returns the
     * recoloured picture.
     */
    public Bitmap processFilter(Bitmap bitmap) {
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth();
        int[] row = new int[width];
        for (int y = 0; y < out.getHeight(); y++) {
            out.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                row[x] = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24
                        | clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16
                        | clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8
                        | clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            }
            out.setPixels(row, 0, width, 0, y, width, 1);
        }
        return out;
    }

    private static int clamp(float v) {
        return v <= 0 ? 0 : v >= 255 ? 255 : Math.round(v);
    }
}
