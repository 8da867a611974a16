/*
 * Opens ProfileActivityCreations when a box in ProfileActivity2's list is tapped. It passes the
 * activity's current owner flag and profile along with the tapped box's id and name, all read from
 * the activity at tap time.
 */
package com.tortedex.beqbe.views;

import android.content.Intent;

import com.tortedex.beqbe.callbacks.RecyclerItemTouchListener;
import com.tortedex.beqbe.model.BoxNew;

class BoxClickCallback implements RecyclerItemTouchListener.ItemClickListener {
    final ProfileActivity2 activity;

    BoxClickCallback(ProfileActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // position must be a valid index into boxes.
        BoxNew boxNew = this.activity.boxes.get(position);
        Intent intent = new Intent(this.activity, ProfileActivityCreations.class);
        intent.putExtra("com.tortedex.beqbe.IS_MINE", this.activity.isMine);
        intent.putExtra("com.tortedex.beqbe.PROFILE", this.activity.profile);
        intent.putExtra("com.tortedex.beqbe.BOX_ID", boxNew.id);
        intent.putExtra("box_name", boxNew.name);
        this.activity.startActivity(intent);
    }
}
