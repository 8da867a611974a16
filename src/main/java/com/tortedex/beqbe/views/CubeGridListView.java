/*
 * Binds a new CubeGridAdapter to the given RecyclerView and exposes calls to load items, check for
 * emptiness and set the grid listener.
 */
package com.tortedex.beqbe.views;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.adapters.CubeGridAdapter;
import com.tortedex.beqbe.model.CubeGrid;

import java.util.List;

public class CubeGridListView {
    private CubeGridAdapter adapter;

    public CubeGridListView(Context context, RecyclerView recyclerView, boolean hasFixedSize) {
        adapter = new CubeGridAdapter(context);
        // The hasFixedSize argument is passed to setEmptyEnabled as it stands.
        adapter.setEmptyEnabled(hasFixedSize);
        recyclerView.setAdapter(adapter);
    }

    public boolean isEmpty() {
        return adapter.getItemCount() == 0;
    }

    public void setCubeGrids(List<CubeGrid> items) {
        // Items are set only when the adapter is still empty or the new list is empty. For
        // example, a second list of 5 items is ignored while items are shown, but an empty list
        // replaces them.
        if (adapter.getItemCount() == 0 || items.isEmpty())
            adapter.setItems(items);
    }

    public void setListener(GridViewController.GridListener listener) {
        adapter.setListener(listener);
    }
}
