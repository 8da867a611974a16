/*
 * Stand-in for Google Analytics' Tracker (see GoogleAnalytics): it logs each hit and sends nothing.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.d("Analytics", trackingId + " " + params);
    }
}
