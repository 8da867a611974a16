/*
 * Plain data holder; selected is a local flag next to the server fields and is false by default.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;

/**
 * A user that the user can write to.
 */
public class Friend implements Serializable {
    public int id;
    public int user_id;
    public String name;
    public String thumbnail;
    public boolean selected;
}
