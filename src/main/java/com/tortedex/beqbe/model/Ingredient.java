/*
 * Holds one cube row as both server data and editor state; CubeAdapter strips the editor flags and
 * local paths before sending. getOriginalUrl undoes the sized query that Asset appends to a URL.
 * compareTo uses Integer.compare on gap and then on position, so gap 1 with position 5 sorts
 * before gap 2 with position 0.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A row of a cube. kind is one of IngredientKind or header, title, subtitle, related-qubes.
 * text is the text body, or the remote media's URL. Sorted by gap, then by position within it.
 * Equality and hash code rest on the content only (kind, title, text, element_id), so that a row
 * is found again in a reloaded cube whatever its id, position, local paths and flags.
 */
public class Ingredient implements Serializable, Comparable<Ingredient> {
    public int id;
    public String kind;
    public String title;
    public String text;
    public String filePath;
    public String videoPath;
    /**
     * New rows start as new; CubeAdapter sets this to false, and uploaded to true, on every
     * ingredient it reads.
     */
    public boolean isNew = true;
    public boolean uploaded;
    public int gap;
    public int position;
    public int positionOld;
    public int element_id;
    public Asset asset;
    public boolean update;
    public boolean updateTitle;
    public boolean updateMedia;
    public boolean update_position;

    /** The original size of a media URL that may name another size. */
    public String getOriginalUrl(String url) {
        if (url == null)
            return null;
        // Everything from the first '?' on is dropped, so "a.jpg?style=thumb&size=220" gives
        // "a.jpg"; a URL with no '?' is returned unchanged.
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    @Override
    public int compareTo(Ingredient other) {
        if (gap != other.gap)
            return Integer.compare(gap, other.gap);
        return Integer.compare(position, other.position);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Ingredient)) return false;
        Ingredient that = (Ingredient) o;
        return element_id == that.element_id && Objects.equals(kind, that.kind)
                && Objects.equals(title, that.title) && Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, title, text, element_id);
    }
}
