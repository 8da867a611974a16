/*
 * Pairs a picture with the filter that ThumbnailsManager applies to it; the default filter leaves
 * the picture unchanged until another is set.
 */
package com.tortedex.beqbe.model;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One entry of a filter preview strip: the picture and the filter it shows. An entry given no
 * filter keeps one that leaves the picture as it is.
 */
public class ThumbnailItem {
    public Bitmap image;
    public Filter filter = new Filter();
}
