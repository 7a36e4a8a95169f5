// Stand-in for Google Analytics v3's Tracker; hits are kept in memory and logged, not sent.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps fields set on it and sends hits: each hit is the kept fields overlaid with the hit's own,
 * recorded in GoogleAnalytics.sentHits() and logged, unless the app is opted out.
 */
public class Tracker {

    private static final String TAG = "GAV3";

    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<>();

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    /** Keeps value under key for every later hit. */
    public void set(String key, String value) {
        fields.put(key, value);
    }

    /** Sends a hit. */
    public void send(Map<String, String> hit) {
        if (analytics.getAppOptOut()) {
            return;
        }
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        // The library queues hits for upload; this only keeps them.
        GoogleAnalytics.HITS.add(sent);
        Log.i(TAG, "Hit: " + sent);
    }
}
