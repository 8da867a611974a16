/*
 * Toggles a friend's selection when its row is picked, keeping the activity's selected count and
 * all-selected flag in step, then redraws that row.
 */
package com.tortedex.beqbe.views;

import com.tortedex.beqbe.callbacks.PositionListener;
import com.tortedex.beqbe.model.Friend;

class ContactSelectionListener implements PositionListener {
  final ContactsActivity activity;

  ContactSelectionListener(ContactsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPositionSelected(int position) {
    Friend friend = activity.friends.get(position);
    friend.selected = !friend.selected;
    if (!friend.selected) {
      --activity.selectedTotal;
    } else {
      ++activity.selectedTotal;
    }
    // True only when the count equals the list size, so one deselection clears it.
    activity.allSelected = (activity.selectedTotal == activity.friends.size());
    activity.friendsAdapter.notifyItemChanged(position);
  }
}
