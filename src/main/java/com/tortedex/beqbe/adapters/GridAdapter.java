/*
 * Holds a copy of the grid's rows and gives each row holder its own nested adapter for the
 * horizontal strip of cubes. setRows and RowCubesAdapter.setCubes both copy their input and call
 * notifyDataSetChanged, so later changes to the caller's lists are not seen. Both listeners start
 * as DefaultListener instances, so a tap before the host sets them still has a target. The tap
 * lambdas read the listener fields when the tap happens, so a listener set later also covers rows
 * that are already bound.
 */
package com.tortedex.beqbe.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.CubeGrid;
import com.tortedex.beqbe.model.Grid;
import com.tortedex.beqbe.utils.DefaultListener;
import com.tortedex.beqbe.views.GridViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * The home grid: one row per category, its name above a horizontal strip of cubes. A tap on a
 * cube reports the cube, a tap on the row's name reports the row's category id.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.RowHolder> {

    /**
     * This list is replaced wholesale by setRows. The caller's list may change afterwards without
     * affecting what is shown.
     */
    private final List<Grid.Row> rows = new ArrayList<>();
    private GridViewController.GridListener gridListener = new DefaultListener();
    private GridViewController.PositionListener positionListener = new DefaultListener();

    public void setRows(List<Grid.Row> rows) {
        this.rows.clear();
        this.rows.addAll(rows);
        notifyDataSetChanged();
    }

    public void setGridListener(GridViewController.GridListener gridListener) {
        this.gridListener = gridListener;
    }

    public void setPositionListener(GridViewController.PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_row, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Grid.Row row = rows.get(position);
        holder.name.setText(row.name);
        // The click listener is replaced on every bind, so a recycled row reports the category_id
        // of the row it now shows.
        holder.name.setOnClickListener(view -> positionListener.onPositionSelected(row.category_id));
        // Rebinding a recycled holder only swaps the contents of its existing strip; no new nested
        // adapter or layout manager is created.
        holder.cubes.setCubes(row.getCubes());
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    class RowHolder extends RecyclerView.ViewHolder {
        final TextView name;
        /**
         * Created once per holder. RowHolder and RowCubesAdapter are inner classes, so the cube
         * taps can reach this GridAdapter's gridListener.
         */
        final RowCubesAdapter cubes = new RowCubesAdapter();

        RowHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.row_name);
            RecyclerView list = itemView.findViewById(R.id.row_cubes);
            // The strip is horizontal and not reversed, so the row's first cube sits at the start
            // edge.
            list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(cubes);
        }
    }

    /**
     * The cubes of one row. Placeholder cubes (id -1) are not shown.
     */
    class RowCubesAdapter extends RecyclerView.Adapter<CubeHolder> {
        private final List<CubeGrid> cubes = new ArrayList<>();
        private final RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture);

        void setCubes(List<CubeGrid> cubes) {
            this.cubes.clear();
            for (CubeGrid cube : cubes) {
                // Example: cube ids [5, -1, 8] leave a two-cube strip, 5 then 8. Adapter positions
                // index this filtered list, not the row's original list.
                if (cube.id != -1)
                    this.cubes.add(cube);
            }
            notifyDataSetChanged();
        }

        @Override
        public CubeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_cube, parent, false);
            return new CubeHolder(view);
        }

        @Override
        public void onBindViewHolder(CubeHolder holder, int position) {
            CubeGrid cube = cubes.get(position);
            holder.title.setText(cube.name);
            // Disk caching is automatic here, and the default picture shows while loading and
            // after a failed load.
            Glide.with(holder.image.getContext()).load(cube.thumbnail).apply(requestOptions).into(holder.image);
            // The CubeGrid captured at bind time is handed to gridListener.onGridChanged, read
            // from the outer field when the tap happens.
            holder.itemView.setOnClickListener(view -> gridListener.onGridChanged(cube));
        }

        @Override
        public int getItemCount() {
            return cubes.size();
        }
    }

    static class CubeHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        CubeHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cube_image);
            title = itemView.findViewById(R.id.cube_title);
        }
    }
}
