/*
 * Base class for the service tests. When the class loads, it starts one test server and points the
 * app at it through the beqbe.server system property, before any test runs. Before each test it
 * clears the singletons and the LocalBroadcastManager, so nothing carries over between tests. The
 * app's static helpers only queue services in Robolectric; run and only then execute that queue on
 * the calling thread, flush the main looper and hand back the broadcasts. signUp and logIn leave
 * the session in the preferences, so later calls act for whichever account was signed up or logged
 * in last.
 */
package com.tortedex.beqbe.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortedex.beqbe.model.User;
import com.tortedex.beqbe.server.BeqbeServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the services as the screens start them, against the server replacement on a loopback port,
 * and collects the broadcasts they answer with.
 */
public abstract class ServiceTestSupport {
    /**
     * Static, so one server serves every test of every subclass for the whole run; accounts pile
     * up on it, and addresses must stay unique.
     */
    protected static final BeqbeServer server;
    private static final AtomicInteger accounts = new AtomicInteger();

    static {
        try {
            server = BeqbeServer.start(0);
        } catch (IOException e) {
            // If the server cannot start, the class fails to initialize, so no test runs without a
            // server address.
            throw new IllegalStateException(e);
        }
        System.setProperty("beqbe.server", server.getBaseUrl());
    }

    static final String A = "com.tortedex.beqbe.services.action.";
    /**
     * Log-in and sign-up answer under a different action prefix from A.
     */
    static final String LOGIN = "com.bpmsocialmedia.services.action.LOGIN";
    static final String REGISTER = "com.bpmsocialmedia.services.action.REGISTER";
    static final String ERROR = "com.tortedex.beqbe.ERROR";

    protected Application app;

    /** The app's singletons keep the files directory of the test that made them: start each test anew. */
    @Before
    public void resetSingletons() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"BoxesRepository", "CategoriesRepository", "ContactsRepository",
                "CreationsRepository", "ConversationsRepository", "CreationsFileController", "CubeController",
                "GridCacheManager", "ProfileController", "AlertCache", "ContactsController", "FollowedController",
                "FollowersController", "FriendCache"}) {
            Class<?> type;
            try {
                type = Class.forName("com.tortedex.beqbe.controllers." + name);
            } catch (ClassNotFoundException e) {
                // Names that do not exist as classes are skipped. A class that exists but has no
                // static field named instance fails the test through NoSuchFieldException.
                continue;
            }
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // Setting the static field to null lets the next getInstance build a new object for
            // this test's application.
            instance.set(null, null);
        }
        // Receivers of a test's screens stay registered on the static LocalBroadcastManager: start without them.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
    }

    /** Registers a new account as the sign-up dialog does; the session stays in the preferences. */
    protected User signUp() {
        User user = new User();
        user.name = "Ana";
        user.email = newEmail();
        user.password = "secret1";
        user.password_confirmation = "secret1";
        user.terms_of_use = true;
        user.mobile = 1;
        MyIntentService.register(app, user);
        if (only(REGISTER).getBooleanExtra(ERROR, true))
            throw new AssertionError("sign-up failed");
        return user;
    }

    protected int userId() {
        return prefs().getInt("com.tortedex.beqbe.USER_ID", 0);
    }

    protected int profileId() {
        return prefs().getInt("com.tortedex.beqbe.PROFILE_ID", 0);
    }

    /** Logs in again, which also starts a new session token. */
    protected void logIn(String email) {
        // Uses the password that signUp sets, so it works only for accounts made by signUp.
        MyIntentService.login(app, email, "secret1");
        if (only(LOGIN).getBooleanExtra(ERROR, true))
            throw new AssertionError("log-in failed");
    }

    /** An e-mail address that no other test uses. */
    protected static String newEmail() {
        return "user" + accounts.incrementAndGet() + "." + System.nanoTime() + "@mail.example";
    }

    /**
     * Runs every service the calls so far started, as Android would, and returns the broadcasts
     * of the given actions that they sent.
     */
    protected List<Intent> run(String... actions) {
        List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions)
            filter.addAction(action);
        // The receiver is registered before any service runs, so no broadcast is missed. With no
        // actions the filter matches nothing, and the call just runs the queued services.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        manager.registerReceiver(receiver, filter);
        Intent started;
        // Services are taken in the order they were started, and any service that a handled one
        // starts is picked up by the same loop.
        while ((started = shadowOf(app).getNextStartedService()) != null)
            handle(started);
        // LocalBroadcastManager delivers through a handler on the main looper, so without idling
        // the list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered so that later runs do not add to this list.
        manager.unregisterReceiver(receiver);
        return received;
    }

    protected static void handle(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            IntentService service = (IntentService) Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().get();
            java.lang.reflect.Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            // onHandleIntent is looked up on IntentService and invoked on the subclass. The
            // override therefore runs on the calling thread instead of IntentService's worker
            // thread, and its broadcasts are sent before handle returns.
            onHandleIntent.invoke(service, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The one broadcast of the action. */
    protected Intent only(String action) {
        List<Intent> replies = run(action);
        // Zero replies or several replies both fail, which also catches a service that answers
        // twice.
        if (replies.size() != 1)
            throw new AssertionError("expected one " + action + ", got " + replies.size());
        return replies.get(0);
    }
}
