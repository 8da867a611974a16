/*
 * Holds one static list of pending preview entries. Callers clear it, add their entries, then call
 * processThumbs, which scales and filters each entry and empties the list for the next strip.
 */
package com.tortedex.beqbe.model;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the entries of a filter preview strip and makes their small pictures. It is shared by
 * the photo editors, so each strip clears it before adding its own entries.
 */
public class ThumbnailsManager {
    private static final List<ThumbnailItem> thumbs = new ArrayList<>();

    public static void clearThumbs() {
        thumbs.clear();
    }

    public static void addThumb(ThumbnailItem item) {
        thumbs.add(item);
    }

    /**
     * Scales each added picture to a square thumbnail and applies its filter to its own copy, so
     * the entries never share a filtered bitmap. The added entries are taken out.
     */
    public static List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> processed = new ArrayList<>();
        // 80 dp converted to pixels: at density 2.0 the thumbnails are 160 by 160.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        for (ThumbnailItem item : thumbs) {
            // Scaled without filtering and without keeping the aspect ratio, so every thumbnail
            // comes out square.
            item.image = Bitmap.createScaledBitmap(item.image, size, size, false);
            // The filter works on a fresh mutable ARGB_8888 copy, and the entry then holds the
            // filtered result.
            item.image = item.filter.processFilter(item.image.copy(Bitmap.Config.ARGB_8888, true));
            processed.add(item);
        }
        thumbs.clear();
        return processed;
    }
}
