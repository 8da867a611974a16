package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a debounced tap to InviteContactsActivity to select every contact; the ButterKnife base
 * class drops rapid repeats.
 */
class InviteSelectAllClickListener extends DebouncingOnClickListener {
    final InviteContactsActivity_ViewBinding binding;
    final InviteContactsActivity activity;

    InviteSelectAllClickListener(InviteContactsActivity_ViewBinding binding, InviteContactsActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.selectAll();
    }
}
