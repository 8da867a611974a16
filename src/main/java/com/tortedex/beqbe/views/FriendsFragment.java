/*
 * Shows the user's friends in a paged, pull-to-refresh list. onCreate seeds the list from the
 * friend cache and asks the background service for page 1. Loaded pages come back through
 * onFriendsLoaded, which merges page 1 at the top or appends later pages, saves the whole list
 * back to the cache and recomputes the page counters. The list, adapter and counters are shared
 * with the scroll, refresh and click listeners, which get this fragment.
 */
package com.tortedex.beqbe.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.tortedex.beqbe.adapters.FriendsAdapter;
import com.tortedex.beqbe.callbacks.GestureItemTouchListener;
import com.tortedex.beqbe.controllers.FriendCache;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Friend;
import com.tortedex.beqbe.model.Friends;
import com.tortedex.beqbe.services.MyIntentService;

public class FriendsFragment extends Fragment {

    /**
     * Both views are set by FriendsFragment_ViewBinding during ButterKnife.bind in onCreateView,
     * so they are null before that.
     */
    RecyclerView recyclerView;
    SwipeRefreshLayout mySwipeRefreshLayout;

    /**
     * Paging state read and written by the scroll and refresh listeners as well as by
     * onFriendsLoaded.
     */
    boolean isLoading;
    int page = 1;
    boolean isFirstLoad = true;
    boolean hasMorePages = false;

    private FriendsAdapter adapter;

    /**
     * The same list instance the adapter shows; it is only changed in place, so adapter
     * notifications stay in step with it.
     */
    Friends friends;

    public static FriendsFragment newInstance() {
        FriendsFragment fragment = new FriendsFragment();
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner so it is not left running when the screen comes back.
        mySwipeRefreshLayout.setRefreshing(false);
    }

    public void setupRecyclerView() {
        // Setup RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new FriendsScrollListener(this));

        recyclerView.addOnItemTouchListener(new GestureItemTouchListener(getContext(), recyclerView, new FriendClickListener(this)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing cache entry gives an empty list, so friends is never null after this.
        friends = FriendCache.getInstance(getContext()).getFriends();
        if (friends == null)
            friends = new Friends ();

        adapter = new FriendsAdapter(friends);

        // Only starts the request; the reply reaches this fragment through onFriendsLoaded.
        MyIntentService.startActionGetFriends(getContext(), 1);
    }

    /**
     * Adds a later page at the end and notifies only the new rows.
     */
    private void appendFriends(Friends favorites) {
        int positionStart = friends.size();
        int itemCount = friends.size() + favorites.size() - 1;

        friends.addAll(favorites);

        // The two counts are equal only for one new item: with 20 friends and 1 received, both are
        // 20 and a single insert at 20 is notified.
        if(positionStart == itemCount)
            adapter.notifyItemInserted(positionStart);
        else
            adapter.notifyItemRangeInserted(positionStart, favorites.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conversations_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // An empty list, from no cache entry, shows the spinner until the first page arrives.
        if(friends.isEmpty()) {
            isFirstLoad = true;
            mySwipeRefreshLayout.setRefreshing(true);
        }

        mySwipeRefreshLayout.setOnRefreshListener(new FriendsRefreshListener(this));

        setupRecyclerView();
    }

    /**
     * Puts friends from a fresh page 1 at the top, without adding any whose id is already listed.
     */
    private void mergeNewFriends(Friends received) {
        if(friends.size() == 0) {
            friends.addAll(received);
            adapter.notifyItemRangeInserted(0, received.size());
        } else {
            Friends filtered = new Friends();

            // Each received friend is checked against the whole current list, so the cost grows
            // with both sizes.
            for (Friend n : received) {
                boolean found = false;
                for (Friend u : friends) {
                    if (n.id == u.id) {
                        found = true;
                        break;
                    }
                }

                if (!found)
                    filtered.add(n);
            }

            // New friends go to the front, keeping their received order, so the change is reported
            // as an insert at 0.
            friends.addAll(0, filtered);

            adapter.notifyItemRangeInserted(0, filtered.size());
        }
    }

    public void onFriendsLoaded(Friends loadedFriends) {
        mySwipeRefreshLayout.setRefreshing(false);
        // The page asked for by the scroll listener has arrived, so the next one may be asked for.
        isLoading = false;

        // A null or empty result leaves the list, page and hasMorePages unchanged.
        if (loadedFriends != null && !loadedFriends.isEmpty()) {
            if(page == 1)
                mergeNewFriends(loadedFriends);
            else
                appendFriends(loadedFriends);

            // Save new list
            FriendCache.getInstance(getContext()).saveFriends(friends);

            // The page is derived from the list size: 45 friends give page 2, and 40 give page 2
            // too; fewer than 20 give page 1.
            if(friends.size() > 0)
                page = Math.max(1, friends.size() / 20);
            else
                page = 1;

            // A full last page suggests more remain: 40 friends give true, 45 give false.
            hasMorePages = (friends.size() % 20) == 0;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
