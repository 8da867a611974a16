/*
 * Shows the cubes of one box in a three-column grid. The box arrives as the BOX extra and its id
 * drives MyIntentService.startGetCubesFromBox; replies come back as local broadcasts handled by
 * ProfileCubesReceiver, which holds the adapter and is registered only while resumed.
 * Pull-to-refresh goes through ProfileRefreshListener, and the shared layout's share and edit
 * buttons are hidden.
 */
package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import com.tortedex.beqbe.adapters.CubesAdapter;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Box;
import com.tortedex.beqbe.model.Cubes;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.utils.AppUtils;

public class ProfileActivity extends ProfileBaseActivity {

    Box box;
    SwipeRefreshLayout refreshLayout;
    private BroadcastReceiver receiver;

    Cubes cubes = new Cubes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        updateHeader();

        View rootView = findViewById(R.id.app_bar);
        initCubeMenu((ViewGroup) (rootView).getParent());

        Bundle extras = getIntent().getExtras();

        // The activity needs a BOX extra: box.name and box.id are read below without a null check.
        if (extras != null && extras.getSerializable("com.tortedex.beqbe.BOX") != null) {

            box = (Box) extras.getSerializable("com.tortedex.beqbe.BOX");

        }

        TextView subtitleView = findViewById(R.id.textViewSubtitle);
        SharedPreferences prefs = getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        // Defaults to 0 when no profile id is stored; the value is handed to CubesAdapter.
        int profile_id = prefs.getInt("profile_id", 0);

        if (isMine) {
            if (cubes == null)
                cubes = new Cubes();
        }

        subtitleView.setText(String.format(getString(R.string.colecciones_unica), box.name));

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The display width is split in three for the 3-span grid and a fixed dpToPx(7.5) margin
        // is taken off each column; a 1080 px display gives 360 minus that margin.
        int columnWidth = size.x / 3 - AppUtils.dpToPx(7.5);

        RecyclerView cubesRecyclerView =  findViewById(R.id.recycler_view);
        CubesAdapter adapter = new CubesAdapter(cubes, columnWidth, profile_id);

        findViewById(R.id.shareProfileBtn).setVisibility(View.GONE);
        findViewById(R.id.editProfileBtn).setVisibility(View.GONE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getApplicationContext(), 3);
        cubesRecyclerView.setLayoutManager(gridLayoutManager);
        cubesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        cubesRecyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        // Only the owner's view starts with the spinner on; for other users the subtitle is hidden
        // instead and no spinner is started.
        if (isMine)
            refreshLayout.setRefreshing(true);
        else
            subtitleView.setVisibility(View.GONE);

        refreshLayout.setOnRefreshListener(new ProfileRefreshListener(this));

        // The receiver gets the same adapter the grid uses; it is registered only in onResume,
        // after onCreate has already started the fetch.
        receiver = new ProfileCubesReceiver(this, adapter);
        MyIntentService.startGetCubesFromBox(this, box.id, isMine);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
        // Pausing stops the spinner and unregisters, so a reply arriving while paused is not
        // received and the grid keeps its current contents.
        refreshLayout.setRefreshing(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // GET_PROFILE replies also reach ProfileCubesReceiver alongside the cube results.
        IntentFilter intentFilter =  new IntentFilter("com.tortedex.beqbe.services.action.GET_CUBES_FROM_BOX");
        intentFilter.addAction("com.tortedex.beqbe.services.action.GET_PROFILE");

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }
}
