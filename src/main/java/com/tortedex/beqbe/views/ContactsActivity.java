/*
 * Keeps one Friends list that FriendsAdapter shows directly, so every change to it is followed by
 * a notify call. The permission checks in onCreate and onRequestPermissionsResult lead to
 * loadContacts, the explanation dialog, or the empty notice. ContactsReceiver hears local
 * broadcasts only while the activity is resumed, and startFollowingUsers resets the counters it
 * reads.
 */
package com.tortedex.beqbe.views;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.tortedex.beqbe.adapters.FriendsAdapter;
import com.tortedex.beqbe.callbacks.GestureItemTouchListener;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.model.Friend;
import com.tortedex.beqbe.model.Friends;
import com.tortedex.beqbe.services.MyIntentService;

import java.util.Locale;

/**
 * The people of the phone's address book who already have an account, to follow. The address
 * book's e-mails go to the server once READ_CONTACTS is granted; the answer (ContactsReceiver)
 * fills the list. The selected people are followed with one request each; skipping, or the notice
 * shown once every answer is in, goes on to inviting the others (InviteContactsActivity).
 */
public class ContactsActivity extends ProgressDialogActivity implements ConfirmDialog.ConfirmDialogListener {
    RecyclerView recyclerView;
    AppCompatButton btnSelect;
    AppCompatButton btnFollow;
    TextView noUsersFound;

    /**
     * The same instance the adapter was given, so appended people show once
     * notifyItemRangeInserted is called.
     */
    Friends friends = new Friends();
    FriendsAdapter friendsAdapter;
    /**
     * Flipped by every selectAll call, which then sets every Friend's flag to the new value.
     */
    boolean allSelected = false;
    /**
     * Number of selected people; startFollowingUsers sends nothing while it is 0.
     */
    int selectedTotal = 0;
    /** Answers counted so far of the followCount follow requests sent. */
    int selectedCount = 0;
    int followCount = 0;
    /**
     * Registered in onResume and removed in onPause, so broadcasts sent while the activity is
     * paused do not reach it.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        ButterKnife.bind(this);

        friendsAdapter = new FriendsAdapter(friends);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(friendsAdapter);
        recyclerView.addOnItemTouchListener(new GestureItemTouchListener(this, recyclerView, new ContactSelectionListener(this)));
        // friends is still empty here, so the label's count starts at 0.
        btnSelect.setText(String.format(getString(R.string.seleccionar_todos), friends.size()));

        receiver = new ContactsReceiver(this);

        // Asked here rather than in onResume, which the permission dialog itself triggers again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            showPermissionRationale();
        } else {
            // Request code 77 is the one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 77);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.tortedex.beqbe.services.action.GET_BEQBE_CONTACTS_FROM_PHONE");
        filter.addAction("com.tortedex.beqbe.services.action.FOLLOW_USER");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request returns an empty grantResults, which is ignored here.
        if (requestCode == 77 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                showPermissionRationale();
            } else {
                // Denied with no explanation due, so nothing can be loaded and the empty notice
                // shows.
                noUsersFound.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The notice shown once every follow answer is in: go on to inviting the others. */
    @Override
    public void onCancelled() {
        skipAddingFriends();
    }

    private void loadContacts() {
        showProgress(getString(R.string.loading));
        MyIntentService.startActionGetBeqbeContactsFromPhone(this);
    }

    private void showPermissionRationale() {
        ContactsPermissionListener listener = new ContactsPermissionListener(this);
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.explicacion_permiso_camara))
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener)
                .create()
                .show();
    }

    /** Appends the people found, unselected, and shows the follow button once there is someone. */
    void addFriends(Friends found) {
        // The inserted range starts at the old size: with 3 people shown and 2 found, rows 3 and 4
        // are announced.
        int start = friends.size();
        friends.addAll(found);
        friendsAdapter.notifyItemRangeInserted(start, found.size());
        btnFollow.setVisibility(friends.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        noUsersFound.setVisibility(friends.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    /** Selects everybody, or nobody when everybody already is. */
    void selectAll() {
        // With nobody listed the toggle is skipped, so allSelected stays as it was.
        if (friends.isEmpty())
            return;
        // Two taps on 5 people: first every flag true and selectedTotal 5, then every flag false
        // and 0.
        allSelected = !allSelected;
        for (Friend friend : friends) {
            friend.selected = allSelected;
        }
        selectedTotal = allSelected ? friends.size() : 0;
        friendsAdapter.notifyItemRangeChanged(0, friends.size());
    }

    /** Sends one follow request per selected person; ContactsReceiver counts the answers. */
    void startFollowingUsers() {
        if (selectedTotal == 0)
            return;
        // followCount fixes how many answers to wait for; a second press restarts the count at 0.
        followCount = selectedTotal;
        selectedCount = 0;
        // The progress text starts from zero answers of followCount, with the other two numbers
        // also at 0.
        showProgress(String.format(Locale.getDefault(), getString(R.string.sended_following_requests), 0, followCount, 0, 0));
        // Each selected person gets a separate service request, so the answers come back one by
        // one.
        for (Friend friend : friends) {
            // Friend.id is the person's profile id, which the follow request takes.
            if (friend.selected)
                MyIntentService.startFollowUser(this, friend.id);
        }
    }

    /** Goes on to inviting the address book's people who have no account. */
    void skipAddingFriends() {
        startActivity(new Intent(this, InviteContactsActivity.class));
        // finish keeps Back from returning to this list.
        finish();
    }
}
