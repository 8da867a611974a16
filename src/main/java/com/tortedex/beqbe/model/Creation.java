/*
 * Plain data holder of a listed creation. compareTo orders by updated_at, latest first, with
 * undated creations after all dated ones. equals and hashCode cover every field, so any change to
 * the name, the visibility or the thumbnail makes a creation differ from its earlier copy.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A cube as listed among its creator's creations. Sorted newest first.
 */
public class Creation implements Serializable, Comparable<Creation> {
    public int id;
    public String name;
    public int creator_user_id;
    public Date updated_at;
    public boolean is_public;
    public String thumbnail;

    @Override
    public int compareTo(Creation other) {
        // A creation with no updated_at, compared with one that has a date, returns 1 and sorts
        // later; two undated creations compare as 0.
        if (updated_at == null || other.updated_at == null)
            return updated_at == other.updated_at ? 0 : (updated_at == null ? 1 : -1);
        return other.updated_at.compareTo(updated_at);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Creation)) return false;
        Creation that = (Creation) o;
        return id == that.id && creator_user_id == that.creator_user_id && is_public == that.is_public
                && Objects.equals(name, that.name) && Objects.equals(updated_at, that.updated_at)
                && Objects.equals(thumbnail, that.thumbnail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, creator_user_id, updated_at, is_public, thumbnail);
    }
}
