/*
 * Shows the user's alerts in a swipe-to-refresh list. It starts from cached alerts and asks the
 * service for page 1 as soon as it is created. Paging state (currentPage, hasMorePages,
 * endReached, loading) sits in package fields that the scroll, refresh and broadcast listeners
 * share; each of them receives this activity in onCreate. The GET_ALERTS receiver is registered
 * only while the activity is resumed.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.tortedex.beqbe.AnalyticsApplication;
import com.tortedex.beqbe.adapters.FeedAdapter;
import com.tortedex.beqbe.controllers.AlertCache;
import com.tortedex.beqbe.controllers.CubeMenuController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Alerts;
import com.tortedex.beqbe.services.MyIntentService;

public class AlertsActivity extends ProgressDialogActivity {
	Alerts alerts;
	boolean loading;
	FeedAdapter alertsAdapter;
	private CubeMenuController cubeMenu;

    private BroadcastReceiver receiver;

	RecyclerView recyclerView;
	SwipeRefreshLayout mySwipeRefreshLayout;
	/**
	 * Pages are counted from 1; onCreate requests this page without changing it.
	 */
	int currentPage = 1;

	boolean hasMorePages = true;
	boolean endReached = false;

	void goBack() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alerts);
		// Binding must come first, because recyclerView and mySwipeRefreshLayout are assigned by
		// AlertsActivity_ViewBinding and used just below.
		ButterKnife.bind(this);
		AnalyticsApplication app = (AnalyticsApplication) getApplication();
		// The cube menu is attached to the parent of the back button rather than to a dedicated
		// container.
		ViewGroup cubeLayout = (ViewGroup) findViewById(R.id.backBtn).getParent();
		this.cubeMenu = new CubeMenuController(this, cubeLayout, CubeMenuController.Type.HOME);
		// A null cache is replaced by an empty Alerts, so the adapter always gets a list.
		this.alerts = AlertCache.getInstance(this).getAlerts();
		if (this.alerts == null) {
			this.alerts = new Alerts();
		}
		this.alertsAdapter = new FeedAdapter(this.alerts, new AlertsFeedClickListener(this));
		// With nothing cached, the spinner shows at once until a reply or a pause stops it.
		if (this.alerts.isEmpty()) {
			this.hasMorePages = true;
			mySwipeRefreshLayout.setRefreshing(true);
		}
		mySwipeRefreshLayout.setOnRefreshListener(new AlertsRefreshListener(this));
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		this.recyclerView.setLayoutManager(mLayoutManager);
		this.recyclerView.setAdapter(this.alertsAdapter);
		this.recyclerView.addOnScrollListener(new AlertsScrollListener(this));
        this.receiver = new AlertsReceiver(this);
		// Cached alerts are shown first; page 1 is requested right away.
		MyIntentService.requestAlerts(this, this.currentPage);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.cubeMenu != null) {
			this.cubeMenu.savePosition();
			this.cubeMenu.setOpen(false);
		}
		// The spinner is stopped on pause because the receiver is unregistered and could miss the
		// reply that would stop it.
		mySwipeRefreshLayout.setRefreshing(false);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// cubeMenu is created in onCreate, so it is set here, unlike the null check in onPause.
		this.cubeMenu.restorePosition();
        IntentFilter intentFilter = new IntentFilter("com.tortedex.beqbe.services.action.GET_ALERTS");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
	}
}
