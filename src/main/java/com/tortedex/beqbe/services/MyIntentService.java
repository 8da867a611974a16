/*
 * Each static starter maps an operation to an intent action and extras, and onHandleIntent, on the
 * IntentService worker thread, maps the action back to one BeqbeClient call. Every call goes
 * through execute, which sets ERROR and any error text on the reply intent. The result is often
 * stored through a repository or a file, then broadcast locally. The auth token, user id and
 * profile id live in the MyApp_Settings preferences: signIn writes them, and every intent reads
 * them again. Calls run one at a time, in the order they were started.
 */
package com.tortedex.beqbe.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonArray;
import com.tortedex.beqbe.controllers.AlertCache;
import com.tortedex.beqbe.controllers.BoxesRepository;
import com.tortedex.beqbe.controllers.CategoriesRepository;
import com.tortedex.beqbe.controllers.ContactsController;
import com.tortedex.beqbe.controllers.ContactsRepository;
import com.tortedex.beqbe.controllers.ConversationsRepository;
import com.tortedex.beqbe.controllers.CreationsFileController;
import com.tortedex.beqbe.controllers.CreationsRepository;
import com.tortedex.beqbe.controllers.FollowedController;
import com.tortedex.beqbe.controllers.FollowersController;
import com.tortedex.beqbe.controllers.GridCacheManager;
import com.tortedex.beqbe.controllers.MessageFileStore;
import com.tortedex.beqbe.controllers.ProfileController;
import com.tortedex.beqbe.model.Alerts;
import com.tortedex.beqbe.model.Asset;
import com.tortedex.beqbe.model.Box;
import com.tortedex.beqbe.model.BoxesNew;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Conversations;
import com.tortedex.beqbe.model.Creation;
import com.tortedex.beqbe.model.Creations;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.Cubes;
import com.tortedex.beqbe.model.CubesGrid;
import com.tortedex.beqbe.model.EmailsResponse;
import com.tortedex.beqbe.model.Followeds;
import com.tortedex.beqbe.model.Followers;
import com.tortedex.beqbe.model.Friends;
import com.tortedex.beqbe.model.LibraryRecord;
import com.tortedex.beqbe.model.Link;
import com.tortedex.beqbe.model.Messages;
import com.tortedex.beqbe.model.Profile;
import com.tortedex.beqbe.model.User;
import com.tortedex.beqbe.retrofit.BeqbeClient;
import com.tortedex.beqbe.retrofit.BeqbeServiceFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Does the screens' REST work off the main thread. Each static starter queues one operation; the
 * answer goes back as a local broadcast whose action names the operation, with the extra
 * com.tortedex.beqbe.ERROR always set and the payload in further extras.
 */
