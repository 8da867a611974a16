/*
 * Binds boxes to a two-view cell. onCreateViewHolder inflates item_box and finds its views once;
 * onBindViewHolder fills the name and starts the image load for a position. The count and contents
 * are read live from the list on every call, so the host must notify after each change or the
 * count and the cells fall out of step.
 */
package com.tortedex.beqbe.adapters;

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
import com.tortedex.beqbe.model.BoxNew;
import com.tortedex.beqbe.model.BoxesNew;

/**
 * Cells of a profile's collections (boxes): cover image and name. The adapter keeps the caller's
 * list instance, which the screen refills in place before notifying. Taps are handled by the
 * screen (RecyclerItemTouchListener with the adapter position as index into the list).
 */
public class BoxesAdapter extends RecyclerView.Adapter<BoxesAdapter.BoxHolder> {

    /**
     * Never copied: position n is always boxes.get(n). It must therefore be the same instance that
     * the screen's tap handler indexes.
     */
    private final BoxesNew boxes;
    /**
     * Built once and reused for every cell. The placeholder and the error image are both
     * default_picture, so a missing or failing cover looks the same as one still loading.
     */
    private final RequestOptions requestOptions;

    public BoxesAdapter(BoxesNew boxes) {
        this.boxes = boxes;
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture);
    }

    @Override
    public BoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_box, parent, false);
        return new BoxHolder(view);
    }

    @Override
    public void onBindViewHolder(BoxHolder holder, int position) {
        BoxNew box = boxes.get(position);
        holder.name.setText(box.name);
        // Glide.with on the view's context ties the load to that screen's lifecycle. Loading into
        // a recycled ImageView replaces that view's previous request, so a fast scroll does not
        // leave an old cover in the wrong cell.
        Glide.with(holder.image.getContext()).load(box.thumbnail).apply(requestOptions).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return boxes.size();
    }

    static class BoxHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        /**
         * Views are looked up once per holder here, not on every bind.
         */
        BoxHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.box_image);
            name = itemView.findViewById(R.id.box_name);
        }
    }
}
