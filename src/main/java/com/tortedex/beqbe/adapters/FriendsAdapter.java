/*
 * Shows each entry of the host's Friends list as an avatar, a name and a tick whose visibility
 * follows the entry's selected flag. The adapter keeps no copy of the list, so size and contents
 * are read live and the host must notify after every change. No click handling is set here.
 */
package com.tortedex.beqbe.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Friend;
import com.tortedex.beqbe.model.Friends;

/**
 * Users with their picture and name; a selected one (ContactsActivity) shows a tick. The list is
 * the host's own instance, changed and notified by the host, which also handles the taps.
 */
public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> {
    private final Friends friends;
    /**
     * These options are shared by all rows. The default picture stands in while loading, when a
     * load fails and when the model is null.
     */
    private final RequestOptions avatarOptions = new RequestOptions()
            .placeholder(R.drawable.default_picture)
            .error(R.drawable.default_picture)
            .fallback(R.drawable.default_picture);

    public FriendsAdapter(Friends friends) {
        this.friends = friends;
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        Friend friend = friends.get(position);
        holder.name.setText(friend.name);
        // INVISIBLE keeps the tick's space in the layout, unlike GONE, so the row does not reflow
        // when the selection toggles. Both states are set on every bind, so a recycled row never
        // keeps the previous entry's tick.
        holder.selected.setVisibility(friend.selected ? View.VISIBLE : View.INVISIBLE);
        Glide.with(holder.avatar.getContext())
                .load(friend.thumbnail == null || friend.thumbnail.isEmpty() ? null : friend.thumbnail)
                .apply(avatarOptions)
                .into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    static class FriendViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final ImageView selected;

        FriendViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.friend_avatar);
            name = itemView.findViewById(R.id.friend_name);
            selected = itemView.findViewById(R.id.friend_selected);
        }
    }
}
