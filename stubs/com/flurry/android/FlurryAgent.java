// Stand-in for the Flurry agent; records in memory while a session is active, sends nothing.
package com.flurry.android;

import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Flurry agent. Session properties and events are kept only while a session is active; no
 * code here starts one, so until then nothing is kept.
 */
public final class FlurryAgent {

    private static boolean sessionActive;
    private static final Map<String, String> sessionProperties = new HashMap<>();
    private static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<>();

    private FlurryAgent() {
    }

    /** True while a session is active. */
    public static synchronized boolean isSessionActive() {
        return sessionActive;
    }

    /** Ends the session. */
    public static synchronized void onEndSession() {
        sessionActive = false;
    }

    /** Sets a property of the active session. */
    public static synchronized void addSessionProperty(String name, String value) {
        if (sessionActive) {
            sessionProperties.put(name, value);
        }
    }

    /** Records an event with its parameters in the active session. */
    public static synchronized void logEvent(String eventName, Map<String, String> params) {
        if (sessionActive) {
            events.add(new AbstractMap.SimpleEntry<String, Map<String, String>>(eventName,
                    new HashMap<>(params)));
            Log.i("Flurry", "Event: " + eventName + " " + params);
        }
    }
}
