/*
 * Plain data holder whose equality and hash code cover all four fields, so a box with a changed
 * name, thumbnail string or count differs from its earlier copy.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A box as listed on a profile, without its cubes.
 */
public class BoxNew implements Serializable {
    public int id;
    public String name;
    public String thumbnail;
    public int qubes_count;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BoxNew)) return false;
        BoxNew box = (BoxNew) o;
        return id == box.id && qubes_count == box.qubes_count && Objects.equals(name, box.name)
                && Objects.equals(thumbnail, box.thumbnail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, thumbnail, qubes_count);
    }
}