public class MyIntentService extends IntentService {
    /**
     * Package-visible so that CubeActionsIntentService builds its actions from the same prefix.
     */
    static final String PREFIX = "com.tortedex.beqbe.services.action.";
    /**
     * LOGIN and REGISTER answer under these full strings, which don't start with PREFIX, so
     * receivers must match them exactly as written.
     */
    private static final String ACTION_LOGIN = "com.bpmsocialmedia.services.action.LOGIN";
    private static final String ACTION_REGISTER = "com.bpmsocialmedia.services.action.REGISTER";
    private static final String ACTION_SOCIAL_LOGIN = PREFIX + "SOCIAL_LOGIN";
    private static final String ACTION_RECOVER_PASSWORD = PREFIX + "RECOVER_PASSWORD";
    private static final String ACTION_CLOSE_SESSION = PREFIX + "CLOSE_SESSION";
    private static final String ACTION_GET_GRID = PREFIX + "GET_GRID";
    private static final String ACTION_GET_CATEGORIES = PREFIX + "GET_CATEGORIES";
    private static final String ACTION_GET_CUBE = PREFIX + "GET_CUBE";
    private static final String ACTION_GET_CUBE_BYSLUG_NOTOKEN = PREFIX + "GET_CUBE_BYSLUG_NOTOKEN";
    private static final String ACTION_GET_CUBE_BYSLUG = PREFIX + "GET_CUBE_BYSLUG";
    private static final String ACTION_GET_PROFILE_BYSLUG = PREFIX + "GET_PROFILE_BYSLUG";
    private static final String ACTION_SAVE_CUBE = PREFIX + "SAVE_CUBE";
    private static final String ACTION_UNSAVE_CUBE = PREFIX + "UNSAVE_CUBE";
    private static final String ACTION_SHARE_CUBE = PREFIX + "SHARE_CUBE";
    private static final String ACTION_SHARE_PROFILE = PREFIX + "SHARE_PROFILE";
    private static final String ACTION_GET_PROFILE = PREFIX + "GET_PROFILE";
    private static final String ACTION_UPDATE_PROFILE = PREFIX + "UPDATE_PROFILE";
    private static final String ACTION_UPDATE_PROFILE_IMAGE = PREFIX + "UPDATE_PROFILE_IMAGE";
    private static final String ACTION_UPDATE_LINKS = PREFIX + "UPDATE_LINKS";
    private static final String ACTION_GET_BOXES = PREFIX + "GET_BOXES";
    private static final String ACTION_GET_CUBES_FROM_BOX = PREFIX + "GET_CUBES_FROM_BOX";
    private static final String ACTION_GET_CREATIONS = PREFIX + "GET_CREATIONS";
    private static final String ACTION_SEARCH = PREFIX + "SEARCH";
    private static final String ACTION_UPDATE_FCM_TOKEN = PREFIX + "UPDATE_FCM_TOKEN";
    private static final String ACTION_FOLLOW_USER = PREFIX + "FOLLOW_USER";
    private static final String ACTION_UNFOLLOW_USER = PREFIX + "UNFOLLOW_USER";
    private static final String ACTION_GET_FOLLOWERS = PREFIX + "GET_FOLLOWERS";
    private static final String ACTION_GET_FOLLOWED = PREFIX + "GET_FOLLOWED";
    /**
     * The broadcast action string is GET_BEQBE_CONTACTS even though the constant is named for
     * friends; receivers match the string.
     */
    private static final String ACTION_GET_FRIENDS = PREFIX + "GET_BEQBE_CONTACTS";
    private static final String ACTION_GET_CONVERSATIONS = PREFIX + "GET_CONVERSATIONS";
    private static final String ACTION_GET_MESSAGES = PREFIX + "GET_MESSAGES";
    private static final String ACTION_CREATE_MESSAGE = PREFIX + "CREATE_MESSAGE";
    private static final String ACTION_MARK_MESSAGES_READ = PREFIX + "MARK_MESSAGES_READ";
    private static final String ACTION_GET_ALERTS = PREFIX + "GET_ALERTS";
    private static final String ACTION_SEND_INVITES = PREFIX + "SEND_INVITES";
    private static final String ACTION_GET_CONTACTS_FROM_PHONE = PREFIX + "GET_BEQBE_CONTACTS_FROM_PHONE";

    /**
     * execute sets this on every reply: true on failure, false on success.
     */
    static final String ERROR = "com.tortedex.beqbe.ERROR";
    static final String CUBE = "com.tortedex.beqbe.CUBE";
    /**
     * These keys name preferences for the signed-in user; USER_ID also serves as a reply extra.
     */
    private static final String USER_ID = "com.tortedex.beqbe.USER_ID";
    private static final String PROFILE_ID = "com.tortedex.beqbe.PROFILE_ID";
    private static final String PROFILE = "com.tortedex.beqbe.PROFILE";
    private static final String BOX_ID = "com.tortedex.beqbe.BOX_ID";
    private static final String CREATIONS = "com.tortedex.beqbe.CREATIONS";

    private BeqbeClient client;
    private String authToken;

    public MyIntentService() {
        super("MyIntentService");
    }

    /** Starts the service with nothing to do, so that later operations find it running. */
    public static void start(Context context) {
        context.startService(new Intent(context, MyIntentService.class));
    }

    /**
     * Every starter goes through here, so starters differ only in their action and extras.
     */
    private static Intent operation(Context context, String action) {
        return new Intent(context, MyIntentService.class).setAction(action);
    }

    public static void login(Context context, String email, String password) {
        // The credentials travel in the intent extras until the worker builds the request.
        context.startService(operation(context, ACTION_LOGIN).putExtra("email", email).putExtra("password", password));
    }

    public static void register(Context context, User user) {
        context.startService(operation(context, ACTION_REGISTER).putExtra("user", user));
    }

    /** A Google account's log-in; answered as LOGIN. */
    public static void socialLogin(Context context, User user) {
        context.startService(operation(context, ACTION_SOCIAL_LOGIN).putExtra("user", user));
    }

    public static void recoverPassword(Context context, String email) {
        context.startService(operation(context, ACTION_RECOVER_PASSWORD).putExtra("email", email));
    }

    public static void closeSession(Context context) {
        context.startService(operation(context, ACTION_CLOSE_SESSION));
    }

    /** categoryId 0 is the home grid, which is also kept in grid_cache.json. Pages start at 1. */
    public static void startActionGetGrid(Context context, int categoryId, int page) {
        context.startService(operation(context, ACTION_GET_GRID).putExtra("category_id", categoryId).putExtra("page", page));
    }

