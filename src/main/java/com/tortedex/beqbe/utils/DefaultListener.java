/*
 * Implements the grid position, grid change and toolbar icon callbacks with empty bodies, so one
 * object can stand in for all three listener types and ignore every event.
 */
package com.tortedex.beqbe.utils;

import com.tortedex.beqbe.model.CubeGrid;
import com.tortedex.beqbe.views.GridViewController;
import com.tortedex.beqbe.views.ToolbarController;

/**
 * A listener that does nothing, until a real one is set.
 */
public class DefaultListener implements GridViewController.PositionListener,
        GridViewController.GridListener, ToolbarController.OnIconClickListener {

    @Override
    public void onPositionSelected(int position) {
    }

    @Override
    public void onGridChanged(CubeGrid cubeGrid) {
    }

    @Override
    public void onIconClick(int iconId) {
    }
}
