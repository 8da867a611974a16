/*
 * Robolectric helpers that open activities, click, tap, type and wait the way a user would. Every
 * step that can post work or start services ends with serve(), which drains the main looper and
 * hands each started IntentService intent to the inherited handle, repeating until no start
 * remains. follow() takes the intent an activity started last and opens the named activity with
 * it, so a test moves between screens as the app does. await() lets the app's own threads finish,
 * moving the looper's clock on in 10 ms steps. text() and type() only read or set a view and never
 * serve.
 */
package com.tortedex.beqbe.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortedex.beqbe.services.ServiceTestSupport;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the screens as a phone would: activities built from their intents, clicks and typing on their views, and every
 * service they start run against the server replacement until the screen has its answer.
 */
public abstract class ScreenTestSupport extends ServiceTestSupport {

    /** Opens the activity with the intent, through onCreate, onStart and onResume, and serves what it asked for. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the whole launch before serve(), so anything posted or started during it is
        // handled before the test sees the activity.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        serve();
        return activity;
    }

    protected <T extends Activity> T open(Class<T> type) {
        // Builds an explicit intent for the class on the shared app context, with no extras.
        return open(type, new Intent(app, type));
    }

    /** Opens the activity that this one started last, with the intent it gave. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = nextStarted(from);
        // Checks the full class name of the intent's component, so the started intent must name
        // the activity explicitly.
        if (next == null || !type.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        return open(type, next);
    }

    /** The next activity the given one started, or null. */
    protected Intent nextStarted(Activity from) {
        // Robolectric removes the intent it returns, so each call yields the next one; follow()
        // uses it up as well.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the main looper and the started services until neither has anything left. */
    protected void serve() {
        Intent started;
        do {
            // Runs everything already due on the paused main looper, which may start more services
            // for the check below.
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            // Started intents that are not IntentServices are removed and dropped, and the loop
            // still goes on until the queue is empty.
            if (started != null && isIntentService(started))
                handle(started);
        } while (started != null);
    }

    /**
     * A null component, or a class missing from the test classpath, counts as not an
     * IntentService.
     */
    private static boolean isIntentService(Intent intent) {
        try {
            return intent.getComponent() != null
                    && IntentService.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Waits (at most 20 s) for the app's own worker threads, running what they post to the main thread. */
    protected void await(BooleanSupplier done) {
        // The deadline uses the wall clock, not the looper's, because the work being awaited runs
        // on real threads.
        long until = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > until)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Each round also moves the looper's clock 10 ms, so a 1000 ms postDelayed runs after
            // about 100 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            serve();
        }
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected void click(View view) {
        // performClick calls the listener at once; serve() then drains what the listener posted or
        // started.
        view.performClick();
        serve();
    }

    /** A finger's tap on the child, as the parent's touch listeners see it. */
    protected void tap(View parent, View child) {
        // getLeft and getTop are relative to the child's parent, so this is the child's centre
        // only when it is a direct child of parent, for example left 0 and width 360 give x 180.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and the up land on the same point 50 ms apart, so the listeners see no
        // movement.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        serve();
    }

    /** A finger's tap on the list's row at the position. */
    protected void tap(RecyclerView list, int position) {
        // Only rows that are laid out have a holder; other positions return null here.
        tap(list, list.findViewHolderForAdapterPosition(position).itemView);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text watchers, but nothing is served, so their posted work waits
     * until the next serve().
     */
    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