    public static void startActionGetCategories(Context context) {
        context.startService(operation(context, ACTION_GET_CATEGORIES));
    }

    public static void getCube(Context context, int cubeId) {
        context.startService(operation(context, ACTION_GET_CUBE).putExtra("id", cubeId));
    }

    /** Anonymous lookup by a slug or by a cube's URL, whose last path segment is the slug. */
    public static void getCubeBySlug(Context context, String slugOrUrl) {
        context.startService(operation(context, ACTION_GET_CUBE_BYSLUG_NOTOKEN).putExtra("slug", slugOrUrl));
    }

    public static void startGetCubeBySlug(Context context, String slug) {
        context.startService(operation(context, ACTION_GET_CUBE_BYSLUG).putExtra("slug", slug));
    }

    /** Answers the profile's user id. */
    public static void startGetProfileBySlug(Context context, String slug) {
        context.startService(operation(context, ACTION_GET_PROFILE_BYSLUG).putExtra("slug", slug));
    }

    public static void saveCube(Context context, int cubeId) {
        context.startService(operation(context, ACTION_SAVE_CUBE).putExtra("id", cubeId));
    }

    public static void unsaveCube(Context context, int cubeId) {
        context.startService(operation(context, ACTION_UNSAVE_CUBE).putExtra("id", cubeId));
    }

    /** Tells the server where a cube was shared; nothing is answered. */
    public static void shareCube(Context context, int cubeId, String api) {
        // The api value travels under the method extra, and the worker reads it back under that
        // name.
        context.startService(operation(context, ACTION_SHARE_CUBE).putExtra("id", cubeId).putExtra("method", api));
    }

    /** Tells the server where a profile was shared; nothing is answered. */
    public static void startActionShareProfile(Context context, int profileId, String method) {
        context.startService(operation(context, ACTION_SHARE_PROFILE).putExtra("id", profileId).putExtra("method", method));
    }

    /** The profile of a user id; the user's own profile (isMine) is kept too. */
    public static void startActionGetProfile(Context context, int userId, boolean isMine) {
        context.startService(operation(context, ACTION_GET_PROFILE).putExtra("id", userId).putExtra("is_mine", isMine));
    }

    public static void startUpdateProfile(Context context, Profile profile) {
        context.startService(operation(context, ACTION_UPDATE_PROFILE).putExtra("profile", profile));
    }

    /** Uploads the asset's local file and makes it the user's picture. */
    public static void startUpdateProfileImage(Context context, Asset asset) {
        context.startService(operation(context, ACTION_UPDATE_PROFILE_IMAGE).putExtra("asset", asset));
    }

    /** Removes and adds the user's links; nothing is answered. */
    public static void startActionUpdateLinks(Context context, ArrayList<Link> removed, ArrayList<Link> added) {
        context.startService(operation(context, ACTION_UPDATE_LINKS).putExtra("removed", removed).putExtra("added", added));
    }

    public static void startGetBoxes(Context context, int userId) {
        context.startService(operation(context, ACTION_GET_BOXES).putExtra("id", userId));
    }

    /**
     * A box's cubes, answered twice: as GET_CUBES_FROM_BOX with the Box, and as GET_CREATIONS with
     * the box id and its cubes as creations. The user's own box is kept in <boxId>.json.
     */
    public static void startGetCubesFromBox(Context context, int boxId, boolean isMine) {
        context.startService(operation(context, ACTION_GET_CUBES_FROM_BOX).putExtra("id", boxId).putExtra("is_mine", isMine));
    }

    /** A user's creations; the user's own are kept in creations.json. */
    public static void startGetCreations(Context context, int userId) {
        context.startService(operation(context, ACTION_GET_CREATIONS).putExtra("id", userId));
    }

    /** page 1 starts a new search; an empty answer means no more results. */
    public static void startSearch(Context context, String term, int page) {
        context.startService(operation(context, ACTION_SEARCH).putExtra("term", term).putExtra("page", page));
    }

    /** Tells the server where to send this device's pushes; nothing is answered. */
    public static void startActionUpdateFcmToken(Context context, String fcmToken) {
        context.startService(operation(context, ACTION_UPDATE_FCM_TOKEN).putExtra("fcm_token", fcmToken));
    }

    public static void startFollowUser(Context context, int profileId) {
        context.startService(operation(context, ACTION_FOLLOW_USER).putExtra("id", profileId));
    }

    public static void startUnfollowUser(Context context, int profileId) {
        context.startService(operation(context, ACTION_UNFOLLOW_USER).putExtra("id", profileId));
    }

