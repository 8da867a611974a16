/*
 * Creates its Grid eagerly, so the adapter fills it without a null check.
 */
package com.tortedex.beqbe.model;

/**
 * The grid endpoint's answer, read by CubesGridAdapter into the Grid that the screens show.
 */
public class CubesGrid {
    public Grid grid = new Grid();
}
