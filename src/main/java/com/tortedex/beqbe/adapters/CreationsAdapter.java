/*
 * Fixes each cell at itemSize by itemSize when it is created, fills it on bind, and attaches a tap
 * that starts the cube screen. Ownership is not stored in the adapter. Each tap reads the
 * logged-in user id from shared preferences and compares it with profileId, so a login change
 * between taps is picked up. The Creation object travels in the intent along with its id.
 */
package com.tortedex.beqbe.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.tortedex.beqbe.model.Creation;
import com.tortedex.beqbe.model.Creations;
import com.tortedex.beqbe.views.CubeActivityWebView;

/**
 * Square cells (itemSize px a side) of a profile's creations: thumbnail and name. The adapter keeps
 * the caller's list instance, which the screen refills in place before notifying. A tap opens the
 * cube; it counts as the user's own when the shown profile (profileId) is the logged-in user.
 */
public class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.CreationHolder> {

    private final Creations creations;
    private final int itemSize;
    /**
     * The id of the profile whose creations are listed. It is compared with the stored user id on
     * every tap.
     */
    private final int profileId;
    private final RequestOptions requestOptions;

    public CreationsAdapter(Creations creations, int itemSize, int profileId) {
        this.creations = creations;
        this.itemSize = itemSize;
        this.profileId = profileId;
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture);
    }

    @Override
    public CreationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creation, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Inflating with the parent gives the view layout params from that parent. They are
        // changed in place before the view is attached, so no setLayoutParams call is needed.
        params.width = itemSize;
        params.height = itemSize;
        return new CreationHolder(view);
    }

    @Override
    public void onBindViewHolder(CreationHolder holder, int position) {
        Creation creation = creations.get(position);
        holder.name.setText(creation.name);
        Glide.with(holder.image.getContext()).load(creation.thumbnail).apply(requestOptions).into(holder.image);
        // The lambda captures this bind's creation. Rebinding a recycled cell sets a new listener,
        // so a tap always matches the item shown.
        holder.itemView.setOnClickListener(view -> openCube(view.getContext(), creation));
    }

    private void openCube(Context context, Creation creation) {
        // Read at tap time. 0 is the default when no id has been stored.
        int userId = context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE)
                .getInt("com.tortedex.beqbe.USER_ID", 0);
        Intent intent = new Intent(context, CubeActivityWebView.class);
        intent.putExtra("com.tortedex.beqbe.CUBE_ID", creation.id);
        // Putting the object in the intent requires Creation to be Parcelable or Serializable, as
        // putExtra's overloads demand.
        intent.putExtra("com.tortedex.beqbe.CUBE", creation);
        // Example: a stored id of 42 with profileId 42 gives true. A stored 0 gives false even
        // when profileId is also 0, so a logged-out viewer never sees a creation as their own.
        intent.putExtra("com.tortedex.beqbe.IS_MINE", userId != 0 && userId == profileId);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return creations.size();
    }

    static class CreationHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        CreationHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.creation_image);
            name = itemView.findViewById(R.id.creation_name);
        }
    }
}