    /** A page of a profile's followers; page 0 is the first. The user's own first page is kept. */
    public static void startActionGetFollowers(Context context, int profileId, int page) {
        context.startService(operation(context, ACTION_GET_FOLLOWERS).putExtra("id", profileId).putExtra("page", page));
    }

    /** A page of the profiles a profile follows; page 0 is the first. The user's own first page is kept. */
    public static void startActionGetFollowed(Context context, int profileId, int page) {
        context.startService(operation(context, ACTION_GET_FOLLOWED).putExtra("id", profileId).putExtra("page", page));
    }

    public static void startActionGetFriends(Context context, int page) {
        context.startService(operation(context, ACTION_GET_FRIENDS).putExtra("page", page));
    }

    /** A page of the user's conversations; the first is kept in conversations.json. */
    public static void startActionGetConversations(Context context, int page) {
        context.startService(operation(context, ACTION_GET_CONVERSATIONS).putExtra("page", page));
    }

    /** The messages with a user, kept in <userId>.json. */
    public static void startActionGetMessages(Context context, int otherUserId) {
        context.startService(operation(context, ACTION_GET_MESSAGES).putExtra("id", otherUserId));
    }

    public static void startActionMessageFriend(Context context, int otherUserId, String text) {
        context.startService(operation(context, ACTION_CREATE_MESSAGE).putExtra("id", otherUserId).putExtra("text", text));
    }

    /** The messages with a user up to lastMessageId have been read; nothing is answered. */
    public static void startActionMarkMessagesRead(Context context, int lastMessageId, int otherUserId) {
        context.startService(operation(context, ACTION_MARK_MESSAGES_READ).putExtra("id", otherUserId)
                .putExtra("last_message_id", lastMessageId));
    }

    /** A page of the user's alerts; the first is kept. */
    public static void requestAlerts(Context context, int page) {
        context.startService(operation(context, ACTION_GET_ALERTS).putExtra("page", page));
    }

    public static void sendInvites(Context context, ArrayList<String> emails) {
        context.startService(operation(context, ACTION_SEND_INVITES).putExtra("emails", emails));
    }

