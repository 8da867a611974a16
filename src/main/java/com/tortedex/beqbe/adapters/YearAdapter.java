/*
 * Lists the given int years as text rows in an IndexedGridAdapter, reporting each row's year value
 * as its index.
 */
package com.tortedex.beqbe.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

/**
 * One row per year of the given list. A tap reports the row's year (getItemIndex), not its
 * position.
 */
public class YearAdapter extends IndexedGridAdapter<YearAdapter.YearHolder> {

    /**
     * Held by reference; the row count and every bound label come straight from this array.
     */
    private final int[] years;

    public YearAdapter(int[] years) {
        this.years = years;
    }

    /**
     * Maps position to value: for years {7, 12}, position 1 reports 12.
     */
    @Override
    public int getItemIndex(int position) {
        return years[position];
    }

    @Override
    public YearHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_year, parent, false);
        return new YearHolder(view);
    }

    @Override
    public void onBindViewHolder(YearHolder holder, int position) {
        // Shown as the plain decimal int, with no separators or locale formatting.
        holder.year.setText(String.valueOf(years[position]));
    }

    @Override
    public int getItemCount() {
        return years.length;
    }

    static class YearHolder extends RecyclerView.ViewHolder {
        final TextView year;

        YearHolder(View itemView) {
            super(itemView);
            year = itemView.findViewById(R.id.year);
        }
    }
}
