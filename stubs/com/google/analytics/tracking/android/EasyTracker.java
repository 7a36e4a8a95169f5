// Stand-in for Google Analytics v3's EasyTracker; its state is public for the app's lifecycle code.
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
public class EasyTracker extends Tracker {

    private static EasyTracker instance;

    /** Number of started activities. */
    public int activitiesActive;
    /** Session timeout in ms: 0 makes every return a new launch, below 0 never. */
    public long sessionTimeout = 30 * 60 * 1000L;
    /** When the last activity stopped (ms). */
    public long lastOnStopTime;
    /** Screen names by activity class name, filled as they are looked up. */
    public Map<String, String> activityNameMap = new HashMap<>();
    /** Screen name lookup in the app's string resources. */
    public ParameterLoader parameterFetcher;
    /** The clock. */
    public Clock clock = new Clock();
    /** Timer that runs timerTask once the app has stayed in the background a moment. */
    public Timer timer;
    /** The pending "not in foreground" task. */
    public TimerTask timerTask;
    /** The app is in the foreground. */
    public boolean inForeground;
    /** This start is a new launch: the next hit starts a session. */
    public boolean isLaunch;
    /** Activity starts are sent as screen views. */
    public boolean isAutoActivityTracking = true;

    private EasyTracker(Context context) {
        // Unlike the library's EasyTracker, this reads no settings such as ga_trackingId from
        // resources, so hits carry no "&tid".
        super(GoogleAnalytics.getInstance(context));
        parameterFetcher = new ParameterLoader(context);
    }

    /** The singleton. */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker(context.getApplicationContext());
        }
        return instance;
    }

    /** Cancels the pending background timer. */
    public synchronized void clearExistingTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Sends a hit; the first one after a new launch carries the session start "&sc"="start". */
    @Override
    public void send(Map<String, String> hit) {
        if (isLaunch) {
            hit = new HashMap<>(hit);
            hit.put("&sc", "start");
            isLaunch = false;
        }
        super.send(hit);
    }

    /** Marks the app as no longer in the foreground. */
    public class NotInForegroundTimerTask extends TimerTask {

        @Override
        public void run() {
            inForeground = false;
        }
    }

    /** Looks up string resources by name. */
    public static class ParameterLoader {

        private final Context context;

        ParameterLoader(Context context) {
            this.context = context;
        }

        /** The app's string resource named key, or null when there is none. */
        public String getString(String key) {
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            return id == 0 ? null : context.getString(id);
        }
    }

    /** The wall clock. */
    public static class Clock {

        /** The current time in ms. */
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    }
}
