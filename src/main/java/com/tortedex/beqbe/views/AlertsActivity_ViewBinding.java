/*
 * Fills AlertsActivity's list and swipe-refresh fields from the given view and wires the back
 * button to the activity through AlertsBackClickListener. unbind clears those fields and the click
 * listener, and calling it a second time throws.
 */
package com.tortedex.beqbe.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

public class AlertsActivity_ViewBinding implements Unbinder {
	private AlertsActivity target;
	private View backBtnView;

	public AlertsActivity_ViewBinding(final AlertsActivity target, View source) {
		this.target = target;
		// Each required lookup fails at bind time, naming the quoted field or method, when the
		// view is missing or of the wrong type.
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.alertsRecyclerView, "field 'recyclerView'", RecyclerView.class);
		target.mySwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.alertsSwipe, "field 'mySwipeRefreshLayout'", SwipeRefreshLayout.class);
		View view = Utils.findRequiredView(source, R.id.backBtn, "method 'goBack'");
		this.backBtnView = view;
		view.setOnClickListener(new AlertsBackClickListener(this, target));
	}

	@Override
	public void unbind() {
		AlertsActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// target is cleared first, so a repeated unbind hits the null check above and throws
		// instead of clearing twice.
		this.target = null;
		target.recyclerView = null;
		target.mySwipeRefreshLayout = null;
		this.backBtnView.setOnClickListener(null);
		this.backBtnView = null;
	}
}
