/*
 * Holds a local path or a server URL and builds sized variants by appending a style and size query
 * to url. getThumbUrl gives url + "?style=thumb&size=220", getThumbUrlCrop uses "crop" at 220, and
 * getMaxUrl uses "max" at 800. All three return null when url is null or empty, while
 * getOriginalUrl returns url unchanged.
 */
package com.tortedex.beqbe.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An image: a local file not yet uploaded (filePath) or an uploaded one (url, the original size).
 * The server serves each size of an uploaded image from its url with a style and a size.
 */
public class Asset implements Serializable {
    public String filePath;
    public String url;

    public String getOriginalUrl() {
        return url;
    }

    public String getThumbUrl() {
        return sized("thumb", 220);
    }

    public String getThumbUrlCrop() {
        return sized("crop", 220);
    }

    public String getMaxUrl() {
        return sized("max", 800);
    }

    private String sized(String style, int size) {
        if (TextUtils.isEmpty(url))
            return null;
        return url + "?style=" + style + "&size=" + size;
    }
}
