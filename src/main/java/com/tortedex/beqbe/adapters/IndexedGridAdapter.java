package com.tortedex.beqbe.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters whose taps GridItemTouchListener reports: it turns the tapped adapter
 * position into the value the listener receives.
 */
public abstract class IndexedGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The value reported for a tap at this position.
     */
    public abstract int getItemIndex(int position);
}