    /**
     * Asks which of the address book's e-mails belong to users; they and the addresses that can be
     * invited are kept in ContactsController. Needs READ_CONTACTS.
     */
    public static void startActionGetBeqbeContactsFromPhone(Context context) {
        context.startService(operation(context, ACTION_GET_CONTACTS_FROM_PHONE));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without an action, such as the one from start, does nothing.
        if (intent == null || intent.getAction() == null)
            return;
        // The client is built once per service instance and kept while the service runs.
        if (client == null)
            client = client(this);
        SharedPreferences prefs = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
        // Read for every intent, so a log-in or log-out between intents takes effect on the next
        // one.
        authToken = prefs.getString("auth_token", null);
        // Depending on the action, id is a user, profile, cube or box id; it is 0 when missing.
        int id = intent.getIntExtra("id", 0);
        boolean isMine = intent.getBooleanExtra("is_mine", false);
        // A stored id of 0 means nobody is signed in, and the id != 0 check keeps that case from
        // counting as the user's own.
        boolean ownUser = id != 0 && id == prefs.getInt(USER_ID, 0);
        boolean ownProfile = id != 0 && id == prefs.getInt(PROFILE_ID, 0);
        // A missing, zero or negative page becomes 1, so a caller's page 0 and page 1 both fetch
        // and cache the first page.
        int page = Math.max(1, intent.getIntExtra("page", 1));

        switch (intent.getAction()) {
            case ACTION_LOGIN: {
                User credentials = new User();
                credentials.email = intent.getStringExtra("email");
                credentials.password = intent.getStringExtra("password");
                signIn(client.login(credentials), ACTION_LOGIN);
                break;
            }
            case ACTION_REGISTER:
                signIn(client.register((User) intent.getSerializableExtra("user")), ACTION_REGISTER);
                break;
            case ACTION_SOCIAL_LOGIN:
                signIn(client.socialLogin((User) intent.getSerializableExtra("user")), ACTION_LOGIN);
                break;
            case ACTION_RECOVER_PASSWORD: {
                JsonObject email = new JsonObject();
                email.addProperty("email", intent.getStringExtra("email"));
                Intent reply = new Intent(ACTION_RECOVER_PASSWORD);
                execute(client.recoverPassword(email), reply);
                broadcast(reply);
                break;
            }
            case ACTION_CLOSE_SESSION: {
                Intent reply = new Intent(ACTION_CLOSE_SESSION);
                // Logout sends the stored token and clears nothing locally here; a success has no
                // body, so it is read from ERROR.
                execute(client.logout(authToken), reply);
                broadcast(reply);
                break;
            }
            case ACTION_GET_GRID: {
                int categoryId = intent.getIntExtra("category_id", 0);
                Intent reply = new Intent(ACTION_GET_GRID);
                CubesGrid cubesGrid = execute(client.getGrid(categoryId, page, authToken), reply);
                if (cubesGrid != null) {
                    // Only the home grid (category 0) is written to grid_cache.json; other
                    // categories are just broadcast.
                    if (categoryId == 0)
                        GridCacheManager.getInstance().writeGrid(new File(getFilesDir(), "grid_cache.json"), cubesGrid.grid);
                    reply.putExtra("grid", cubesGrid.grid);
                }
                broadcast(reply);
                break;
            }
            case ACTION_GET_CATEGORIES: {
                Intent reply = new Intent(ACTION_GET_CATEGORIES);
                Categories categories = execute(client.getCategories(), reply);
                if (categories != null) {
                    // Categories are stored before the reply, so a receiver reading the repository
                    // already finds them.
                    CategoriesRepository.getInstance(this).saveCategories(categories);
                    reply.putExtra("categs", categories);
                }
                broadcast(reply);
                break;
            }
            case ACTION_GET_CUBE:
                replyCube(client.getCube(id, authToken), ACTION_GET_CUBE);
                break;
            case ACTION_GET_CUBE_BYSLUG_NOTOKEN:
                // Uri.parse picks the last path segment, so a URL ending in /qubes/abc gives abc
                // and a bare slug stays itself; the null token makes the call anonymous.
                replyCube(client.getCubeBySlug(Uri.parse(intent.getStringExtra("slug")).getLastPathSegment(), null),
                        ACTION_GET_CUBE_BYSLUG_NOTOKEN);
                break;
            case ACTION_GET_CUBE_BYSLUG:
                replyCube(client.getCubeBySlug(intent.getStringExtra("slug"), authToken), ACTION_GET_CUBE_BYSLUG);
                break;
            case ACTION_GET_PROFILE_BYSLUG: {
                Intent reply = new Intent(ACTION_GET_PROFILE_BYSLUG);
                Profile profile = execute(client.getProfileBySlug(intent.getStringExtra("slug")), reply);
                // Only the creator user id is replied, under USER_ID, since getProfile looks
                // profiles up by user id.
                if (profile != null)
                    reply.putExtra(USER_ID, profile.creator_user_id);
                broadcast(reply);
                break;
            }
            case ACTION_SAVE_CUBE: {
                LibraryRecord record = new LibraryRecord();
                record.qube_id = id;
                Intent reply = new Intent(ACTION_SAVE_CUBE);
                execute(client.saveToLibrary(record, authToken), reply);
                // text is set only when a failed call carried an error text; it is copied to
                // cube_exists for the receiver.
                if (reply.hasExtra("text"))
                    reply.putExtra("cube_exists", reply.getStringExtra("text"));
                broadcast(reply);
                break;
            }
            case ACTION_UNSAVE_CUBE: {
                Intent reply = new Intent(ACTION_UNSAVE_CUBE);
                execute(client.removeFromLibrary(id, authToken), reply);
                broadcast(reply);
                break;
            }
            case ACTION_SHARE_CUBE: {
                JsonObject api = new JsonObject();
                api.addProperty("api", intent.getStringExtra("method"));
                // The throwaway intent is never broadcast, so the result is dropped.
                execute(client.shareCube(id, api, authToken), new Intent());
                break;
            }
            case ACTION_SHARE_PROFILE: {
                JsonObject method = new JsonObject();
                method.addProperty("method", intent.getStringExtra("method"));
                execute(client.shareProfile(id, method, authToken), new Intent());
                break;
            }
            case ACTION_GET_PROFILE:
                // isMine decides whether the answer also replaces the stored profile of the
                // signed-in user.
                replyProfile(client.getProfile(id, authToken), ACTION_GET_PROFILE, isMine);
                break;
            case ACTION_UPDATE_PROFILE:
                // An update always concerns the user's own profile, so the answer is stored.
                replyProfile(client.updateProfile((Profile) intent.getSerializableExtra("profile"), authToken),
                        ACTION_UPDATE_PROFILE, true);
                break;
            case ACTION_UPDATE_PROFILE_IMAGE: {
                Asset asset = (Asset) intent.getSerializableExtra("asset");
                Intent reply = new Intent(ACTION_UPDATE_PROFILE_IMAGE);
                // A missing asset or a failed upload ends with ERROR true under
                // UPDATE_PROFILE_IMAGE; the picture is changed only once the upload returns an
                // Asset.
                Asset uploaded = asset == null ? null : upload(new File(asset.filePath), reply);
                if (uploaded != null)
                    replyProfile(client.setProfileThumbnail(uploaded, authToken), ACTION_UPDATE_PROFILE_IMAGE, true);
                else
                    broadcast(reply.putExtra(ERROR, true));
                break;
            }
            case ACTION_UPDATE_LINKS: {
                ArrayList<Link> removed = (ArrayList<Link>) intent.getSerializableExtra("removed");
                ArrayList<Link> added = (ArrayList<Link>) intent.getSerializableExtra("added");
                // Removed links are handled first, and those with id 0 are skipped since they were
                // never stored; failures are ignored and nothing is broadcast.
                if (removed != null)
                    for (Link link : removed)
                        if (link.id != 0)
                            execute(client.deleteLink(link.id, authToken), new Intent());
                if (added != null)
                    for (Link link : added)
                        execute(client.addLink(link, authToken), new Intent());
                break;
            }
            case ACTION_GET_BOXES: {
                Intent reply = new Intent(ACTION_GET_BOXES);
                BoxesNew boxes = execute(client.getBoxes(id, authToken), reply);
                if (boxes != null) {
                    // Boxes are stored only when the id belongs to the signed-in user.
                    if (ownUser)
                        BoxesRepository.getInstance(this).saveBoxes(boxes);
                    reply.putExtra("boxes", boxes);
                }
                broadcast(reply);
                break;
            }
            case ACTION_GET_CUBES_FROM_BOX: {
                Intent reply = new Intent(ACTION_GET_CUBES_FROM_BOX);
                // The second reply carries BOX_ID so that a creations receiver can tell a box's
                // cubes apart from a user's creations.
                Intent creationsReply = new Intent(ACTION_GET_CREATIONS).putExtra(BOX_ID, id);
                Box box = execute(client.getBox(id, authToken), reply);
                // Its ERROR mirrors the box call, because execute fills only the first reply.
                creationsReply.putExtra(ERROR, box == null);
                if (box != null) {
                    Creations creations = new Creations();
                    for (Cube cube : box.qubes)
                        creations.add(creation(cube));
                    // isMine comes from the caller rather than from comparing ids, and the file is
                    // named after the box id.
                    if (isMine)
                        CreationsFileController.getInstance().saveCreations(new File(getFilesDir(), id + ".json"), creations);
                    reply.putExtra("com.tortedex.beqbe.BOX", box);
                    creationsReply.putExtra(CREATIONS, creations);
                }
                // The box reply always goes out before the creations reply.
                broadcast(reply);
                broadcast(creationsReply);
                break;
            }
            case ACTION_GET_CREATIONS: {
                Intent reply = new Intent(ACTION_GET_CREATIONS);
                Creations creations = execute(client.getCreations(id, authToken), reply);
                if (creations != null) {
                    if (ownUser)
                        CreationsRepository.getInstance(this).saveCreations(creations);
                    reply.putExtra(CREATIONS, creations);
                }
                broadcast(reply);
                break;
            }
            case ACTION_SEARCH: {
                Intent reply = new Intent(ACTION_SEARCH);
                Cubes cubes = execute(client.search(intent.getStringExtra("term"), page, authToken), reply);
                if (cubes != null)
                    reply.putExtra("com.tortedex.beqbe.CUBES", cubes);
                broadcast(reply);
                break;
            }
            case ACTION_UPDATE_FCM_TOKEN:
                sendFcmToken(intent.getStringExtra("fcm_token"), authToken);
                break;
            case ACTION_FOLLOW_USER: {
                Intent reply = new Intent(ACTION_FOLLOW_USER);
                execute(client.follow(id, authToken), reply);
                broadcast(reply);
                break;
            }
            case ACTION_UNFOLLOW_USER: {
                Intent reply = new Intent(ACTION_UNFOLLOW_USER);
                execute(client.unfollow(id, authToken), reply);
                broadcast(reply);
                break;
            }
            case ACTION_GET_FOLLOWERS: {
                Intent reply = new Intent(ACTION_GET_FOLLOWERS);
                Followers followers = execute(client.getFollowers(id, page, authToken), reply);
                if (followers != null) {
                    // Only page 1 of the user's own profile is stored; later pages and other
                    // profiles are just broadcast.
                    if (ownProfile && page == 1)
                        FollowersController.getInstance(this).saveFollowers(followers);
                    reply.putExtra("com.tortedex.beqbe.FOLLOWERS", followers);
                }
                broadcast(reply);
                break;
            }
            case ACTION_GET_FOLLOWED: {
                Intent reply = new Intent(ACTION_GET_FOLLOWED);
                Followeds followeds = execute(client.getFollowed(id, page, authToken), reply);
                if (followeds != null) {
                    if (ownProfile && page == 1)
                        FollowedController.getInstance(this).saveFolloweds(followeds);
                    reply.putExtra("com.tortedex.beqbe.FOLLOWEDS", followeds);
                }
                broadcast(reply);
                break;
            }
            case ACTION_GET_FRIENDS: {
                Intent reply = new Intent(ACTION_GET_FRIENDS);
                Friends friends = execute(client.getFriends(page, authToken), reply);
                if (friends != null)
                    reply.putExtra("friends", friends);
                broadcast(reply);
                break;
            }
            case ACTION_GET_CONVERSATIONS: {
                Intent reply = new Intent(ACTION_GET_CONVERSATIONS);
                Conversations conversations = execute(client.getConversations(page, authToken), reply);
                if (conversations != null) {
                    // Conversations always belong to the signed-in user, so the first page is
                    // stored without an id check.
                    if (page == 1)
                        ConversationsRepository.getInstance(this).saveConversations(conversations);
                    reply.putExtra("conversations", conversations);
                }
                broadcast(reply);
                break;
            }
            case ACTION_GET_MESSAGES: {
                Intent reply = new Intent(ACTION_GET_MESSAGES);
                Messages messages = execute(client.getMessages(id, authToken), reply);
                if (messages != null) {
                    // Every fetch overwrites the file named after the other user's id.
                    MessageFileStore.forFile(new File(getFilesDir(), id + ".json")).saveMessages(messages);
                    reply.putExtra("messages", messages);
                }
                broadcast(reply);
                break;
            }
            case ACTION_CREATE_MESSAGE: {
                JsonObject text = new JsonObject();
                text.addProperty("text", intent.getStringExtra("text"));
                JsonObject message = new JsonObject();
                message.add("message", text);
                Intent reply = new Intent(ACTION_CREATE_MESSAGE);
                execute(client.sendMessage(id, message, authToken), reply);
                broadcast(reply);
                break;
            }
            case ACTION_MARK_MESSAGES_READ: {
                JsonObject last = new JsonObject();
                last.addProperty("last_message_id", intent.getIntExtra("last_message_id", 0));
                execute(client.markMessagesRead(id, last, authToken), new Intent());
                break;
            }
            case ACTION_GET_ALERTS: {
                Intent reply = new Intent(ACTION_GET_ALERTS);
                Alerts alerts = execute(client.getAlerts(page, authToken), reply);
                if (alerts != null) {
                    if (page == 1)
                        AlertCache.getInstance(this).saveAlerts(alerts);
                    reply.putExtra("alerts", alerts);
                }
                broadcast(reply);
                break;
            }
            case ACTION_SEND_INVITES: {
                Intent reply = new Intent(ACTION_SEND_INVITES);
                // A null list still sends an empty emails array.
                execute(client.sendInvites(emails(intent.getStringArrayListExtra("emails")), authToken), reply);
                broadcast(reply);
                break;
            }
            case ACTION_GET_CONTACTS_FROM_PHONE: {
                Intent reply = new Intent(ACTION_GET_CONTACTS_FROM_PHONE);
                // The addresses come from the phone's contacts through ContactsRepository.
                EmailsResponse response = execute(client.checkEmails(
                        emails(ContactsRepository.getInstance(this).getEmails()), authToken), reply);
                if (response != null) {
                    // Both lists, can_follow and can_invite, are stored before the reply goes out.
                    ContactsController.getInstance(this).saveFriends(response.can_follow);
                    ContactsController.getInstance(this).saveInvitableContacts(response.can_invite);
                    reply.putExtra("emails_response", response);
                }
                broadcast(reply);
                break;
            }
        }
    }

