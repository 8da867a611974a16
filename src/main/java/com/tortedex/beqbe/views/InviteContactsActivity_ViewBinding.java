/*
 * Binds InviteContactsActivity's views: the constructor looks up each required view by id, stores
 * it in the target's field, and attaches listener objects built from this binding and the target
 * to the three clickable views. unbind clears the fields and listeners and can run only once.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class InviteContactsActivity_ViewBinding implements Unbinder {
    private InviteContactsActivity target;

    private View btnSelectView;
    private View sendInvitesView;
    private View btnSaltarView;

    public InviteContactsActivity_ViewBinding(InviteContactsActivity target, View source) {
        this.target = target;

        View view;
        // ButterKnife's required lookups throw, naming the field in the message, when the id is
        // absent or the view has the wrong type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.contacts_recycler, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btnSelect, "field 'btnSelect' and method 'selectAll'");
        target.btnSelect = Utils.castView(view, R.id.btnSelect, "field 'btnSelect'", AppCompatButton.class);
        // The clickable views are kept so unbind can detach their listeners later.
        btnSelectView = view;
        view.setOnClickListener(new InviteSelectAllClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.sendInvites, "field 'sendInvites' and method 'startSendingInvites'");
        target.sendInvites = Utils.castView(view, R.id.sendInvites, "field 'sendInvites'", AppCompatImageButton.class);
        sendInvitesView = view;
        view.setOnClickListener(new StartInvitesClickListener(this, target));
        target.noUsersFound = Utils.findRequiredViewAsType(source, R.id.no_users_found, "field 'noUsersFound'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnSaltar, "method 'skipAddingFriends'");
        btnSaltarView = view;
        view.setOnClickListener(new SkipFriendsClickListener(this, target));
    }

    @Override
    public void unbind() {
        InviteContactsActivity target = this.target;
        // target is nulled first, so a second unbind is detected and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.btnSelect = null;
        target.sendInvites = null;
        target.noUsersFound = null;

        // Detaching the listeners drops their references to the target activity.
        btnSelectView.setOnClickListener(null);
        btnSelectView = null;
        sendInvitesView.setOnClickListener(null);
        sendInvitesView = null;
        btnSaltarView.setOnClickListener(null);
        btnSaltarView = null;
    }
}
