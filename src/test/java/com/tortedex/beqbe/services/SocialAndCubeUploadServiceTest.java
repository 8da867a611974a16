/*
 * Exercises CubeActionsIntentService and MyIntentService for creating, editing and deleting cubes
 * with uploaded media. It also covers messages, conversations, follows, alerts and address-book
 * contacts between users. Tests that need two people call signUp twice and then logIn, because
 * each sign-up leaves its own session in the preferences and the last one wins. Media are checked
 * by fetching the returned URL from the test server and comparing the bytes with the file that was
 * written. Results kept by repositories, controllers, caches and message files are compared with
 * what the broadcasts carried.
 */
package com.tortedex.beqbe.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tortedex.beqbe.controllers.AlertCache;
import com.tortedex.beqbe.controllers.ContactsController;
import com.tortedex.beqbe.controllers.ContactsRepository;
import com.tortedex.beqbe.controllers.ConversationsRepository;
import com.tortedex.beqbe.controllers.CreationsRepository;
import com.tortedex.beqbe.controllers.FollowedController;
import com.tortedex.beqbe.controllers.MessageFileStore;
import com.tortedex.beqbe.model.Alert;
import com.tortedex.beqbe.model.Alerts;
import com.tortedex.beqbe.model.Asset;
import com.tortedex.beqbe.model.Contact;
import com.tortedex.beqbe.model.Contacts;
import com.tortedex.beqbe.model.Conversation;
import com.tortedex.beqbe.model.Conversations;
import com.tortedex.beqbe.model.Creation;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.EmailsResponse;
import com.tortedex.beqbe.model.Followeds;
import com.tortedex.beqbe.model.Followers;
import com.tortedex.beqbe.model.Friend;
import com.tortedex.beqbe.model.Friends;
import com.tortedex.beqbe.model.Ingredient;
import com.tortedex.beqbe.model.Message;
import com.tortedex.beqbe.model.Messages;
import com.tortedex.beqbe.model.User;
import com.tortedex.beqbe.utils.IngredientKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialAndCubeUploadServiceTest extends ServiceTestSupport {

    /**
     * Writes the bytes to a file in the app's files directory and returns it, to be used as a
     * local path to upload.
     */
    private File file(String name, byte[] bytes) throws IOException {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * The gap is always 1, so position alone decides the order.
     */
    private static Ingredient ingredient(String kind, String text, int position) {
        Ingredient ingredient = new Ingredient();
        ingredient.kind = kind;
        ingredient.text = text;
        ingredient.gap = 1;
        ingredient.position = position;
        return ingredient;
    }

    /** Makes a cube as the creation screen does: a text and a photo, and its creation with id 0. */
    private List<Intent> createCube(byte[] photo) throws IOException {
        Cube cube = new Cube();
        cube.name = "Garden";
        cube.privacy_level = 3;
        cube.category_ids.add(2);
        cube.ingredients.add(ingredient(IngredientKind.TEXT, "Roses", 0));
        // An image ingredient has no text of its own; after the upload, its text holds the media
        // URL.
        Ingredient picture = ingredient(IngredientKind.IMAGE, null, 1);
        picture.filePath = file("rose.jpg", photo).getPath();
        cube.ingredients.add(picture);
        Creation creation = new Creation();
        creation.name = cube.name;
        // The creation is added with its default id before the cube exists, and the create reply
        // fills in the real id, as the first test checks.
        CreationsRepository.getInstance(app).addCreation(creation);
        CubeActionsIntentService.startActionCubeCreate(app, cube);
        // Both actions are collected in one run, so the list holds the create reply first and the
        // upload reply second.
        return run(A + "CUBE_CREATE", A + "ING_UPLOADED");
    }

    @Test
    public void createdCubeGetsItsIdThenOneUploadWithTheMediaUrl() throws IOException {
        signUp();
        byte[] photo = {9, 8, 7};

        List<Intent> replies = createCube(photo);

        // Exactly two broadcasts arrive: one for the create and one for the single upload of all
        // the ingredients.
        assertEquals(2, replies.size());
        Intent created = replies.get(0);
        assertEquals(A + "CUBE_CREATE", created.getAction());
        assertFalse(created.getBooleanExtra(ERROR, true));
        int id = created.getIntExtra("com.tortedex.beqbe.CUBE_ID", 0);
        assertNotEquals(0, id);
        // The slug comes from the name; a numeric suffix such as "-17" is stripped before
        // comparing.
        assertEquals("garden", created.getStringExtra("cube_slug").replaceAll("-\\d+$", ""));
        assertEquals(id, CreationsRepository.getInstance(app).getCreations().get(0).id);
        Intent uploaded = replies.get(1);
        assertEquals(A + "ING_UPLOADED", uploaded.getAction());
        Cube cube = (Cube) uploaded.getSerializableExtra("com.tortedex.beqbe.CUBE");
        assertEquals(id, cube.id);
        assertEquals("Roses", cube.ingredients.get(0).text);
        // The image ingredient's text is now a URL, and fetching it returns the three bytes
        // written to rose.jpg.
        try (InputStream in = new URL(cube.ingredients.get(1).text).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void editedCubeKeepsItsRowsLosesTheRemovedOnesAndCanBeDeleted() throws IOException {
        signUp();
        Cube cube = (Cube) createCube(new byte[]{1}).get(1).getSerializableExtra("com.tortedex.beqbe.CUBE");
        Ingredient header = ingredient("header", null, 0);
        // The text ingredient is taken out and passed as removed, and a header ingredient takes
        // its place at the front.
        Ingredient removed = cube.ingredients.remove(0);
        cube.ingredients.add(0, header);
        cube.ingredients.add(ingredient(IngredientKind.TEXT, "Tulips", 2));
        cube.name = "Spring garden";
        Asset cover = new Asset();
        cover.filePath = file("cover.jpg", new byte[]{4, 4}).getPath();
        cube.thumbnail = cover;

        // The update answers through ING_UPLOADED, the same action as the upload after a create.
        CubeActionsIntentService.startActionUpdateCube(app, cube, new ArrayList<>(Arrays.asList(removed)));
        Intent updated = only(A + "ING_UPLOADED");
        Cube saved = (Cube) updated.getSerializableExtra("com.tortedex.beqbe.CUBE");
        CubeActionsIntentService.deleteCube(app, saved.id);
        Intent deleted = only(A + "DELETE_CUBE");
        MyIntentService.getCube(app, saved.id);
        Intent gone = only(A + "GET_CUBE");

        assertFalse(updated.getBooleanExtra(ERROR, true));
        assertEquals("Spring garden", saved.name);
        // Only the image and the Tulips text come back, so neither the removed row nor the header
        // is among the saved ingredients.
        assertEquals(2, saved.ingredients.size());
        assertEquals(IngredientKind.IMAGE, saved.ingredients.get(0).kind);
        assertEquals("Tulips", saved.ingredients.get(1).text);
        // The cover file was uploaded, so its original URL points into the server's files area.
        assertTrue(saved.thumbnail.getOriginalUrl().startsWith(server.getBaseUrl() + "files/"));
        assertFalse(deleted.getBooleanExtra(ERROR, true));
        // After deletion, fetching the cube by its id answers with an error.
        assertTrue(gone.getBooleanExtra(ERROR, false));
    }

    @Test
    public void sentMessageComesBackInTheOtherUsersMessagesAndFile() {
        User ana = signUp();
        int anaId = userId();
        User ben = signUp();
        int benId = userId();
        // The second signUp left Ben's session, so logging in as Ana again makes her the sender.
        logIn(ana.email);

        MyIntentService.startActionMessageFriend(app, benId, "Hola Ben");
        Intent sent = only(A + "CREATE_MESSAGE");
        logIn(ben.email);
        MyIntentService.startActionGetMessages(app, anaId);
        Messages messages = (Messages) only(A + "GET_MESSAGES").getSerializableExtra("messages");

        assertFalse(sent.getBooleanExtra(ERROR, true));
        Message hola = messages.get(0);
        assertEquals("Hola Ben", hola.text);
        assertEquals(anaId, hola.sender_id);
        assertTrue(hola.unread);
        // Ben's copy of Ana's messages is also kept in a file named after Ana's user id,
        // anaId.json.
        Messages kept = MessageFileStore.forFile(new File(app.getFilesDir(), anaId + ".json")).readMessages(true);
        assertEquals("Hola Ben", kept.get(0).text);
    }

    @Test
    public void conversationsListTheLastMessageUnreadUntilMarkedRead() {
        User ana = signUp();
        int anaId = userId();
        User ben = signUp();
        int benId = userId();
        logIn(ana.email);
        MyIntentService.startActionMessageFriend(app, benId, "One");
        MyIntentService.startActionMessageFriend(app, benId, "Two");
        // run with no actions just executes both sends in order, so "Two" is the later message.
        run();
        logIn(ben.email);

        MyIntentService.startActionGetConversations(app, 1);
        Conversations unread = (Conversations) only(A + "GET_CONVERSATIONS").getSerializableExtra("conversations");
        MyIntentService.startActionGetMessages(app, anaId);
        Messages messages = (Messages) only(A + "GET_MESSAGES").getSerializableExtra("messages");
        // The id of the last message and Ana's id mark the conversation as read up to that
        // message.
        MyIntentService.startActionMarkMessagesRead(app, messages.get(messages.size() - 1).id, anaId);
        run();
        logIn(ben.email);
        MyIntentService.startActionGetConversations(app, 1);
        Conversations read = (Conversations) only(A + "GET_CONVERSATIONS").getSerializableExtra("conversations");

        Conversation withAna = unread.get(0);
        assertEquals(anaId, withAna.conversator.user_id);
        // The conversation shows the text of the last message, not the first.
        assertEquals("Two", withAna.text);
        assertTrue(withAna.unread);
        assertFalse(read.get(0).unread);
        // ConversationsRepository keeps the list that the last GET_CONVERSATIONS answered with.
        assertEquals(read, ConversationsRepository.getInstance(app).getConversations());
    }

    @Test
    public void followingAProfileListsItAndAlertsItsUser() {
        User ana = signUp();
        int anaUser = userId();
        User ben = signUp();
        // Read right after Ben's sign-up, so this is Ben's profile id; anaProfile is read after
        // logging back in as Ana.
        int benProfile = profileId();
        logIn(ana.email);
        int anaProfile = profileId();

        MyIntentService.startFollowUser(app, benProfile);
        Intent followed = only(A + "FOLLOW_USER");
        MyIntentService.startActionGetFollowed(app, anaProfile, 0);
        Followeds followeds = (Followeds) only(A + "GET_FOLLOWED").getSerializableExtra("com.tortedex.beqbe.FOLLOWEDS");
        MyIntentService.startActionGetFriends(app, 1);
        // The followed profile also shows up among the friends Ana is offered.
        Friends friends = (Friends) only(A + "GET_BEQBE_CONTACTS").getSerializableExtra("friends");
        logIn(ben.email);
        MyIntentService.requestAlerts(app, 1);
        Alerts alerts = (Alerts) only(A + "GET_ALERTS").getSerializableExtra("alerts");
        MyIntentService.startActionGetFollowers(app, benProfile, 0);
        Followers followers = (Followers) only(A + "GET_FOLLOWERS").getSerializableExtra("com.tortedex.beqbe.FOLLOWERS");

        assertFalse(followed.getBooleanExtra(ERROR, true));
        assertEquals(benProfile, followeds.get(0).id);
        assertEquals(followeds, FollowedController.getInstance(app).getFolloweds());
        assertEquals(benProfile, friends.get(0).id);
        Alert alert = alerts.get(0);
        assertEquals("follow", alert.action);
        // The follow alert names Ana by user id, not by profile id.
        assertEquals(anaUser, alert.conversator.user_id);
        assertEquals(alerts, AlertCache.getInstance(app).getAlerts());
        assertEquals(anaProfile, followers.get(0).id);
    }

    @Test
    public void followAndUnfollowAnswerOnceEachAndRefuseRepeats() {
        signUp();
        int benProfile = profileId();
        // This sign-up leaves the second account's session, so the second account follows the
        // first, whose profile id is benProfile.
        signUp();

        MyIntentService.startFollowUser(app, benProfile);
        // Both follows are queued before running, so the service handles them in turn and the
        // second finds the profile already followed.
        MyIntentService.startFollowUser(app, benProfile);
        List<Intent> follows = run(A + "FOLLOW_USER");
        MyIntentService.startUnfollowUser(app, benProfile);
        MyIntentService.startUnfollowUser(app, benProfile);
        List<Intent> unfollows = run(A + "UNFOLLOW_USER");

        assertEquals(2, follows.size());
        assertFalse(follows.get(0).getBooleanExtra(ERROR, true));
        assertTrue(follows.get(1).getBooleanExtra(ERROR, false));
        assertEquals(2, unfollows.size());
        assertFalse(unfollows.get(0).getBooleanExtra(ERROR, true));
        assertTrue(unfollows.get(1).getBooleanExtra(ERROR, false));
    }

    @Test
    public void addressBookSplitsUsersToFollowFromAddressesToInvite() {
        User ana = signUp();
        signUp();
        Contacts contacts = new Contacts();
        for (String email : new String[]{ana.email, "nobody@mail.example"}) {
            Contact contact = new Contact();
            contact.email = email;
            contacts.add(contact);
        }
        // The service reads the address book from ContactsRepository, so the contacts saved here
        // are the ones it checks.
        ContactsRepository.getInstance(app).saveContacts(contacts);

        MyIntentService.startActionGetBeqbeContactsFromPhone(app);
        EmailsResponse response = (EmailsResponse) only(A + "GET_BEQBE_CONTACTS_FROM_PHONE").getSerializableExtra("emails_response");
        MyIntentService.sendInvites(app, new ArrayList<>(Arrays.asList("nobody@mail.example")));
        Intent invited = only(A + "SEND_INVITES");
        // A string that is not an e-mail address is refused.
        MyIntentService.sendInvites(app, new ArrayList<>(Arrays.asList("not an address")));
        Intent refused = only(A + "SEND_INVITES");

        // Ana's address belongs to an account, so she is offered to follow; the unknown address is
        // offered for invitation instead.
        Friend anaFriend = response.can_follow.get(0);
        assertEquals("Ana", anaFriend.name);
        assertEquals(1, response.can_follow.size());
        assertEquals("nobody@mail.example", response.can_invite.get(0).email);
        // ContactsController keeps both halves of the answer.
        assertEquals("nobody@mail.example", ContactsController.getInstance(app).getInvitableContacts().get(0).email);
        assertEquals(anaFriend.user_id, ContactsController.getInstance(app).getFriends().get(0).user_id);
        assertFalse(invited.getBooleanExtra(ERROR, true));
        assertTrue(refused.getBooleanExtra(ERROR, false));
    }
}
