/*
 * Shows each contact's display name, e-mail and tick straight from the host's objects. The adapter
 * keeps no state of its own, so a change to a contact's selected flag shows only after the host
 * notifies that position.
 */
package com.tortedex.beqbe.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.EmailsResponse;

import java.util.List;

/**
 * Address book contacts to invite, by name (the e-mail when there is none) and e-mail; a selected
 * one shows a tick. The list is the host's own instance, changed and notified by the host, which
 * also handles the taps.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    /**
     * Read by position on every call. Its size and contents follow the host's list only as far as
     * the host notifies.
     */
    private final List<EmailsResponse.CanInvite> contacts;

    public ContactsAdapter(List<EmailsResponse.CanInvite> contacts) {
        this.contacts = contacts;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        EmailsResponse.CanInvite contact = contacts.get(position);
        // TextUtils.isEmpty covers both null and "", so either falls back to the e-mail. A contact
        // with no name therefore shows its address twice.
        holder.name.setText(TextUtils.isEmpty(contact.name) ? contact.email : contact.name);
        holder.email.setText(contact.email);
        // INVISIBLE rather than GONE keeps the tick's space, so rows with and without a tick line
        // up the same.
        holder.selected.setVisibility(contact.selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView email;
        final ImageView selected;

        /**
         * Views are looked up once per holder, not on each bind.
         */
        ContactViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.contact_name);
            email = itemView.findViewById(R.id.contact_email);
            selected = itemView.findViewById(R.id.contact_selected);
        }
    }
}
