/*
 * Shows a three-column grid of a user's followers. For the user's own profile, onCreate seeds the
 * list from the FollowersController cache and works out a starting page. It then requests that
 * page through MyIntentService when a profile is known. The list, page and loading flags are
 * package-visible state shared with the refresh listener, scroll listener and receiver created at
 * the end of onCreate. That receiver is registered in onResume and unregistered in onPause, so
 * results are only handled while the screen is in the foreground.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortedex.beqbe.adapters.FollowersAdapter;
import com.tortedex.beqbe.controllers.FollowersController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Followers;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.AppUtils;

public class ProfileActivityFollowers extends ProfileBaseActivity {

	/**
	 * The same instance is handed to the adapter, which is why later reloads clear and refill it
	 * instead of assigning a new list.
	 */
	Followers followers = new Followers();
	SwipeRefreshLayout swipeRefresh;
	int page = 1;
	boolean hasData = true, hasMore = false;
	boolean isLoading;
	FollowersAdapter adapter;
	private BroadcastReceiver followersReceiver;

	/**
	 * True once a profile was available in onCreate; onResume then does not overwrite the list
	 * from the cache.
	 */
	boolean profileLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		updateHeader();

		initCubeMenu((ViewGroup) findViewById(R.id.app_bar).getParent());

		final TextView subtitle = (TextView) findViewById(R.id.textViewSubtitle);

		Followers fs = null;
		if (isMine) {
            fs = FollowersController.getInstance(this)
                    .getFollowers();
		}
		if (fs != null) {
			followers.clear();
			followers.addAll(fs);
			// Pages are taken as 20 items, so 65 cached followers give page 3, while 10 give page
			// 0.
			page = followers.size() / 20;
		}

		if (profile != null) {
			profileLoaded = true;

			String num = String.format(getString(R.string.numero_seguidores), profile.followers_count);
			subtitle.setText(num);
			MyIntentService.startActionGetFollowers(this, profile.id, page);

		}

		findViewById(R.id.shareProfileBtn).setVisibility(View.GONE);
		findViewById(R.id.editProfileBtn).setVisibility(View.GONE);

		int columns = 3;

		// Cell width is a third of the screen less 7.5 dp, which keeps three cells per row inside
		// the grid's spacing.
		int totalWidth = cubeMenu.screenWidth / columns - AppUtils.dpToPx(7.5);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		this.adapter = new FollowersAdapter(followers, totalWidth);

		RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), columns);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

		// An empty list starts the refresh spinner so the pending request shows as loading.
		if (followers.isEmpty()) {
			hasData = true;
			swipeRefresh.setRefreshing(true);
		} else {
			if (profile != null) {
				// hasMore stays true until the loaded count reaches the profile's follower total,
				// for example 60 of 60 clears it.
				hasMore = followers.size() < profile.followers_count;
			}
		}

		swipeRefresh.setOnRefreshListener(new FollowersRefreshListener(this));
		recyclerView.addOnScrollListener(new FollowersScrollListener(this));

		// Built once per activity; registration is tied to onResume and onPause.
		followersReceiver = new FollowersProfileReceiver(this, subtitle);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
		// Cleared on pause because no result can arrive to stop the spinner once the receiver is
		// gone.
		swipeRefresh.setRefreshing(false);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(followersReceiver);

	}

	@Override
	public void onResume() {
		super.onResume();

		if (isMine && adapter != null) {
			if (!profileLoaded) {
                Followers fs = FollowersController.getInstance(this)
                        .getFollowers();
				// A missing or empty cache leaves the current list untouched.
				if (fs != null && !fs.isEmpty()) {
					followers.clear();
					followers.addAll(fs);
					adapter.notifyDataSetChanged();
				}
			}
		}

		// The filter also takes profile broadcasts, which lets the receiver react when the profile
		// itself arrives.
		IntentFilter iff = new IntentFilter("com.tortedex.beqbe.services.action.GET_FOLLOWERS");
		iff.addAction("com.tortedex.beqbe.services.action.GET_PROFILE");
		LocalBroadcastManager.getInstance(this).registerReceiver(followersReceiver, iff);

	}

}
