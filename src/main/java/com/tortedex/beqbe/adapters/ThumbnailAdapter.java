/*
 * Shows a list of ThumbnailItem bitmaps in a RecyclerView, one ImageView per item, and lets a
 * touch listener map a tapped position back to its item.
 */
package com.tortedex.beqbe.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.ThumbnailItem;

import java.util.List;

/**
 * The filter preview strip of the photo editors: one small picture per filter. Taps are read by
 * ThumbnailTouchListener through getItem.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
    /**
     * Held by reference, not copied: the caller's list is what the adapter shows, so a change to
     * it needs a notify call on the adapter before the strip catches up.
     */
    private final List<ThumbnailItem> items;

    public ThumbnailAdapter(List<ThumbnailItem> items) {
        this.items = items;
    }

    /**
     * Returns the item at an adapter position; a position outside 0..size-1 makes the list throw.
     */
    public ThumbnailItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail, parent, false);
        return new ThumbnailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        holder.thumbnail.setImageBitmap(items.get(position).image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ThumbnailViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }
}
