/*
 * Shows a grid screen: a highlighted cube on top, held in a CubeGridViewHolder, and a vertical
 * RecyclerView of rows from GridAdapter. showGrid feeds both from one Grid. The listener setters
 * route selection events to the adapter and to the highlight view. Both setters use the adapter
 * built in the constructor, so they can be called anytime after it.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.adapters.GridAdapter;
import com.tortedex.beqbe.decorations.SpacingItemDecoration;
import com.tortedex.beqbe.model.CubeGrid;
import com.tortedex.beqbe.model.Grid;

public class GridViewController {
    private GridAdapter adapter;

    private CubeGridViewHolder cubeView;

    public interface GridListener {
        void onGridChanged(CubeGrid cubeGrid);
    }

    public interface PositionListener {
        void onPositionSelected(int position);
    }

    public GridViewController(View view, RecyclerView recyclerView) {
        setup(view, recyclerView);
    }

    private void setup(View view, RecyclerView recyclerView) {
        // The holder wraps the passed view, which is the highlight area, and not a list item.
        this.cubeView = new CubeGridViewHolder(view);
        this.adapter = new GridAdapter();
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed; this manager also turns off
        // horizontal scrolling.
        recyclerView.setLayoutManager(new IngredientLayoutManager(this, recyclerView.getContext(), 1, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, 10, 0, 10));
        recyclerView.setAdapter(this.adapter);
    }

    public void showGrid(Grid grid) {
        // The highlight cube is rebound on every call, but rows are set only while adapter.getItemCount() is
        // 0.
        this.cubeView.bind(grid.getHighlightCube());
        // rows are only loaded the first time
        if (this.adapter.getItemCount() == 0) {
            this.adapter.setRows(grid.getRows());
        }
    }

    public void setGridListener(GridListener gridListener) {
        // Both the rows and the highlighted cube report changes through the same GridListener.
        this.adapter.setGridListener(gridListener);
        this.cubeView.setClickListener(gridListener);
    }

    public void setPositionListener(PositionListener positionListener) {
        // Only the adapter takes position events; the highlight cube has no position.
        this.adapter.setPositionListener(positionListener);
    }
}
