/*
 * Wrapper matching a JSON object with a "gallery" key, the element type of Cube.galleries.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;

public class GalleryItem implements Serializable {
    public Gallery gallery;
}
