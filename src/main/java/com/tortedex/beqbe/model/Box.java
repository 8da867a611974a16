/*
 * Plain data holder; qubes starts empty, so it is not null when the JSON leaves it out.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;

/**
 * A box of a profile with the cubes it holds.
 */
public class Box implements Serializable {
    public int id;
    public String name;
    public Cubes qubes = new Cubes();
}
