/*
 * Holds no behaviour: the private constructor keeps it from being instantiated, and the two nested
 * interfaces add no methods to the ones they extend.
 */
package com.tortedex.beqbe.views;

/**
 * The category screen's names for the grid listeners; they are GridViewController's, so the
 * screen can be handed to every view that takes those.
 */
final class CategoryListeners {

    private CategoryListeners() {
    }

    interface PositionListener extends GridViewController.PositionListener {
    }

    interface GridListener extends GridViewController.GridListener {
    }
}
