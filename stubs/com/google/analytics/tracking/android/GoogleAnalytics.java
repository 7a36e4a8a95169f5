// Stand-in for Google Analytics v3's GoogleAnalytics (obfuscated build name u); nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The analytics singleton: holds the app's opt-out state, makes trackers, and keeps the hits the
 * trackers sent in memory.
 */
public class u {

    private static u instance;
    /** Every hit sent while not opted out, oldest first. */
    static final List<Map<String, String>> HITS = new ArrayList<>();

    private boolean appOptOut;

    private u() {
    }

    /** The singleton (getInstance). */
    public static synchronized u a(Context context) {
        if (instance == null) {
            instance = new u();
        }
        return instance;
    }

    /** Opts the app out of (true) or back into (false) analytics (setAppOptOut). */
    public void a(boolean optOut) {
        appOptOut = optOut;
    }

    /** True while the app is opted out (getAppOptOut). */
    public boolean c() {
        return appOptOut;
    }

    /** A tracker sending with trackingId ("&tid") (getTracker). */
    public ak a(String name, String trackingId) {
        ak tracker = new ak(this);
        tracker.a("&tid", trackingId);
        return tracker;
    }

    /** The hits sent so far, oldest first; the live list, so it can be cleared. */
    public static List<Map<String, String>> sentHits() {
        return HITS;
    }
}
