/*
 * Robolectric tests that drive the contacts, invitation, conversation, friends, chat, alerts and
 * push screens the way users would, against the test server that ScreenTestSupport sets up. Each
 * test first builds its world by signing up users in turn and making MyIntentService calls
 * followed by run(). It then switches user with logIn before it opens a screen. Screens are opened
 * with open or built with Robolectric, then touched with tap, click and type. serve() follows each
 * step that waits on a server answer. Results are read from the views, from the app's singleton
 * caches and repositories, from the per-user message files and from the intents a screen starts.
 */
package com.tortedex.beqbe.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.jobdispatcher.JobService;
import com.google.firebase.messaging.RemoteMessage;
import com.tortedex.beqbe.controllers.AlertCache;
import com.tortedex.beqbe.controllers.ContactsController;
import com.tortedex.beqbe.controllers.ConversationsRepository;
import com.tortedex.beqbe.controllers.FriendCache;
import com.tortedex.beqbe.controllers.MessageFileStore;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Conversation;
import com.tortedex.beqbe.model.Friend;
import com.tortedex.beqbe.model.Friends;
import com.tortedex.beqbe.model.Messages;
import com.tortedex.beqbe.model.User;
import com.tortedex.beqbe.services.MyFirebaseMessagingService;
import com.tortedex.beqbe.services.MyIntentService;
import com.tortedex.beqbe.services.MyJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Contacts to follow and invite, conversations, friends, chat, alerts and push. */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest extends ScreenTestSupport {
    /**
     * Prefix of the service action names; A + "GET_MESSAGES" and the like are the actions whose
     * resulting intent only(...) returns.
     */
    private static final String A = "com.tortedex.beqbe.services.action.";

    @Test
    public void contactsWithAnAccountAreFollowedThenInvitationsFollow() throws Exception {
        // Ana's profile id is read right after her signUp, before the second signUp makes another
        // user current; that user then looks for Ana among the contacts.
        User ana = signUp();
        int anaProfile = profileId();
        signUp();
        // With the permission but no address book on the phone, nobody is found.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The count comes straight from the adapter, because an empty list has no rows for texts()
        // to read.
        assertEquals(0, ((RecyclerView) open(ContactsActivity.class).findViewById(R.id.contacts_recycler)).getAdapter().getItemCount());
        // Clears what the first ContactsActivity left in the app's singletons, so the next opening
        // reads the address book anew instead of reusing the empty result.
        resetSingletons();
        // Two addresses: Ana's, which has an account, and one without. Only Ana's shows on this
        // screen; the other belongs to the invitation list.
        addressBook(ana.email, "carla@mail.example");

        ContactsActivity contacts = open(ContactsActivity.class);
        RecyclerView list = contacts.findViewById(R.id.contacts_recycler);
        assertEquals(Arrays.asList("Ana"), texts(list, R.id.friend_name));
        // The select-all label counts the listed contacts, here one.
        assertEquals("Select all (1)", text(contacts, R.id.btnSelect));
        // Tapping row 0 selects Ana; btnFollow then follows every selected contact.
        tap(list, 0);
        click(contacts, R.id.btnFollow);

        // Once followed, Ana's row leaves the list.
        assertEquals(0, list.getAdapter().getItemCount());
        // The controller keeps no friend after following, so the follow is checked on the server
        // through GET_BEQBE_CONTACTS instead.
        assertTrue(ContactsController.getInstance(app).getFriends().isEmpty());
        MyIntentService.startActionGetFriends(app, 1);
        Friends friends = (Friends) only(A + "GET_BEQBE_CONTACTS").getSerializableExtra("friends");
        // Page 1 of friends holds Ana's profile id, which proves the follow reached the server.
        assertEquals(anaProfile, friends.get(0).id);
        pressOk(R.string.following_requests_sended_msg);
        // After OK on the follow-requests notice, the next screen started is the invitation list.
        assertEquals(InviteContactsActivity.class.getName(), nextStarted(contacts).getComponent().getClassName());
    }

    @Test
    public void skippingToInvitationsSendsThePickedAddresses() {
        signUp();
        // Neither address belongs to a signed-up user in this test, so both are invitable.
        addressBook("carla@mail.example", "dario@mail.example");
        ContactsActivity contacts = open(ContactsActivity.class);
        // btnSaltar skips following and leads straight to InviteContactsActivity.
        click(contacts, R.id.btnSaltar);

        InviteContactsActivity invite = follow(contacts, InviteContactsActivity.class);
        RecyclerView list = invite.findViewById(R.id.contacts_recycler);
        assertEquals(Arrays.asList("carla@mail.example", "dario@mail.example"), texts(list, R.id.contact_email));
        // Row 1 is dario's address, the second one given to addressBook.
        tap(list, 1);
        click(invite, R.id.sendInvites);

        // The invited address leaves the list and the controller, and carla is the one left.
        assertEquals(Arrays.asList("carla@mail.example"), texts(list, R.id.contact_email));
        assertEquals(1, ContactsController.getInstance(app).getInvitableContacts().size());
        // No toast is shown; success is reported only by the dialog checked next.
        assertNull(ShadowToast.getLatestToast());
        pressOk(R.string.invites_sended_message);
        // OK on the invites notice closes the invitation screen.
        assertTrue(invite.isFinishing());
    }

    @Test
    public void conversationsListShowsWhoWroteAndOpensTheChatAsRead() {
        User ben = signUp();
        int benUser = userId();
        signUp();
        int anaUser = userId();
        // The second user, who is current, writes to Ben's user id; run() lets the queued send
        // complete before the switch to Ben.
        MyIntentService.startActionMessageFriend(app, benUser, "Hi Ben");
        run();
        logIn(ben.email);

        ConversationsActivity convs = open(ConversationsActivity.class);
        RecyclerView list = convs.findViewById(R.id.alertsRecyclerView);
        assertEquals(Arrays.asList("Ana"), texts(list, R.id.conversation_name));
        assertEquals(Arrays.asList("Hi Ben"), texts(list, R.id.conversation_text));
        // Opening the conversation list sets is_in_conv_list in the app's preferences.
        assertTrue(prefs().getBoolean("is_in_conv_list", false));
        tap(list, 0);

        // The conversation handed to the chat is already marked read, and so is the repository's
        // copy checked two lines on.
        Conversation opened = (Conversation) nextStarted(convs).getSerializableExtra("conversation");
        assertEquals(anaUser, opened.conversator.user_id);
        assertFalse(opened.unread);
        assertFalse(ConversationsRepository.getInstance(app).getConversations().get(0).unread);

        // Turned before its first answer, the list is made again from its saved state and each chat shows once; a new
        // message from the lower chat moves it up, renewed.
        signUp();
        MyIntentService.startActionMessageFriend(app, benUser, "Hi from Carla");
        run();
        logIn(ben.email);
        // recreate() runs right after setup() and before any serve(), so the rebuilt activity is
        // the one that receives the server answer.
        ConversationsActivity turned = Robolectric.buildActivity(ConversationsActivity.class).setup().recreate().get();
        serve();
        list = turned.findViewById(R.id.alertsRecyclerView);
        // Two rows, newest first: the chat from the third user sits above Ana's.
        assertEquals(Arrays.asList("Hi from Carla", "Hi Ben"), texts(list, R.id.conversation_text));
        // A push from Ana's user id, with a new message id, arrives while the rebuilt list is
        // showing.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(push("{\"id\":990,\"text\":\"Are you there?\",\"sender_id\":" + anaUser + "}"));
        serve();
        // Ana's chat moves to the top and shows the pushed text in place of "Hi Ben"; the other
        // chat drops to second.
        assertEquals(Arrays.asList("Are you there?", "Hi from Carla"), texts(list, R.id.conversation_text));
    }

    @Test
    public void friendsTabListsFollowedPeopleAndStartsANewChat() {
        signUp();
        int anaUser = userId();
        int anaProfile = profileId();
        signUp();
        // The second user follows Ana's profile, which is what puts her on the friends tab.
        MyIntentService.startFollowUser(app, anaProfile);
        run();

        ConversationsActivity convs = open(ConversationsActivity.class);
        // textViewContacts switches the same RecyclerView from conversations to friends.
        click(convs, R.id.textViewContacts);
        RecyclerView list = convs.findViewById(R.id.alertsRecyclerView);
        assertEquals(Arrays.asList("Ana"), texts(list, R.id.friend_name));
        // Showing the tab also fills FriendCache, looked up here by Ana's user id.
        assertEquals("Ana", FriendCache.getInstance(app).getFriend(anaUser).name);
        tap(list, 0);

        Intent chat = nextStarted(convs);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the Friend whose user_id is Ana's.
        assertEquals(anaUser, ((Friend) chat.getSerializableExtra("friend")).user_id);
    }

    @Test
    public void messageToAFriendIsShownKeptAndReachesTheOtherUser() {
        User ana = signUp();
        int anaUser = userId();
        // friendOf leaves a second user current, who follows Ana; the userId() right after belongs
        // to that user, here benUser.
        Friend friend = friendOf(profileId());
        int benUser = userId();

        ConversationActivity chat = open(ConversationActivity.class, new Intent(app, ConversationActivity.class).putExtra("friend", friend));
        type(chat, R.id.messageEditText, "Hello Ana");
        click(chat, R.id.sendMessage);

        assertEquals(Arrays.asList("Hello Ana"), texts(chat.findViewById(R.id.alertsRecyclerView), R.id.message_text));
        // The field is emptied after a successful send.
        assertEquals("", text(chat, R.id.messageEditText));
        // The sent message is kept in the file named after the other user's id.
        assertEquals("Hello Ana", messagesWith(anaUser).get(0).text);
        assertEquals(anaUser, ConversationsRepository.getInstance(app).getConversations().get(0).conversator.user_id);
        // Reading as Ana with benUser as the other side shows that the server holds the message,
        // with Ben as sender.
        logIn(ana.email);
        MyIntentService.startActionGetMessages(app, benUser);
        Messages received = (Messages) only(A + "GET_MESSAGES").getSerializableExtra("messages");
        assertEquals("Hello Ana", received.get(0).text);
        assertEquals(benUser, received.get(0).sender_id);
    }

    // The area's harmless mistake
    @Test
    public void emptyMessageIsRefusedWithAToastAndNothingIsSent() {
        User ana = signUp();
        int anaUser = userId();
        Friend friend = friendOf(profileId());
        int benUser = userId();

        ConversationActivity chat = open(ConversationActivity.class, new Intent(app, ConversationActivity.class).putExtra("friend", friend));
        // The field was never typed into, so the send is refused.
        click(chat, R.id.sendMessage);

        assertEquals("The text can not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.alertsRecyclerView)).getAdapter().getItemCount());
        // Before the user's profile has arrived there is no sender: the typed text waits in the field.
        new File(app.getFilesDir(), "profile.json").delete();
        // Built without serve(), so the profile request is still unanswered when send is tapped.
        ConversationActivity loading = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).putExtra("friend", friend)).setup().get();
        type(loading, R.id.messageEditText, "Hello Ana");
        loading.findViewById(R.id.sendMessage).performClick();
        assertEquals("Hello Ana", text(loading, R.id.messageEditText));
        // The late answer does not send the waiting text: no message file exists for Ana, and the
        // server holds nothing from Ben.
        serve();
        assertNull(messagesWith(anaUser));
        logIn(ana.email);
        MyIntentService.startActionGetMessages(app, benUser);
        assertTrue(((Messages) only(A + "GET_MESSAGES").getSerializableExtra("messages")).isEmpty());
    }

    @Test
    public void alertsFeedPagesOnScrollAndRefreshPutsNewAlertsOnTop() throws Exception {
        User ben = signUp();
        int benUser = userId();
        int benProfile = profileId();
        signUp();
        // Twenty-five messages to Ben, each giving him an alert, which is more than the first page
        // of 20.
        for (int i = 1; i <= 25; i++)
            MyIntentService.startActionMessageFriend(app, benUser, "Note " + i);
        run();
        logIn(ben.email);

        AlertsActivity alerts = open(AlertsActivity.class);
        RecyclerView list = alerts.findViewById(R.id.alertsRecyclerView);
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling far past the end asks for the next page, and serve() brings the remaining 5,
        // for 25 in all.
        list.scrollBy(0, 100_000);
        serve();
        assertEquals(25, list.getAdapter().getItemCount());

        signUp();
        int carlaUser = userId();
        // A third user follows Ben, which makes a 26th alert.
        MyIntentService.startFollowUser(app, benProfile);
        run();
        logIn(ben.email);
        refresh(alerts.findViewById(R.id.alertsSwipe));
        // The refresh adds the new alert to the loaded ones rather than reloading a single page:
        // 25 + 1 = 26.
        assertEquals(26, list.getAdapter().getItemCount());
        // Row 0 must be attached for texts() and findViewHolderForAdapterPosition, since both see
        // only laid-out rows.
        list.scrollToPosition(0);
        serve();
        assertTrue(texts(list, R.id.alert_text).get(0).endsWith("started following you"));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // Tapping the follow alert opens the follower's profile, carrying the user id under
        // com.tortedex.beqbe.USER_ID.
        assertEquals(carlaUser, nextStarted(alerts).getIntExtra("com.tortedex.beqbe.USER_ID", 0));

        // Another user on this phone, with one alert that is not among the kept ones, sees it on top.
        User dan = signUp();
        int danProfile = profileId();
        signUp();
        MyIntentService.startFollowUser(app, danProfile);
        run();
        logIn(dan.email);
        // Read before Dan's screen opens, so the count is what AlertCache already holds, which
        // does not include Dan's new alert.
        int kept = AlertCache.getInstance(app).getAlerts().size();
        list = open(AlertsActivity.class).findViewById(R.id.alertsRecyclerView);
        list.scrollToPosition(0);
        serve();
        // One more row than the cache held: the fetched alert is added on top of the kept ones.
        assertEquals(kept + 1, list.getAdapter().getItemCount());
        assertTrue(texts(list, R.id.alert_text).get(0).endsWith("started following you"));
    }

    // With nothing open
    @Test
    public void pushedMessageIsKeptAndNotifiedAndPushedAlertOpensTheAlerts() {
        User ben = signUp();
        int benUser = userId();
        signUp();
        int anaUser = userId();
        MyIntentService.startActionMessageFriend(app, benUser, "Hi Ben");
        run();
        logIn(ben.email);
        // Fetching conversations first puts Ana's chat in the repository, which the push then
        // updates.
        MyIntentService.startActionGetConversations(app, 1);
        run();

        // No screen is open, so the push must raise a notification.
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        fcm.onMessageReceived(push("{\"id\":990,\"text\":\"Are you there?\",\"sender_id\":" + anaUser + "}"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals("New message from Ana", title(notifications.getNotification(0)));
        // opens() takes the last intent of the notification's back stack, here the chat.
        assertEquals(ConversationActivity.class.getName(), opens(notifications.getNotification(0)).getComponent().getClassName());
        assertEquals("Are you there?", messagesWith(anaUser).get(0).text);
        Conversation conversation = ConversationsRepository.getInstance(app).getConversations().get(0);
        // The pushed text becomes the conversation's preview, and the conversation is marked
        // unread.
        assertTrue(conversation.unread);
        assertEquals("Are you there?", conversation.text);

        // A payload with an action and a conversator is handled as an alert, not a message.
        fcm.onMessageReceived(push("{\"id\":991,\"action\":\"follow\",\"text\":\"Ana started following you\","
                + "\"conversator\":{\"user_id\":" + anaUser + ",\"name\":\"Ana\"}}"));
        assertEquals("New notification from Ana", title(notifications.getNotification(0)));
        assertEquals(AlertsActivity.class.getName(), opens(notifications.getNotification(0)).getComponent().getClassName());
        // The alert is first in AlertCache with the pushed id 991.
        assertEquals(991, AlertCache.getInstance(app).getAlerts().get(0).id);
    }

    // With the sender's chat open
    @Test
    public void pushedMessageGoesIntoTheOpenChatWithoutANotification() {
        signUp();
        int anaUser = userId();
        Friend friend = friendOf(profileId());
        ConversationActivity chat = open(ConversationActivity.class, new Intent(app, ConversationActivity.class).putExtra("friend", friend));
        // Opening the chat records the other user's id under open_conv in the preferences.
        assertEquals(anaUser, prefs().getInt("open_conv", 0));

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(push("{\"id\":990,\"text\":\"Are you there?\",\"sender_id\":" + anaUser + "}"));
        serve();

        assertEquals(Arrays.asList("Are you there?"), texts(chat.findViewById(R.id.alertsRecyclerView), R.id.message_text));
        assertEquals("Are you there?", messagesWith(anaUser).get(0).text);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Not a single notification is posted while the sender's chat is open.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void newPushTokenIsKeptAndSentForTheLoggedInUser() {
        signUp();
        // Android binds the job's service when the job's window opens
        MyJobService jobs = Robolectric.buildService(MyJobService.class).create().get();
        // The bind target is registered before the token arrives, so binding the job's service
        // reaches this MyJobService instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyJobService.class),
                jobs.onBind(new Intent(JobService.ACTION_EXECUTE)));

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        shadowOf(Looper.getMainLooper()).idle(); // the job's window opens at once

        assertEquals("token-1", prefs().getString("com.tortedex.beqbe.FCM_TOKEN", ""));
        Intent update = shadowOf(app).getAllStartedServices().stream()
                .filter(started -> (A + "UPDATE_FCM_TOKEN").equals(started.getAction())).findFirst().get();
        assertEquals("token-1", update.getStringExtra("fcm_token"));
        serve(); // the token goes to the server, which answers nothing the app reads
    }

    // ---- helpers ----

    /** Signs up a second user who follows the profile, and returns it as the friends list gives it. */
    private Friend friendOf(int profileId) {
        // Leaves the new user logged in; callers use userId() afterwards to get that user.
        signUp();
        MyIntentService.startFollowUser(app, profileId);
        run();
        // get(0) relies on the followed profile being the new user's first and only friend on page
        // 1.
        MyIntentService.startActionGetFriends(app, 1);
        return ((Friends) only(A + "GET_BEQBE_CONTACTS").getSerializableExtra("friends")).get(0);
    }

    private Messages messagesWith(int userId) {
        // The message file for a conversation is <userId>.json in the app's files dir. It reads as
        // null when nothing was stored, as the empty-message test asserts.
        return MessageFileStore.forFile(new File(app.getFilesDir(), userId + ".json")).readMessages(true);
    }

    /** The phone's address book, one contact per address, readable once READ_CONTACTS is granted. */
    private void addressBook(String... emails) {
        // Registers a provider under the contacts authority, so the app's contact queries reach it
        // instead of a real address book.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The contacts query gets one row per address, with _ID equal to its index: ids 0
                // and 1 for two addresses.
                if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                    MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                    for (int i = 0; i < emails.length; i++)
                        people.addRow(new Object[]{String.valueOf(i)});
                    return people;
                }
                // Any other query is taken as the email lookup for one contact. args[0] holds that
                // contact's _ID, which is parsed back into an index; the display name is null.
                MatrixCursor addresses = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Email.DATA});
                addresses.addRow(new Object[]{null, emails[Integer.parseInt(args[0])]});
                return addresses;
            }

            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // Granted last, so the provider is in place before any screen can read contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }
    /** The texts of the view with the id in each shown row, in order. */
    private static List<String> texts(RecyclerView list, int id) {
        // Only attached rows are read, so rows scrolled off screen are absent; a list with no rows
        // gives an empty list.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** Pulls the list down as far as its refresh: the listener the app gave the layout. */
    private void refresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // mListener is private in SwipeRefreshLayout. setRefreshing(true) first puts the layout in
        // the state a pull leaves it in, and serve() answers the reload.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        serve();
    }

    /** Checks the shown notice's message and presses its OK. */
    private void pressOk(int messageId) {
        // Fails unless the latest dialog is showing and its message equals the given string
        // resource.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(messageId), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // serve() answers whatever the OK press asked of the server.
        serve();
    }

    private static RemoteMessage push(String message) {
        // The builder needs a recipient; the JSON payload goes under the data key "message".
        return new RemoteMessage.Builder("beqbe@fcm.googleapis.com").addData("message", message).build();
    }

    private static String title(Notification notification) {
        // String.valueOf turns a missing title into "null", so the assertion fails instead of
        // throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** The screen a tap on the notification opens (the last of its back stack). */
    private static Intent opens(Notification notification) {
        // getSavedIntents lists the pending intent's intents in back-stack order, so the last one
        // is the screen shown on top.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }
}
