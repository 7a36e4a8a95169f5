// Stand-in for Google Analytics v3's Tracker (obfuscated build name ak); hits are kept in memory and logged, not sent.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps fields set on it and sends hits: each hit is the kept fields overlaid with the hit's own,
 * recorded in u.sentHits() and logged, unless the app is opted out.
 */
public class ak {

    private static final String TAG = "GAV3";

    private final u analytics;
    private final Map<String, String> fields = new HashMap<>();

    ak(u analytics) {
        this.analytics = analytics;
    }

    /** Keeps value under key for every later hit (set). */
    public void a(String key, String value) {
        fields.put(key, value);
    }

    /** Sends a hit (send). */
    public void a(Map<String, String> hit) {
        if (analytics.c()) {
            return;
        }
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        u.HITS.add(sent);
        Log.i(TAG, "Hit: " + sent);
    }
}
