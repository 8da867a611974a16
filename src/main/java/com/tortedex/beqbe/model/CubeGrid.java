/*
 * Plain data holder of a cube cut down for grids, with thumbnail already a sized URL string.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;

/**
 * A cube as shown in a grid; id -1 marks a placeholder.
 */
public class CubeGrid implements Serializable {
    public int id;
    public String name;
    public String thumbnail;
}
