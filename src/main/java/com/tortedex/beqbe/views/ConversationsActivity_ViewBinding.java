/*
 * Wires the two tab labels of ConversationsActivity: textViewContacts and textViewConvs each get a
 * click listener built from this binding and the activity. The description strings name
 * goToContactsView and goToConvsView.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class ConversationsActivity_ViewBinding implements Unbinder {
  private ConversationsActivity target;

  private View contactsView;

  private View convsView;

  public ConversationsActivity_ViewBinding(final ConversationsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.textViewContacts, "method 'goToContactsView'");
    contactsView = view;
    view.setOnClickListener(new ContactsViewClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.textViewConvs, "method 'goToConvsView'");
    convsView = view;
    view.setOnClickListener(new ConvsViewClickListener(this, target));
  }

  @Override
  public void unbind() {
    // No activity field was set during binding, so unbind clears only the target and the two
    // listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    contactsView.setOnClickListener(null);
    contactsView = null;
    convsView.setOnClickListener(null);
    convsView = null;
  }
}
