/*
 * Binds ConversationActivity's views from its inflated layout: three fields are filled by id, and
 * the back and send buttons each get a click listener built from this binding and the activity.
 * ButterKnife's findRequiredView and findRequiredViewAsType fail when an id is missing from the
 * source, so the layout must hold all five views. swipeRefresh is not bound here, because the
 * activity looks it up with findViewById itself.
 */
package com.tortedex.beqbe.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class ConversationActivity_ViewBinding implements Unbinder {
  private ConversationActivity target;

  private View backBtnView;

  private View sendMessageView;

  public ConversationActivity_ViewBinding(final ConversationActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.alertsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleConv = Utils.findRequiredViewAsType(source, R.id.textView, "field 'titleConv'", TextView.class);
    target.messageEditTxt = Utils.findRequiredViewAsType(source, R.id.messageEditText, "field 'messageEditTxt'", EditText.class);
    // The button views are kept in fields so that unbind can later detach their listeners.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'goBack'");
    backBtnView = view;
    view.setOnClickListener(new GoBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.sendMessage, "method 'sendMessage'");
    sendMessageView = view;
    view.setOnClickListener(new SendMessageClickListener(this, target));
  }

  @Override
  public void unbind() {
    ConversationActivity target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleConv = null;
    target.messageEditTxt = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
    sendMessageView.setOnClickListener(null);
    sendMessageView = null;
  }
}
