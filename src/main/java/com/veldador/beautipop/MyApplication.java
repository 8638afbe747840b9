/*
 * Keeps one analytics Tracker per TrackerName for the whole process. Each tracker is made from
 * GoogleAnalytics with the fixed property ID on its first request, and the same object is returned
 * after that.
 */
package com.veldador.beautipop;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application object named in the manifest. Screens get their analytics tracker here; one
 * tracker is made per name and kept.
 */
public class MyApplication extends Application {

    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    /**
     * synchronized so that two threads asking at once for a missing name share one new tracker
     * rather than racing to put two.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return trackers.get(trackerName);
    }
}
