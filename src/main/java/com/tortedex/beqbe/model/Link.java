/*
 * Plain data holder; Profile's equality includes each link's id and url.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;

/**
 * A link of a profile to another site.
 */
public class Link implements Serializable {
    public int id;
    public String url;
}
