/*
 * Lists contacts that can be invited, lets the user select them one by one or all at once, and
 * sends the chosen emails through MyIntentService. READ_CONTACTS is required: onResume registers
 * the SEND_INVITES receiver and loads contacts only once permission is granted, and a grant
 * reported to onRequestPermissionsResult also loads them. Contacts come from ContactsController
 * and the unselected ones are saved back there after sending. Selection lives on each CanInvite's
 * selected flag, while allSelected and selectedCount are tracked here.
 */
package com.tortedex.beqbe.views;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.tortedex.beqbe.adapters.ContactsAdapter;
import com.tortedex.beqbe.callbacks.GestureItemTouchListener;
import com.tortedex.beqbe.controllers.ContactsController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.dialogs.ConfirmDialog;
import com.tortedex.beqbe.model.EmailsResponse;
import com.tortedex.beqbe.services.MyIntentService;

import java.util.ArrayList;
import java.util.List;

public class InviteContactsActivity extends ProgressDialogActivity implements ConfirmDialog.ConfirmDialogListener {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate through
     * InviteContactsActivity_ViewBinding.
     */
    RecyclerView recyclerView;
    AppCompatButton btnSelect;

    AppCompatImageButton sendInvites;
    TextView noUsersFound;

    /**
     * Null until loadContacts runs. startSendingInvites uses it unchecked, relying on the send
     * button being visible only when the list is non-empty.
     */
    List<EmailsResponse.CanInvite> invitableContacts;
    ContactsAdapter contactsAdapter;
    /**
     * Flipped by each selectAll call, which also resets selectedCount to the full size or to 0.
     */
    boolean allSelected = false;
    int selectedCount = 0;
    private BroadcastReceiver receiver;

    /**
     * When permission is missing, it either explains why or asks for it with request code 77, and
     * returns false so onResume stops early.
     */
    private boolean hasContactsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                showPermissionRationale();
            } else {
                ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.READ_CONTACTS},
                    77);
            }
            return false;
        }
        return true;
    }

    private void showPermissionRationale() {
        // Both buttons of the rationale dialog go to the same PermissionDialogListener.
        showDialog(getString(R.string.explicacion_permiso_camara), new PermissionDialogListener(this));
    }

    private void loadContacts() {
        invitableContacts = ContactsController.getInstance(this).getInvitableContacts();

        // A null list from the controller is treated as empty, so the no-users state is shown.
        if (invitableContacts == null) {
            invitableContacts = new ArrayList<>();
        }

        // The select-all label includes the contact count, formatted into seleccionar_todos.
        btnSelect.setText(String.format(getString(R.string.seleccionar_todos), invitableContacts.size()));

        if (invitableContacts.size() > 0) {
            sendInvites.setVisibility(View.VISIBLE);
            noUsersFound.setVisibility(View.INVISIBLE);
            // onResume loads again on every return; only the first load adds the tap listener, so a
            // tap toggles a contact once.
            boolean firstLoad = contactsAdapter == null;
            // Each load builds a new adapter over the current list and replaces the previous one.
            contactsAdapter = new ContactsAdapter(invitableContacts);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(contactsAdapter);
            if (firstLoad)
                recyclerView.addOnItemTouchListener(new GestureItemTouchListener(this, recyclerView, new InviteToggleListener(this)));
        } else {
            sendInvites.setVisibility(View.INVISIBLE);
            noUsersFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contacts);
        ButterKnife.bind(this);

        receiver = new InvitesSentReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 77) {
            // An empty result array, from an interrupted request, is ignored.
            if (grantResults.length > 0) {
                boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    // Activity.shouldShowRequestPermissionRationale exists only from API 23, hence
                    // the version check; a denial with no rationale to show does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                            showPermissionRationale();
                        }
                    }
                } else {
                    loadContacts();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!hasContactsPermission()) {
            return;
        }

        IntentFilter filter = new IntentFilter("com.tortedex.beqbe.services.action.SEND_INVITES");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        loadContacts();
    }

    /**
     * Cancelling the confirm dialog closes the screen.
     */
    @Override
    public void onCancelled() {
        finish();
    }

    /**
     * Sets every contact's selected flag to the new allSelected value; for example, 5 contacts
     * give selectedCount 5 or 0. A null or empty list is left untouched.
     */
    void selectAll() {
        if (invitableContacts != null && !invitableContacts.isEmpty()) {
            allSelected = !allSelected;

            List<EmailsResponse.CanInvite> tempContacts = new ArrayList<>(invitableContacts);
            for (EmailsResponse.CanInvite canInvite : tempContacts) {
                int position = invitableContacts.indexOf(canInvite);
                canInvite = invitableContacts.get(position);
                canInvite.selected = allSelected;
            }

            selectedCount = allSelected ? invitableContacts.size() : 0;

            contactsAdapter.notifyItemRangeChanged(0, invitableContacts.size());
        }
    }

    void skipAddingFriends() {
        finish();
    }

    /**
     * Splits contacts into selected emails and kept contacts, then clears and refills the list in
     * place. For example, 5 contacts with 2 selected produce a removal of 5 rows and an insertion
     * of 3. If nothing is selected, the screen closes without a request.
     */
    void startSendingInvites() {
        ArrayList<String> emails = new ArrayList<>();
        List<EmailsResponse.CanInvite> keptContacts = new ArrayList<>();
        int postTotal = invitableContacts.size();
        for (EmailsResponse.CanInvite canInvite : invitableContacts) {
            if (canInvite.selected) {
                emails.add(canInvite.email);
            } else {
                keptContacts.add(canInvite);
            }
        }
        invitableContacts.clear();
        if (!keptContacts.isEmpty()) {
            invitableContacts.addAll(keptContacts);
        }
        contactsAdapter.notifyItemRangeRemoved(0, postTotal);
        if (!keptContacts.isEmpty()) {
            contactsAdapter.notifyItemRangeInserted(0, keptContacts.size());
        }

        // Only the unselected contacts are saved back to the controller.
        ContactsController.getInstance(this).saveInvitableContacts(keptContacts);

        if (emails.size() > 0) {
            // The spinner stays up until InvitesSentReceiver gets the SEND_INVITES result.
            showProgress("");
            MyIntentService.sendInvites(this, emails);
        } else {
            finish();
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument it receives.
     */
    private void showDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, listener);
        builder.setNegativeButton(R.string.cancel, listener);
        builder.create().show();
    }
}
