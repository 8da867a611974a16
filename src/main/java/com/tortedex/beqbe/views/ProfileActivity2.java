/*
 * Lists a profile's collections in a two-column grid. For the owner it first shows the boxes
 * cached by BoxesRepository, then always requests fresh ones for profileId with the refresh
 * spinner on; ProfileDataReceiver, registered only while resumed, feeds replies into the
 * BoxesAdapter. Item taps go through RecyclerItemTouchListener to BoxClickCallback, and
 * pull-to-refresh through BoxesRefreshListener.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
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

import com.tortedex.beqbe.adapters.BoxesAdapter;
import com.tortedex.beqbe.callbacks.RecyclerItemTouchListener;
import com.tortedex.beqbe.controllers.BoxesRepository;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.BoxesNew;
import com.tortedex.beqbe.services.MyIntentService;

public class ProfileActivity2 extends ProfileBaseActivity  {

    SwipeRefreshLayout refreshLayout;
    private BroadcastReceiver receiver;

    /**
     * Updated in place with clear and addAll rather than reassigned; the adapter is built from
     * this object.
     */
    BoxesNew boxes = new BoxesNew();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // profile may still be null here, so the header is only filled when it is already set.
        if (profile != null) {
            updateHeader();
        }
        View rootView = findViewById(R.id.app_bar);
        initCubeMenu((ViewGroup) (rootView).getParent());
        ((TextView)findViewById(R.id.textViewSubtitle)).setText(R.string.colecciones);

        RecyclerView collectionsRecyclerView =  findViewById(R.id.recycler_view);
        if (isMine) {
            // A null cache result leaves the list empty; a non-null one replaces its contents
            // wholesale.
            BoxesNew fetchedBoxes = BoxesRepository.getInstance(this).getBoxes();
            if (fetchedBoxes != null) {
                boxes.clear();
                boxes.addAll(fetchedBoxes);
            }
        }

        findViewById(R.id.shareProfileBtn).setVisibility(View.GONE);
        findViewById(R.id.editProfileBtn).setVisibility(View.GONE);

        BoxesAdapter adapter = new BoxesAdapter(boxes);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getApplicationContext(), 2);
        collectionsRecyclerView.setLayoutManager(gridLayoutManager);
        collectionsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        collectionsRecyclerView.setAdapter(adapter);
        collectionsRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this,
                new BoxClickCallback(this))

        );


        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        // The spinner is switched on before every fetch, even when cached boxes are already on
        // screen.
        refreshLayout.setRefreshing(true);
        MyIntentService.startGetBoxes(ProfileActivity2.this, profileId);

        refreshLayout.setOnRefreshListener(new BoxesRefreshListener(this));

        // Registered only in onResume, which runs after the fetch above has been started.
        receiver = new ProfileDataReceiver(this, adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
        // Stops the spinner and unregisters, so a boxes reply arriving while paused is not
        // received.
        refreshLayout.setRefreshing(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // GET_PROFILE replies go to the same ProfileDataReceiver as the boxes results.
        IntentFilter intentFilter =  new IntentFilter("com.tortedex.beqbe.services.action.GET_BOXES");
        intentFilter.addAction("com.tortedex.beqbe.services.action.GET_PROFILE");

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }
}
