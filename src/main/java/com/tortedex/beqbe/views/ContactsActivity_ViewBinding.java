/*
 * Pairs with ContactsActivity's ButterKnife.bind: the constructor fills four fields of the
 * activity and attaches one listener object per clickable button, and unbind clears the fields and
 * listeners once.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

/**
 * Binds the list, the select-all, follow and skip buttons and the empty notice, and routes the
 * clicks to selectAll, startFollowingUsers and skipAddingFriends. unbind reverses both.
 */
public class ContactsActivity_ViewBinding implements Unbinder {
    private ContactsActivity target;

    private View btnSelectView;
    private View btnFollowView;
    private View btnSaltarView;

    public ContactsActivity_ViewBinding(ContactsActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.contacts_recycler, "field 'recyclerView'", RecyclerView.class);
        // btnSelect and btnFollow are looked up once and used both as fields and as click targets;
        // castView throws if the view is not an AppCompatButton.
        view = Utils.findRequiredView(source, R.id.btnSelect, "field 'btnSelect' and method 'selectAll'");
        target.btnSelect = Utils.castView(view, R.id.btnSelect, "field 'btnSelect'", AppCompatButton.class);
        btnSelectView = view;
        view.setOnClickListener(new ContactsSelectAllAction(this, target));
        view = Utils.findRequiredView(source, R.id.btnFollow, "field 'btnFollow' and method 'startFollowingUsers'");
        target.btnFollow = Utils.castView(view, R.id.btnFollow, "field 'btnFollow'", AppCompatButton.class);
        btnFollowView = view;
        view.setOnClickListener(new ContactsFollowListener(this, target));
        // The empty notice is only a field and takes no clicks.
        target.noUsersFound = Utils.findRequiredViewAsType(source, R.id.no_users_found, "field 'noUsersFound'", TextView.class);
        // The skip button has no field in the activity; only its listener is bound.
        view = Utils.findRequiredView(source, R.id.btnSaltar, "method 'skipAddingFriends'");
        btnSaltarView = view;
        view.setOnClickListener(new ContactsSkipClickListener(this, target));
    }

    @Override
    public void unbind() {
        ContactsActivity target = this.target;
        // Calling unbind twice throws, because target is nulled on the first call before the rest.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.btnSelect = null;
        target.btnFollow = null;
        target.noUsersFound = null;

        // Removing each listener lets the button drop the listener object built with the activity.
        btnSelectView.setOnClickListener(null);
        btnSelectView = null;
        btnFollowView.setOnClickListener(null);
        btnFollowView = null;
        btnSaltarView.setOnClickListener(null);
        btnSaltarView = null;
    }
}
