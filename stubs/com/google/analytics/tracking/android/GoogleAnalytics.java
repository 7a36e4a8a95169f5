// Stand-in for Google Analytics v3's GoogleAnalytics; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The analytics singleton: holds the app's opt-out state, makes trackers, and keeps the hits the
 * trackers sent in memory.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    /** Every hit sent while not opted out, oldest first. */
    static final List<Map<String, String>> HITS = new ArrayList<>();

    private boolean appOptOut;

    private GoogleAnalytics() {
    }

    /** The singleton. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Opts the app out of (true) or back into (false) analytics. */
    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    /** True while the app is opted out. */
    public boolean getAppOptOut() {
        return appOptOut;
    }

    /** A tracker sending with trackingId ("&tid"). */
    public Tracker getTracker(String name, String trackingId) {
        Tracker tracker = new Tracker(this);
        tracker.set("&tid", trackingId);
        return tracker;
    }

    /** The hits sent so far, oldest first; the live list, so it can be cleared. */
    public static List<Map<String, String>> sentHits() {
        return HITS;
    }
}
