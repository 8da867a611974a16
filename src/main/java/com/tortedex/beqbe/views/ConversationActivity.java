package com.tortedex.beqbe.views;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.tortedex.beqbe.adapters.ChatMessagesAdapter;
import com.tortedex.beqbe.callbacks.GestureItemTouchListener;
import com.tortedex.beqbe.controllers.ConversationsRepository;
import com.tortedex.beqbe.controllers.MessageFileStore;
import com.tortedex.beqbe.controllers.ProfileController;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Conversation;
import com.tortedex.beqbe.model.Friend;
import com.tortedex.beqbe.model.Message;
import com.tortedex.beqbe.model.Messages;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.services.MyIntentService;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

/**
 * Chat screen for one other user. It opens with either an existing Conversation or a Friend with
 * no conversation yet. Messages are cached in a "<user_id>.json" file in the app files directory.
 */
public class ConversationActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView titleConv;
    EditText messageEditTxt;
    SwipeRefreshLayout swipeRefresh;

    /**
     * True when nothing was loaded at creation. sendMessage clears it on the first send, so a
     * friend conversation is added to the repository only once.
     */
    boolean noMessagesYet;
    Messages messages = new Messages();
    ChatMessagesAdapter messagesAdapter;
    Conversation conversation = null;
    Friend friend = null;
    Profile profile; // the profile of the logged in user
    private BroadcastReceiver receiver;
    /**
     * Stays "" when the conversation has no thumbnail.
     */
    String thumbnail = "";

    // Descrip: this method stores in the settings which conversation is open now.
    //          That can be either an existing conversation, or a conversation with a friend
    //          that has not taken place yet
    private void saveOpenConversation() {
        // -1 means no other user is known, and nothing is written then.
        int mUserId = -1;

        // An existing conversation takes priority over a friend when both are set.
        if (conversation != null && conversation.conversator != null) {
            mUserId = conversation.conversator.user_id;
        } else if (friend != null) {
            mUserId = friend.user_id;
        }

        if (mUserId != -1) {
            SharedPreferences settings = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // onPause removes this key, so it is present only while this screen is resumed.
            editor.putInt("open_conv", mUserId);
            editor.apply();
        }
    }

    void goBack(){
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        ButterKnife.bind(this);
        String otherUserName = "";

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // Only one extra is read. If both keys are present, "conversation" wins and friend
            // stays null.
            if (extras.containsKey("conversation")) {
                conversation = (Conversation)extras.getSerializable("conversation");
            } else if (extras.containsKey("friend")) {
                friend = (Friend)extras.getSerializable("friend");
            }
        }

        if (conversation != null && conversation.conversator != null) {
            if (!TextUtils.isEmpty(conversation.conversator.name)) {
                otherUserName = conversation.conversator.name;
                titleConv.setText(otherUserName);
            }

            if (!TextUtils.isEmpty(conversation.conversator.thumbnail)) {
                thumbnail = conversation.conversator.thumbnail;
            }

            if (messages.isEmpty()) {
                // Load messages stored in a JSON file
                String fileName = conversation.conversator.user_id + ".json";
                MessageFileStore mfs = MessageFileStore.forFile(new File(getFilesDir(), fileName));
                messages = mfs.readMessages(true);
                // A null result is replaced by an empty list, so the later isEmpty and size calls
                // work.
                if (messages == null) {
                    messages = new Messages();
                } else{
                    // onPause and sendMessage treat the last element as the latest message, so the
                    // list is kept in Message's natural order.
                    Collections.sort(messages);
                }

                // Local messages are shown first; the server fetch is started whatever the file
                // held.
                MyIntentService.startActionGetMessages(this, conversation.conversator.user_id);
            }
        } else if (friend != null){
            otherUserName = friend.name;
            titleConv.setText(otherUserName);
            thumbnail = friend.thumbnail;
        }

        // Must run after the file load above.
        noMessagesYet = messages.isEmpty();

        // Get user profile
        profile = ProfileController.getInstance(this).getProfile();
        if (profile != null) {
            // We already have the profile, lets use it
            setupViews(profile, thumbnail);
        } else {
            // We do not have a profile yet, so request it through MyIntentService
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.alertsSwipe);
            swipeRefresh.setRefreshing(true);
            // The profile is asked for by the user's id, 0 when none was ever saved.
            int profileId = getSharedPreferences("MyApp_Settings", MODE_PRIVATE).getInt("com.tortedex.beqbe.USER_ID", 0);
            MyIntentService.startActionGetProfile(this, profileId, true);
        }

        // Created once here and reused by every onResume and onPause pair.
        receiver = new ConversationMessageReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Save that the we are not in any conversation
        SharedPreferences settings = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Paired with saveOpenConversation, which onResume calls to write the key again.
        editor.remove("open_conv");
        editor.apply();

        if (conversation != null && !messages.isEmpty()) {
            // Save messages and last text as part of the conversation
            if (conversation.messages == null) {
                conversation.messages = new Messages();
            } else {
                // Refilled in place, which keeps the existing Messages instance.
                conversation.messages.clear();
            }
            conversation.messages.addAll(messages);
            // The last message supplies the preview text and date.
            conversation.text = messages.get(messages.size() - 1).text;
            conversation.date = messages.get(messages.size() - 1).date;
            conversation.unread = false; // We are in the conversation so it is read

            // Update the conversation in the conversations repository.
            ConversationsRepository
                    .getInstance(this)
                    .updateConversation(conversation);
        } else if (friend != null && !messages.isEmpty()) {
            // Save the friend we were talking to as a new conversation
            ConversationsRepository
                    .getInstance(this)
                    .addFriendConversation(friend, messages.get(0));
        }

        // 0 means no other user is known; the mark-read request is then skipped.
        int otherUserId = 0;
        if (conversation != null) {
            if (conversation.conversator != null)
                otherUserId = conversation.conversator.user_id;
        } else if (friend != null) {
            otherUserId = friend.user_id;
        }

        // Tell the service which is the last message of this conversation
        if (messages != null && !messages.isEmpty() && otherUserId != 0) {
            // The id of the newest (last) message is sent along with the other user's id.
            int lastMessageId = messages.get(messages.size() - 1).id;
            MyIntentService.startActionMarkMessagesRead(this, lastMessageId, otherUserId);
        }

        // swipeRefresh is assigned on both onCreate paths.
        swipeRefresh.setRefreshing(false);

        // Descrip: Unregister the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Written again on every resume because onPause removes it.
        saveOpenConversation();

        // Descrip: Create an IntentFilter of broadcasts that we want this activity to receive.
        IntentFilter filter = new IntentFilter("com.tortedex.beqbe.services.action.GET_MESSAGES");
        filter.addAction("com.tortedex.beqbe.services.action.CREATE_MESSAGE");
        filter.addAction("com.tortedex.beqbe.services.action.NEW_MESSAGE_RECEIVED");
        filter.addAction("com.tortedex.beqbe.services.action.UPDATE_MESSAGES");
        // The profile asked for in onCreate when none was stored arrives on GET_PROFILE.
        filter.addAction("com.tortedex.beqbe.services.action.GET_PROFILE");

        // Descrip: Register the receiver for these broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Shows the message at once, appends it to the local JSON file, then starts the service send.
     * The emptiness check runs on the trimmed text. Until the profile has arrived there is no
     * sender, so a tap does nothing and the text stays in the field.
     */
    void sendMessage(){
        if (profile == null)
            return;

        if (TextUtils.isEmpty(messageEditTxt.getText().toString().trim())) {
            Toast.makeText(this, "The text can not be empty", Toast.LENGTH_SHORT).show();
        } else {
            int otherUserId = 0;
            boolean is_new_beqbe_conversation = false;
            String theMessage = messageEditTxt.getText().toString().trim();
            // The field is cleared before the send starts, so the text survives only in
            // theMessage.
            messageEditTxt.setText("");

            // Look for the ID of the user we are talking to
            if (conversation != null) {
                otherUserId = conversation.conversator.user_id;
            } else if (friend != null) {
                otherUserId = friend.user_id;
                // Only a friend chat without a conversation uses startActionMessageFriend; an
                // existing conversation sends a reply.
                is_new_beqbe_conversation = true;
            }

            Message aMessage = new Message();
            aMessage.text = theMessage;
            aMessage.date = Calendar.getInstance().getTime();
            // Sent as the logged-in user, and marked read because it is our own.
            aMessage.sender_id = profile.creator_user_id;
            aMessage.unread = false;

            // Add the message to the list
            messages.add(aMessage);
            // Appended at the end, so its index is size - 1: with 5 messages, 4.
            messagesAdapter.notifyItemInserted(messages.size() - 1);
            recyclerView.smoothScrollToPosition(messages.size() - 1);

            // Only the first message to a friend creates the repository entry.
            if (noMessagesYet && friend != null) {
                // Add this conversation to the conversations repository
                noMessagesYet = false;
                ConversationsRepository
                        .getInstance(this)
                        .addFriendConversation(friend, aMessage);
            }

            // Save the message in the JSON
            MessageFileStore mfs = MessageFileStore.forFile(new File(getFilesDir(),
                    otherUserId + ".json"));
            mfs.appendMessage(aMessage);

            // With no known user id, the message is stored locally only.
            if (otherUserId != 0) {
                swipeRefresh.setRefreshing(true);
                if( is_new_beqbe_conversation ) {
                    // Start a service to send a message to a beqber
                    MyIntentService.startActionMessageFriend(this, otherUserId, theMessage);
                } else {
                    // Start a service to send a reply to a conversation
                    MyIntentService.startActionMessageFriend(this, otherUserId, theMessage);
                }
            }
        }
    }

    //--------------------------------------------------------------------
    // Set up the recyclerView
    //-------------------------------------------------------------------
    void setupViews(Profile profile, String friendThumbnail) {
        // Descrip: initialize the adapter and set it to the RecyclerView
        messagesAdapter = new ChatMessagesAdapter(messages, profile.creator_user_id, profile.thumbnail, friendThumbnail);

        // Descrip: initialize swipeRefreshLayout and set its refresh listener
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.alertsSwipe);

        // if this is an existing conversation without messages, show the refresh indicator while we sync its messages
        if(conversation != null && messages.isEmpty())
            this.swipeRefresh.setRefreshing(true);

        this.swipeRefresh.setOnRefreshListener(new ConversationRefreshListener(this));

        // Descrip: initialize the layout manager and apply it to the RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);

        // This runs only with a non-null profile, because the adapter above is built from its
        // creator_user_id and thumbnail.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(messagesAdapter);

        recyclerView.addOnItemTouchListener(new GestureItemTouchListener(this,
                recyclerView,
                new ConversationOtherProfileListener(this)));
    }
}
