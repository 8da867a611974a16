package com.tortedex.beqbe.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.tortedex.beqbe.adapters.ConversationsAdapter;
import com.tortedex.beqbe.callbacks.GestureItemTouchListener;
import com.tortedex.beqbe.controllers.ConversationsRepository;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Conversation;
import com.tortedex.beqbe.model.Conversations;
import com.tortedex.beqbe.model.Message;
import com.tortedex.beqbe.model.Messages;
import com.tortedex.beqbe.services.MyIntentService;

import java.util.ArrayList;
import java.util.Collections;

/**
 * List of conversations. It is seeded from ConversationsRepository and updated from service
 * results, where page 1 is merged and later pages appended. New-message events also update it.
 */
public class ConversationsFragment extends Fragment {

    public static ConversationsFragment newInstance() { return new ConversationsFragment(); }

    RecyclerView recyclerView;
    SwipeRefreshLayout mySwipeRefreshLayout;
    int page = 1; // page of conversations to fetch. When it is 1, received conversations are merged with the stored ones
    /**
     * When needsRefresh is set, the list is reloaded from the repository in onResume().
     */
    boolean initialLoad = true, mayHaveMore = false, needsRefresh = false, unusedFlag;
    Conversations conversations;
    ConversationsAdapter adapter;

    // Update the list of conversations with the stored conversation details and draw it
    private void refreshConversations() {
        // Cleared first, so the reload happens once per request.
        needsRefresh = false;

        ArrayList<Conversation> updatedConversations = ConversationsRepository
                .getInstance(getContext())
                .getConversations();

        // If there are stored conversations, redraw the list with them
        if (updatedConversations != null && !updatedConversations.isEmpty()) {
            Collections.sort(updatedConversations);
            // Taken before clear, so the old range can be removed from the adapter.
            int startingSize = conversations.size();
            conversations.clear();
            conversations.addAll(updatedConversations);
            adapter.notifyItemRangeRemoved(0, startingSize);
            adapter.notifyItemRangeInserted(0, conversations.size());
        }
    }

    //--------------------------------------------------------------------
    // initialize fragment
    //-------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored conversations are shown before the service answers; page 1 is requested right
        // away.
        conversations = ConversationsRepository
                .getInstance(getContext())
                .getConversations();

        if (conversations == null) {
            conversations = new Conversations();
        }

        adapter = new ConversationsAdapter(this.conversations);

