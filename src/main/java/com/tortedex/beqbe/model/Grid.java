/*
 * Keeps the highlighted cube and the rows behind getters. The lists are created eagerly and
 * returned directly, so callers add rows and cubes by changing the returned lists, as
 * CubesGridAdapter does. The highlight is null until it is set.
 */
package com.tortedex.beqbe.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The cubes of the home or a category screen: a highlighted cube and rows of cubes.
 */
public class Grid implements Serializable {
    private CubeGrid highlightCube;
    private List<Row> rows = new ArrayList<>();

    public CubeGrid getHighlightCube() {
        return highlightCube;
    }

    public void setHighlightCube(CubeGrid highlightCube) {
        this.highlightCube = highlightCube;
    }

    public List<Row> getRows() {
        return rows;
    }

    /**
     * category_id stays 0 and name null when the JSON leaves them out; the cube list starts empty.
     */
    public static class Row implements Serializable {
        public int category_id;
        public String name;
        private List<CubeGrid> cubes = new ArrayList<>();

        public List<CubeGrid> getCubes() {
            return cubes;
        }
    }
}
