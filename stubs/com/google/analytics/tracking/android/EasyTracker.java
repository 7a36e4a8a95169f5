// Stand-in for Google Analytics v3's EasyTracker (obfuscated build name l); its state is public for the app's lifecycle code.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The app-wide tracker. The app's activity start and stop code reads and writes its fields to
 * count the visible activities, notice the app going to the background, and mark a new launch,
 * whose next hit then starts a new session.
 */
public class l extends ak {

    private static l instance;

    /** Number of started activities. */
    public int b;
    /** Session timeout in ms: 0 makes every return a new launch, below 0 never. */
    public long c = 30 * 60 * 1000L;
    /** When the last activity stopped (ms). */
    public long d;
    /** Screen names by activity class name, filled as they are looked up. */
    public Map<String, String> e = new HashMap<>();
    /** Screen name lookup in the app's string resources. */
    public ParameterLoader f;
    /** The clock. */
    public Clock g = new Clock();
    /** Timer that runs i once the app has stayed in the background a moment. */
    public Timer h;
    /** The pending "not in foreground" task. */
    public TimerTask i;
    /** The app is in the foreground. */
    public boolean j;
    /** This start is a new launch: the next hit starts a session. */
    public boolean k;
    /** Activity starts are sent as screen views. */
    public boolean a_5 = true;

    private l(Context context) {
        super(u.a(context));
        f = new ParameterLoader(context);
    }

    /** The singleton (getInstance). */
    public static synchronized l a(Context context) {
        if (instance == null) {
            instance = new l(context.getApplicationContext());
        }
        return instance;
    }

    /** Cancels the pending background timer (clearExistingTimer). */
    public synchronized void a() {
        if (h != null) {
            h.cancel();
            h = null;
        }
    }

    /** Sends a hit; the first one after a new launch carries the session start "&sc"="start". */
    @Override
    public void a(Map<String, String> hit) {
        if (k) {
            hit = new HashMap<>(hit);
            hit.put("&sc", "start");
            k = false;
        }
        super.a(hit);
    }

    /** Marks the app as no longer in the foreground (NotInForegroundTimerTask). */
    public class a extends TimerTask {

        public a(byte unused) {
        }

        @Override
        public void run() {
            j = false;
        }
    }

    /** Looks up string resources by name (ParameterLoader). */
    public static class ParameterLoader {

        private final Context context;

        ParameterLoader(Context context) {
            this.context = context;
        }

        /** The app's string resource named key, or null when there is none. */
        public String a(String key) {
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            return id == 0 ? null : context.getString(id);
        }
    }

    /** The wall clock (Clock). */
    public static class Clock {

        /** The current time in ms. */
        public long a() {
            return System.currentTimeMillis();
        }
    }
}
