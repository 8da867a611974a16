/*
 * Binds a follower's name, thumbnail and user_id into a ProfileGridAdapter cell, whose shared bind
 * step sets the avatar and the tap that opens that profile.
 */
package com.tortedex.beqbe.adapters;

import com.tortedex.beqbe.model.Follower;
import com.tortedex.beqbe.model.Followers;

/** The cells of a profile's followers (see ProfileGridAdapter). */
public class FollowersAdapter extends ProfileGridAdapter<Follower> {

    public FollowersAdapter(Followers items, int itemWidth) {
        super(items, itemWidth);
    }

    @Override
    public void onBindViewHolder(ProfileHolder holder, int position) {
        Follower item = items.get(position);
        bind(holder, item.name, item.thumbnail, item.user_id);
    }
}
