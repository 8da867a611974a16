/*
 * Shows a profile's creations in a three-column grid, either all of them or only those of one box
 * named by the BOX_ID extra. For the owner it first fills the list from a cache,
 * CreationsRepository for the full list or a per-box JSON file in the app's files directory, then
 * requests fresh data from MyIntentService. ProfileCreationsReceiver, registered only while
 * resumed, handles the replies, and each onResume reloads the owner's unfiltered list from the
 * repository.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortedex.beqbe.adapters.CreationsAdapter;
import com.tortedex.beqbe.controllers.CreationsFileController;
import com.tortedex.beqbe.controllers.CreationsRepository;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Creations;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;

public class ProfileActivityCreations extends ProfileBaseActivity {

    private BroadcastReceiver receiver;
    Creations creations = new Creations();
    boolean filteredByBox = false;
    /**
     * 0 means no box filter; it comes from the BOX_ID extra and is 0 when the intent has no
     * extras.
     */
    int boxId;
    CreationsAdapter adapter;

    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        updateHeader();

        View rootView = findViewById(R.id.app_bar);
        initCubeMenu((ViewGroup) (rootView).getParent());

        TextView subtitleView = findViewById(R.id.textViewSubtitle);

        Bundle extras = getIntent().getExtras();
        String boxName = "";
        if (extras != null) {
            boxId = extras.getInt("com.tortedex.beqbe.BOX_ID", 0);
            // Used only for the subtitle when a box filter is active; defaults to an empty name.
            boxName = extras.getString("box_name", "");

        }
        else {
            boxId = 0;
        }
        Creations fetchedCreations = null;

        if (isMine) {
            if (boxId == 0) {
                fetchedCreations = CreationsRepository.getInstance(this).getCreations();
            }
            else {
                // Each box has its own cache file named after its id, for example box 42 is read
                // from 42.json under getFilesDir().
                File file = new File(getFilesDir(), boxId + ".json");
                fetchedCreations = CreationsFileController.getInstance().loadCreations(file);
            }
        }
        // Other users never read a cache, so fetchedCreations stays null for them and the list
        // starts empty.
        if (fetchedCreations != null) {
            creations.clear();
            creations.addAll(fetchedCreations);
        }
        // A box filter fetches through startGetCubesFromBox rather than startGetCreations and
        // shows the box name in the subtitle.
        if (boxId != 0) {
            filteredByBox = true;
            MyIntentService.startGetCubesFromBox(this, boxId, isMine);
            subtitleView.setText(String.format(getString(R.string.colecciones_unica), boxName));
        }
        else {
            MyIntentService.startGetCreations(this, profileId);
            // For another user's full list the subtitle is INVISIBLE, keeping its space in the
            // layout, unlike GONE.
            if (!isMine)
                subtitleView.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.shareProfileBtn).setVisibility(View.GONE);
        findViewById(R.id.editProfileBtn).setVisibility(View.GONE);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Same three-way split as the grid's span count, minus a dpToPx(7.5) margin per column.
        int columnWidth = size.x / 3 - AppUtils.dpToPx(7.5);
        RecyclerView creationsRecyclerView = findViewById(R.id.recycler_view);
        adapter = new CreationsAdapter(creations, columnWidth, profileId);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getApplicationContext(), 3);

        creationsRecyclerView.setLayoutManager(gridLayoutManager);
        creationsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        creationsRecyclerView.setAdapter(adapter);


        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        // The spinner only starts when no cached creations were shown.
        if (creations.isEmpty()) {
            refreshLayout.setRefreshing(true);
        }
        refreshLayout.setOnRefreshListener(new ProfileCreationsRefreshListener(this));

        receiver = new ProfileCreationsReceiver(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when this instance is reused; onCreate does not run
        // again, so boxId and the list stay as first loaded.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
        refreshLayout.setRefreshing(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the owner's unfiltered view reloads from CreationsRepository on each resume, and
        // the adapter is told the whole data set changed.
        if (isMine && adapter != null && boxId == 0) {
            Creations fetchedCreations = CreationsRepository.getInstance(this)
                    .getCreations();
            if (fetchedCreations != null)  {
                creations.clear();
                creations.addAll(fetchedCreations);
                adapter.notifyDataSetChanged();
            }
        }

        // Replies for GET_CREATIONS and GET_PROFILE go to ProfileCreationsReceiver while the
        // activity is resumed.
        IntentFilter intentFilter =  new IntentFilter("com.tortedex.beqbe.services.action.GET_CREATIONS");
        intentFilter.addAction("com.tortedex.beqbe.services.action.GET_PROFILE");

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }
}
