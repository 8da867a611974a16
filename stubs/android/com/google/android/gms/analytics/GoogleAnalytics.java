/*
 * Stand-in for Google Analytics (play-services-analytics-impl, which no registry serves): only the
 * members the app calls. It hands out trackers that write each hit to the log and send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        // This stub ignores the context, unlike the library's getInstance, which builds its
        // instance from the app's context.
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
