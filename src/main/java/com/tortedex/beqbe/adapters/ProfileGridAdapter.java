/*
 * Shared base for the profile grids. Cells are inflated at itemWidth pixels wide, and subclasses
 * pass their entry's name, thumbnail and user id to bind. The items list is the caller's own
 * instance, so counts and entries are read live and callers must notify after filling it. bind
 * also installs the tap that starts OtherProfileActivity for that user id.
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
import com.tortedex.beqbe.views.OtherProfileActivity;

import java.util.List;

/**
 * Cells (itemWidth px wide) of a profile list: avatar and name. The adapter keeps the caller's
 * list instance, which the screen and its receiver fill in place before notifying. A tap opens
 * that user's profile. Subclasses bind their kind of entry (FollowersAdapter, FollowedAdapter).
 */
abstract class ProfileGridAdapter<T> extends RecyclerView.Adapter<ProfileGridAdapter.ProfileHolder> {

    final List<T> items;
    private final int itemWidth;
    /**
     * Built once per adapter: automatic disk caching, with the default picture shown while loading
     * and after a failed load.
     */
    private final RequestOptions requestOptions;

    ProfileGridAdapter(List<T> items, int itemWidth) {
        this.items = items;
        this.itemWidth = itemWidth;
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.default_picture)
                .error(R.drawable.default_picture);
    }

    @Override
    public ProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_grid, parent, false);
        // Only the width is forced; the height stays as the layout file defines it. The params
        // object is changed in place before the cell is attached, so the parent lays it out at the
        // new width.
        view.getLayoutParams().width = itemWidth;
        return new ProfileHolder(view);
    }

    /**
     * Subclasses call this from onBindViewHolder. The click listener is replaced on every bind, so
     * a recycled cell opens the user it currently shows.
     */
    void bind(ProfileHolder holder, String name, String thumbnail, int userId) {
        holder.name.setText(name);
        Glide.with(holder.avatar.getContext()).load(thumbnail).apply(requestOptions).into(holder.avatar);
        holder.itemView.setOnClickListener(view -> openProfile(view.getContext(), userId));
    }

    private void openProfile(Context context, int userId) {
        Intent intent = new Intent(context, OtherProfileActivity.class);
        // Marks the profile as not the viewer's own and passes the tapped user id. The activity is
        // started from the tapped view's context.
        intent.putExtra("com.tortedex.beqbe.IS_MINE", false);
        intent.putExtra("com.tortedex.beqbe.USER_ID", userId);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ProfileHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        ProfileHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.profile_avatar);
            name = itemView.findViewById(R.id.profile_name);
        }
    }
}
