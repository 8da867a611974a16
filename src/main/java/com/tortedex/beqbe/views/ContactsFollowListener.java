package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.a.b_2;

class ContactsFollowListener extends b_2 {
    final ContactsActivity_ViewBinding binding;
    final ContactsActivity activity;
    ContactsFollowListener(ContactsActivity_ViewBinding binding, ContactsActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }
    @Override
    public void a(View view) {
        activity.startFollowingUsers();
    }
}
