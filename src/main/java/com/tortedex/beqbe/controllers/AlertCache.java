/*
 * Caches alerts in one JSON file under the app's files dir: getAlerts reads it, saveAlerts
 * replaces it, and addAlert does a read, insert at the front, write round trip.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;

import com.tortedex.beqbe.model.Alert;
import com.tortedex.beqbe.model.Alerts;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;

/**
 * Keeps the first page of the user's alerts in alerts.json; a pushed alert goes on top.
 */
public class AlertCache {
    private static AlertCache instance;
    private final File file;

    private AlertCache(Context context) {
        file = new File(context.getFilesDir(), "alerts.json");
    }

    /**
     * The context is used only on the first call; later calls return the instance built with it.
     */
    public static AlertCache getInstance(Context context) {
        if (instance == null)
            instance = new AlertCache(context);
        return instance;
    }

    /** The kept alerts, newest first, or null when there are none. */
    public Alerts getAlerts() {
        return AppUtils.readFromFile(file, Alerts.class);
    }

    public void saveAlerts(Alerts alerts) {
        AppUtils.writeToFile(file, alerts);
    }

    public void addAlert(Alert alert) {
        Alerts alerts = getAlerts();
        // With no stored list a new Alerts is started, so the first pushed alert starts a list of
        // one.
        if (alerts == null)
            alerts = new Alerts();
        alerts.add(0, alert);
        saveAlerts(alerts);
    }
}
