/*
 * Forwards a tap on an alert row to the adapter, along with the row's current position.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

/**
 * A tap on an alert's row: opens the alert's cube, or its author when it has none.
 */
class AlertRowClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    final FeedAdapter.AlertViewHolder holder;

    AlertRowClickListener(FeedAdapter adapter, FeedAdapter.AlertViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position is read at tap time, not bind time, so it follows rows that have moved. It
        // is RecyclerView.NO_POSITION (-1) while the row is being removed.
        adapter.openAlert(holder.getAdapterPosition());
    }
}