    /** The REST client, with a 10 MiB response cache in the app's cache folder. */
    static BeqbeClient client(Context context) {
        // 10 * 1024 * 1024 = 10485760 bytes; the cache goes to BeqbeServiceFactory together with
        // the interface.
        return BeqbeServiceFactory.createService(BeqbeClient.class, new Cache(context.getCacheDir(), 10 * 1024 * 1024));
    }

    /**
     * Log-in and registration keep the session's token and the user's ids, and the user's profile;
     * the answer goes out under the given action with ERROR always set.
     */
    private void signIn(Call<User> call, String action) {
        Intent reply = new Intent(action);
        User user = execute(call, reply);
        if (user != null) {
            // commit writes synchronously, so the token, ids and profile id (stored under both
            // PROFILE_ID and the plain profile_id key) are saved before the profile fetch and the
            // broadcast, and a receiver reading the preferences finds them.
            getSharedPreferences("MyApp_Settings", MODE_PRIVATE).edit()
                    .putString("auth_token", user.auth_token)
                    .putInt(USER_ID, user.id)
                    .putInt(PROFILE_ID, user.profile_id)
                    .putInt("profile_id", user.profile_id)
                    .commit();
            // The new token is passed directly, because the authToken field still holds the value
            // read before the log-in.
            Profile profile = execute(client.getProfile(user.id, user.auth_token), new Intent());
            if (profile != null)
                ProfileController.getInstance(this).saveProfile(profile);
            // A push token that came before the log-in was not sent yet
            String fcmToken = getSharedPreferences("MyApp_Settings", MODE_PRIVATE).getString("com.tortedex.beqbe.FCM_TOKEN", "");
            // The empty default means no token was stored; only a stored token is sent.
            if (!fcmToken.isEmpty())
                sendFcmToken(fcmToken, user.auth_token);
        }
        // The reply goes out after the profile and push-token calls, whose results don't change
        // its ERROR.
        broadcast(reply);
    }

