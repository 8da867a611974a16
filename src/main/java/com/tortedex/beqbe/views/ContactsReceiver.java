/*
 * Relays results from the contact-lookup and follow-user background actions to ContactsActivity.
 * For a contact lookup, it either shows an error toast or appends the followable contacts and
 * updates the select-all label. For follow requests, it counts one reply per broadcast against the
 * activity's followCount. While replies are outstanding, it refreshes a progress message. When the
 * last reply arrives, it drops the selected friends from the list, saves the remainder and shows a
 * confirmation dialog. All the counters and the list it touches belong to the activity, so this
 * receiver and the activity share that state.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.tortedex.beqbe.controllers.ContactsController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.model.EmailsResponse;
import com.tortedex.beqbe.model.Friend;
import com.tortedex.beqbe.model.Friends;

import java.util.Locale;

class ContactsReceiver extends BroadcastReceiver {

    final ContactsActivity activity;

    ContactsReceiver(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every broadcast, whatever its action, so a FOLLOW_USER reply that is not the
        // last one hides the dialog and then reopens it through showProgress below.
        this.activity.dismissProgress();
        if ("com.tortedex.beqbe.services.action.GET_BEQBE_CONTACTS_FROM_PHONE".equals(intent.getAction())) {
            if (intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false)) {
                Toast.makeText(context, R.string.error_obtener_contactos, Toast.LENGTH_SHORT).show();
            } else {
                EmailsResponse emailsResponse = (EmailsResponse) intent.getSerializableExtra("emails_response");
                // Only can_follow is used from the response, and it is added to whatever the
                // activity already holds.
                this.activity.addFriends(emailsResponse.can_follow);
                // The select-all label is formatted with the full list size after the append, not
                // with the count just added.
                this.activity.btnSelect.setText(String.format(this.activity.getString(R.string.seleccionar_todos), activity.friends.size()));
            }
        } else if ("com.tortedex.beqbe.services.action.FOLLOW_USER".equals(intent.getAction())) {
            // Each FOLLOW_USER broadcast counts as one answered request, whether it succeeded or
            // not.
            this.activity.selectedCount++;
            boolean errorOccurred = intent.getBooleanExtra("com.tortedex.beqbe.ERROR", false);
            int success;
            int errors;
            // These are not running totals: they describe only this one reply, so the progress
            // text always shows 1/0 or 0/1.
            if (errorOccurred) {
                success = 0;
                errors = 1;
            } else {
                success = 1;
                errors = 0;
            }
            // The list is rebuilt only when the answered count reaches exactly followCount; a
            // count that never matches leaves the progress message up.
            if (this.activity.selectedCount == this.activity.followCount) {
                this.activity.dismissProgress();

                // Friends still unselected are kept, and every selected friend is removed, because
                // a request was sent for each of them.
                Friends strangers = new Friends();
                int users = this.activity.friends.size();
                for (Friend friend : this.activity.friends) {
                    if (!friend.selected) {
                        strangers.add(friend);
                    }
                }
                this.activity.friends.clear();
                if (!strangers.isEmpty()) {
                    this.activity.friends.addAll(strangers);
                }
                // The adapter is told that every old row was removed and that the kept rows were
                // inserted from the top. For example, with 5 friends and 2 selected, it removes
                // rows 0 to 4 and then inserts 3 rows.
                this.activity.friendsAdapter.notifyItemRangeRemoved(0, users);
                if (!strangers.isEmpty()) {
                    this.activity.friendsAdapter.notifyItemRangeInserted(0, strangers.size());
                }

                // Persists the reduced list so the followed contacts do not come back the next
                // time it is loaded.
                ContactsController.getInstance(activity).saveFriends(activity.friends);

                DialogFragment confirmDialog =
                        ConfirmDialog.newInstance(R.string.following_requests_sended_title, R.string.following_requests_sended_msg, false);
                // Not cancelable, so the user has to answer the dialog with its button.
                confirmDialog.setCancelable(false);
                confirmDialog.show(this.activity.getSupportFragmentManager(), "CONFIRM_DIALOG");
            } else {
                this.activity.showProgress(
                        String.format(Locale.getDefault(), this.activity.getString(R.string.sended_following_requests), activity.selectedCount, activity.followCount, success, errors));
            }


        }
    }

}
