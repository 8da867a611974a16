/*
 * Keeps its own copy of the cells, filtered by emptyEnabled at the moment setItems runs. Real
 * cubes are bound with an image and a tap; placeholder cubes are blanked. The flag must be set
 * before setItems, because changing it later does not re-filter the cells already held.
 */
package com.tortedex.beqbe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.CubeGrid;
import com.tortedex.beqbe.utils.DefaultListener;
import com.tortedex.beqbe.views.GridViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of a category's cube grid: thumbnail and name. A tap reports the cell's CubeGrid.
 */
public class CubeGridAdapter extends RecyclerView.Adapter<CubeGridAdapter.CubeGridHolder> {

    /**
     * Created once from the constructor's context and reused for every cell.
     */
    private final LayoutInflater inflater;
    private final RequestOptions requestOptions;
    /**
     * setItems copies into this list, so the caller may change or reuse its own list afterwards
     * without affecting the grid.
     */
    private final List<CubeGrid> items = new ArrayList<>();
    private GridViewController.GridListener listener = new DefaultListener();
    /**
     * When false, placeholder cubes (id -1) are left out; when true they take an empty cell.
     */
    private boolean emptyEnabled;

    public CubeGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture);
    }

    public void setEmptyEnabled(boolean emptyEnabled) {
        this.emptyEnabled = emptyEnabled;
    }

    /**
     * Example: ids 3, -1, 7 give two cells (3 and 7) when emptyEnabled is false, and three cells
     * with a blank middle one when it is true. The whole set is notified because any cell may have
     * changed.
     */
    public void setItems(List<CubeGrid> items) {
        this.items.clear();
        for (CubeGrid item : items) {
            if (emptyEnabled || item.id != -1)
                this.items.add(item);
        }
        notifyDataSetChanged();
    }

    public void setListener(GridViewController.GridListener listener) {
        this.listener = listener;
    }

    @Override
    public CubeGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CubeGridHolder(inflater.inflate(R.layout.item_cube_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(CubeGridHolder holder, int position) {
        CubeGrid cubeGrid = items.get(position);
        // A placeholder cell must clear the title, the picture and the click listener, because a
        // recycled holder still carries the last real cube's values.
        if (cubeGrid.id == -1) {
            holder.title.setText("");
            holder.image.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.title.setText(cubeGrid.name);
        Glide.with(holder.image.getContext()).load(cubeGrid.thumbnail).apply(requestOptions).into(holder.image);
        // The listener field is read at tap time, so a later setListener still applies.
        holder.itemView.setOnClickListener(view -> listener.onGridChanged(cubeGrid));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CubeGridHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        /**
         * Views are looked up once per holder, not on each bind.
         */
        CubeGridHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cube_image);
            title = itemView.findViewById(R.id.cube_title);
        }
    }
}