    private void sendFcmToken(String fcmToken, String authToken) {
        JsonObject token = new JsonObject();
        token.addProperty("fcm_token", fcmToken);
        // The result goes to a throwaway intent and is never reported.
        execute(client.updateFcmToken(token, authToken), new Intent());
    }

    /**
     * Builds {"emails": [...]} with the addresses in order; a null list gives an empty array.
     */
    private static JsonObject emails(ArrayList<String> addresses) {
        JsonArray list = new JsonArray();
        if (addresses != null)
            for (String address : addresses)
                list.add(address);
        JsonObject emails = new JsonObject();
        emails.add("emails", list);
        return emails;
    }

    /**
     * Shared by all three cube lookups; the CUBE extra is set only on success.
     */
    private void replyCube(Call<Cube> call, String action) {
        Intent reply = new Intent(action);
        Cube cube = execute(call, reply);
        if (cube != null)
            reply.putExtra(CUBE, cube);
        broadcast(reply);
    }

    private void replyProfile(Call<Profile> call, String action, boolean own) {
        Intent reply = new Intent(action);
        Profile profile = execute(call, reply);
        if (profile != null) {
            // When own is true, the answer is stored as the signed-in user's profile before the
            // reply goes out.
            if (own)
                ProfileController.getInstance(this).saveProfile(profile);
            reply.putExtra(PROFILE, profile);
        }
        broadcast(reply);
    }

