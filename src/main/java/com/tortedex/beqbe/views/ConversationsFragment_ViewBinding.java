/*
 * Fills ConversationsFragment's recyclerView and mySwipeRefreshLayout from the view passed in by
 * ButterKnife.bind(this, v) in onCreateView. Both ids must be present in that inflated layout.
 * unbind sets both fields back to null.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class ConversationsFragment_ViewBinding implements Unbinder {
  private ConversationsFragment target;

  public ConversationsFragment_ViewBinding(ConversationsFragment target, View source) {
    this.target = target;

      target.recyclerView = Utils.findRequiredViewAsType(source, R.id.alertsRecyclerView, "field 'recyclerView'", RecyclerView.class);
      target.mySwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.alertsSwipe, "field 'mySwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ConversationsFragment target = this.target;
    // A null target marks bindings already cleared, so a second call throws rather than running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mySwipeRefreshLayout = null;
  }
}
