/*
 * Creates the analytics tracker on the first request and hands that same instance to every later
 * caller for as long as the process lives.
 */
package com.tortedex.beqbe;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

/**
 * The app's Application: it holds the one analytics tracker that the screens send events to.
 */
public class AnalyticsApplication extends Application {
    private Tracker tracker;

    /**
     * Synchronized so that two first calls on different threads cannot each build a tracker. The
     * tracking id comes from a string resource.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null)
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        return tracker;
    }
}