    private Asset upload(File file, Intent reply) {
        return upload(client, file, authToken, reply);
    }

    /** Uploads a file; answers its Asset, or null with ERROR set on the reply. */
    static Asset upload(BeqbeClient client, File file, String authToken, Intent reply) {
        // The whole file is sent as application/octet-stream under the multipart name file, with
        // the file's own name.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return execute(client.upload(MultipartBody.Part.createFormData("file", file.getName(), body), authToken), reply);
    }

    private static Creation creation(Cube cube) {
        Creation creation = new Creation();
        creation.id = cube.id;
        creation.name = cube.name;
        creation.creator_user_id = cube.creator_user_id;
        creation.updated_at = cube.updated_at;
        creation.is_public = cube.privacy_level == 3;
        // The creation keeps the string from getThumbUrl rather than the Asset; a cube without a
        // thumbnail leaves it unset.
        if (cube.thumbnail != null)
            creation.thumbnail = cube.thumbnail.getThumbUrl();
        return creation;
    }

    /**
     * Runs the call and sets ERROR on the reply. A failure returns null and puts the server's
     * error text, when it sends one, under "text".
     */
    static <T> T execute(Call<T> call, Intent reply) {
        try {
            // The call is synchronous, so it blocks the worker thread until the server answers.
            Response<T> response = call.execute();
            reply.putExtra(ERROR, !response.isSuccessful());
            // A Void call also returns null on success, so its callers read ERROR rather than the
            // return value.
            if (response.isSuccessful())
                return response.body();
            String text = errorText(response);
            if (text != null)
                reply.putExtra("text", text);
        } catch (IOException | RuntimeException e) {
            // Network failures and errors while parsing the answer both count as failure, with no
            // text.
            e.printStackTrace();
            reply.putExtra(ERROR, true);
        }
        return null;
    }

    private static String errorText(Response<?> response) {
        try {
            // An error body that is not a JSON object gives null, as does one without an error
            // key.
            JsonObject error = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
            return error.has("error") ? error.get("error").getAsString() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void broadcast(Intent reply) {
        // Local broadcasts reach only receivers in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
    }
}
