/*
 * Equality and hash code rest on id alone: two entries with id 7 and different names are equal and
 * both hash to 7, so contains and sets treat them as one profile.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;

/**
 * A profile in a followers or followed list; the same profile is the same entry.
 */
public class Follower implements Serializable {
    public int id;
    public int user_id;
    public String name;
    public String thumbnail;

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Follower && id == ((Follower) o).id);
    }

    @Override
    public int hashCode() {
        return id;
    }
}
