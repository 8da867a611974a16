package com.tortedex.beqbe.model;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One entry of a filter preview strip: the picture and the filter it shows. The first entry of a
 * strip has no filter and shows the picture as it is.
 */
public class ThumbnailItem {
    public Bitmap image;
    public Filter filter;
}
