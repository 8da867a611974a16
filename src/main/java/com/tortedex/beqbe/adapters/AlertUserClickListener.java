/*
 * Forwards a tap on an alert's picture to the adapter's openUser, along with the row's position.
 */
package com.tortedex.beqbe.adapters;

import android.view.View;

/**
 * A tap on an alert's picture: opens the alert's author.
 */
class AlertUserClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    final FeedAdapter.AlertViewHolder holder;

    AlertUserClickListener(FeedAdapter adapter, FeedAdapter.AlertViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position is read at tap time, so it stays right after rows shift. It may be
        // NO_POSITION (-1) for a row that is being removed.
        adapter.openUser(holder.getAdapterPosition());
    }
}
