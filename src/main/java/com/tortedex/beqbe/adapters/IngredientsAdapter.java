/*
 * Renders the editor's CubeViewIngs as squares of itemWidth and reports a tapped entry, with its
 * position, to the listener. As a MoveListener, onItemMove reorders that same shared list in place
 * and notifies the RecyclerView, so the drag and the data stay in step. Because the list is shared
 * and edited elsewhere, the index given to onIngredientSelected is only valid until the next
 * change to the list.
 */
package com.tortedex.beqbe.adapters;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.callbacks.MoveListener;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.CubeViewIng;
import com.tortedex.beqbe.model.CubeViewIngs;

import java.io.File;
import java.util.Collections;

/**
 * The side panel of the cube editor: one square row per ingredient, in the order they will be
 * published. The list is the editor's own, which adds, replaces and removes entries and then
 * notifies; a drag reorders that same list.
 */
public class IngredientsAdapter extends RecyclerView.Adapter<IngredientsAdapter.IngredientViewHolder> implements MoveListener {
    private final CubeViewIngs ingredients;
    private final int itemWidth;
    private final IngredientsAdapterListener listener;
    /**
     * Nothing is written to Glide's disk cache for these local files; the memory cache is left as
     * it is. No fallback is set, so a null model shows the error drawable.
     */
    private final RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.default_picture)
            .error(R.drawable.default_picture);

    public interface IngredientsAdapterListener {
        void onIngredientSelected(CubeViewIng ing, int index);
    }

    public IngredientsAdapter(CubeViewIngs ingredients, int itemWidth, IngredientsAdapterListener listener) {
        this.ingredients = ingredients;
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    @Override
    public IngredientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ingredient, parent, false);
        // Width and height are both set to itemWidth, overriding the layout file, so every cell is
        // a square of the size the host computed.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemWidth;
        params.height = itemWidth;
        view.setLayoutParams(params);
        return new IngredientViewHolder(view);
    }

    /**
     * Photos and videos show their picture (a video its thumbnail), audio shows the audio icon and
     * a text shows its title, or its body when it has no title.
     */
    @Override
    public void onBindViewHolder(IngredientViewHolder holder, int position) {
        CubeViewIng ing = ingredients.get(position);
        // Visibility is reset first because holders are recycled. A row that last showed text must
        // show its image again, and the other way round.
        holder.text.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        switch (ing.type) {
            case 1:
            case 2:
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A null filePath loads null, which shows the error drawable, since these options
                // set no fallback.
                Glide.with(holder.image).load(ing.filePath == null ? null : new File(ing.filePath))
                        .apply(requestOptions).into(holder.image);
                break;
            case 3:
                // Clearing cancels any pending load into this recycled view. Without it, a late
                // picture from the view's earlier binding could replace the audio icon.
                Glide.with(holder.image).clear(holder.image);
                holder.image.setScaleType(ImageView.ScaleType.CENTER);
                holder.image.setImageResource(R.drawable.ic_audio);
                break;
            default:
                Glide.with(holder.image).clear(holder.image);
                holder.image.setVisibility(View.GONE);
                holder.text.setVisibility(View.VISIBLE);
                // Example: with an empty title and content "<b>Hi</b>", the tag is stripped and
                // "Hi" is shown. With no title and null content, an empty string is shown.
                holder.text.setText(!TextUtils.isEmpty(ing.title) ? ing.title
                        : ing.content == null ? "" : Html.fromHtml(ing.content).toString());
                break;
        }
        // Set after the switch for every type, so only type 2 shows the mark, even in recycled
        // holders.
        holder.videoMark.setVisibility(ing.type == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return ingredients.size();
    }

    /**
     * Moves the entry one step at a time, so the list order is the order shown.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Example: moving 0 to 3 swaps (0,1), then (1,2), then (2,3). The entry ends at index 3,
        // and the former entries 1 to 3 shift down to 0 to 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(ingredients, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(ingredients, i, i - 1);
            }
        }
        // One notifyItemMoved describes the net result of all the swaps. Returning true reports
        // the move as accepted.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    class IngredientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView text;
        final View videoMark;

        IngredientViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ingredientImage);
            text = view.findViewById(R.id.ingredientText);
            videoMark = view.findViewById(R.id.ingredientVideoMark);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time because the row may have moved since it was
            // bound. NO_POSITION appears while the item is being removed or the adapter is
            // awaiting a refresh.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onIngredientSelected(ingredients.get(position), position);
            }
        }
    }
}
