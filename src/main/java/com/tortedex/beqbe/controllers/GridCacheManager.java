/*
 * Reads and writes a Grid at whatever file the caller passes, through AppUtils, so unlike the
 * other stores it owns no path and needs no Context.
 */
package com.tortedex.beqbe.controllers;

import com.tortedex.beqbe.model.Grid;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;

/**
 * Keeps the last home grid in grid_cache.json, so that the home screen shows it at once.
 */
public class GridCacheManager {
    /**
     * Made on first request; it holds no state.
     */
    private static GridCacheManager instance;

    public static GridCacheManager getInstance() {
        if (instance == null)
            instance = new GridCacheManager();
        return instance;
    }

    /** The cached grid, or null when there is none. */
    public Grid readGrid(File file) {
        return AppUtils.readFromFile(file, Grid.class);
    }

    public void writeGrid(File file, Grid grid) {
        AppUtils.writeToFile(file, grid);
    }
}