        MyIntentService.startActionGetConversations(getContext(), 1);
    }

    //--------------------------------------------------------------------
    // attach fragment
    //--------------------------------------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    //--------------------------------------------------------------------
    // UI configuration
    //--------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.conversations_fragment, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The refresh indicator stays on while there is nothing to show.
        if (this.conversations.isEmpty()) {
            this.initialLoad = true;
            mySwipeRefreshLayout.setRefreshing(true);
        }

        mySwipeRefreshLayout.setOnRefreshListener(new ConversationsRefreshListener(this));

        setupRecyclerView();
    }

    public void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ConversationsScrollListener(this));
        recyclerView.addOnItemTouchListener(new GestureItemTouchListener(getContext(),
                recyclerView,
                new ConversationItemClickListener(this)));
    }

    // Append new conversations in memory and draw them
    private void appendConversations(Conversations receivedConvs) {
        int oldSize = this.conversations.size();
        // newSize equals oldSize only when exactly one conversation arrives. With oldSize 20, 1
        // received gives 20 and a single insert at 20; 5 received gives 24 and a range of 5 from
        // 20.
        int newSize = this.conversations.size() + receivedConvs.size() - 1; // we substract one because we will be adding from oldSize to oldSize+X, but inserting in position oldSize+X-1

        this.conversations.addAll(receivedConvs);

        if (oldSize == newSize) {
            adapter.notifyItemInserted(oldSize);
        } else {
            adapter.notifyItemRangeInserted(oldSize, receivedConvs.size());
        }
    }

    // Merge new conversations in memory and draw them
    private void mergeConversations(Conversations receivedConvs) {
        boolean alreadyExisted;

        // Special case, the initial conversations array is empty. Simply add all of the received convs
        if (this.conversations.size() == 0) {
            this.conversations.addAll(receivedConvs);
            adapter.notifyItemRangeInserted(0, receivedConvs.size());
        } else {
            int startingSize = this.conversations.size();
            Conversations newConvs = new Conversations(); // the received conversations that were not in our memory

            // iterate through all the received conversations and find out what to do about them
            int convIndex = -1;
            for (Conversation receivedConv : receivedConvs) {
                alreadyExisted = false;

                // See if this conversation already exists in our memory
                for (Conversation existingConv : this.conversations) {
                    // A received conversation matches by conversation id, or else by the other
                    // user's id.
                    if (receivedConv.id == existingConv.id) {
                        alreadyExisted = true;
                        convIndex = this.conversations.indexOf(existingConv);
                        break;
                    } else if (receivedConv.conversator != null && existingConv.conversator != null &&
                            receivedConv.conversator.user_id == existingConv.conversator.user_id) {
                        alreadyExisted = true;
                        convIndex = this.conversations.indexOf(existingConv);
                        break;
                    }
                }

                // if the conversation did not exist, keep it to add it to the array.
                // if the conversation did already exist, update it to the latest version
                // and redraw it
                if (!alreadyExisted) {
                    newConvs.add(receivedConv);
                } else {
                    if (convIndex < 0) {
                        continue;
                    }

                    Conversation existingConv = this.conversations.get(convIndex);
                    // Only unread, text and date are copied into the existing entry; other fields
                    // keep their stored values.
                    if (!receivedConv.equals(existingConv)) {
                        existingConv.unread = receivedConv.unread;
                        existingConv.text = receivedConv.text;
                        existingConv.date = receivedConv.date;
                        adapter.notifyItemChanged(convIndex, existingConv);
                    }
                }
            }

            // if we added at least one new conversation at the top, everyone else gets pushed down
            if (!newConvs.isEmpty()) {
                // New conversations go to the top, in received order.
                this.conversations.addAll(0, newConvs);
                adapter.notifyItemRangeInserted(0, newConvs.size());
            } else {
                adapter.notifyItemRangeChanged(0, startingSize);
            }
        }
    }

    //--------------------------------------------------------------------
    // when a new set of conversations is received, the method refreshes the adapter
    //--------------------------------------------------------------------

    public void onConversationsReceived(Conversations receivedConvs) {
        mySwipeRefreshLayout.setRefreshing(false);
        // The page asked for by the scroll listener has arrived, so the next one may be asked for.
        unusedFlag = false;

        // The indicator stops even for a null or empty result; page and mayHaveMore then stay
        // unchanged.
        if (receivedConvs == null || receivedConvs.isEmpty()) {
            return;
        }

        // Merge the conversations or append them depending on the use case
        if (this.page == 1) {
            mergeConversations(receivedConvs);
        } else {
            appendConversations(receivedConvs);
        }

        // Set the next page and whether or not there may be more results
        if (this.conversations.size() > 0) {
            // Integer division already truncates: 45 conversations give page 2, and 20 or fewer
            // give 1. mayHaveMore is true only for exact multiples of 20, e.g. 40 but not 45.
            this.page = Math.max(1, this.conversations.size() / 20);
        } else {
            this.page = 1;
        }

        this.mayHaveMore = this.conversations.size() % 20 == 0;
    }

    //--------------------------------------------------------------------
    // notify when a new message is received and refresh the adapter
    //--------------------------------------------------------------------

    public void onNewMessage(Message message) {
        // Loops over a copy. conversations is unchanged until the match, so the copy's index is
        // valid in it, and the loop ends right after the move.
        Conversations copy = new Conversations(conversations);
        for (Conversation conv : copy) {
            // A new message matches a conversation when its sender is that conversation's other
            // user.
            boolean sameConversation = conv.conversator != null && conv.conversator.user_id == message.sender_id;
            if (sameConversation) {
                int index = copy.indexOf(conv);
                Conversation localConv = conversations.get(index);
                localConv.text = message.text;
                localConv.date = message.date;
                localConv.unread = true;

                // If a messages was not perviously defined, set a new (empty) array
                if (localConv.messages == null) {
                    localConv.messages = new Messages();
                }

                // Add the message to the messages array
                localConv.messages.add(message);

                // Moved to the top unless it is already first.
                if (index > 0) {
                    conversations.remove(index);
                    conversations.add(0, localConv);
                    adapter.notifyItemMoved(index, 0);
                    adapter.notifyItemChanged(0, localConv);
                } else {
                    adapter.notifyItemChanged(0, localConv);
                }
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //--------------------------------------------------------------------
    // stop refreshing and remove the flag that tells the conversation list is shown
    //--------------------------------------------------------------------

    @Override
    public void onPause() {
        super.onPause();
        mySwipeRefreshLayout.setRefreshing(false);
        // When context is null, the flag is left set.
        Activity context = getActivity();

        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove("is_in_conv_list");
            editor.apply();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences settings = getActivity().getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Set here and removed in onPause(), so the key marks the conversation list as shown.
        editor.putBoolean("is_in_conv_list", true);
        editor.apply();

        // Reloads only when flagged and there is a list and adapter to redraw.
        if (needsRefresh && this.conversations != null && !this.conversations.isEmpty() && adapter != null) {
            refreshConversations();
        }
    }
}
