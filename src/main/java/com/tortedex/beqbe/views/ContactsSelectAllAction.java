/*
 * Selects every contact when the bound control is clicked, by forwarding the debounced click to
 * the contacts activity's selectAll.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ContactsSelectAllAction extends DebouncingOnClickListener {
    private final ContactsActivity_ViewBinding activityBinding;
    private final ContactsActivity activity;


    ContactsSelectAllAction(ContactsActivity_ViewBinding activityBinding, ContactsActivity activity) {
        this.activityBinding = activityBinding;
        this.activity = activity;

    }

    /**
     * The view argument is ignored; the action is the same whichever bound view was clicked.
     */
    @Override
    public void doClick(View p) {
        activity.selectAll();
    }

}
