/*
 * Stand-in for android-tagview's Tag (me.kaede.tagview, which no registry serves; see TagView): one
 * tag's text and looks, set through its public fields.
 */
package me.kaede.tagview;

import android.graphics.Color;

public class Tag {
    public String text;
    public int tagTextColor = Color.WHITE;
    /** In sp. */
    public float tagTextSize = 14;
    public int layoutColor = Color.GRAY;
    public boolean isDeletable;
    /** Corner radius in dp. */
    public float radius = 4;

    public Tag(String text) {
        this.text = text;
    }
}
