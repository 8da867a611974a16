package com.tortedex.beqbe.views;

import com.tortedex.beqbe.callbacks.PositionListener;
import com.tortedex.beqbe.model.EmailsResponse;

/**
 * Toggles the selection of the tapped contact and keeps the selected count and the allSelected
 * flag in step.
 */
class InviteToggleListener implements PositionListener {
    final InviteContactsActivity activity;

    InviteToggleListener(InviteContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int i) {
        EmailsResponse.CanInvite invite = this.activity.invitableContacts.get(i);
        invite.selected = !invite.selected;
        if (!invite.selected) {
            this.activity.selectedCount--;
        } else {
            this.activity.selectedCount++;
        }
        // For example, with 3 contacts and 2 selected, selecting the third raises the count to 3,
        // which makes allSelected true.
        this.activity.allSelected = this.activity.selectedCount == this.activity.invitableContacts.size();
        this.activity.contactsAdapter.notifyItemChanged(i);
    }
}
