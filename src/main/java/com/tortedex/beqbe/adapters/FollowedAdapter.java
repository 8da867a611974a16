/*
 * Binds a followed profile's name, thumbnail and user_id into a ProfileGridAdapter cell, whose
 * shared bind step sets the avatar and the tap that opens that profile.
 */
package com.tortedex.beqbe.adapters;

import com.tortedex.beqbe.model.Followed;
import com.tortedex.beqbe.model.Followeds;

/** The cells of the profiles a profile follows (see ProfileGridAdapter). */
public class FollowedAdapter extends ProfileGridAdapter<Followed> {

    public FollowedAdapter(Followeds items, int itemWidth) {
        super(items, itemWidth);
    }

    @Override
    public void onBindViewHolder(ProfileHolder holder, int position) {
        Followed item = items.get(position);
        bind(holder, item.name, item.thumbnail, item.user_id);
    }
}
