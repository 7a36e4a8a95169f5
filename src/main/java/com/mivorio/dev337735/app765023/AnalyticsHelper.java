package com.mivorio.dev337735.app765023;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Routes lifecycle, opt-out and ad events to whichever trackers the static flags switch on; each
 * flag is checked on its own.
 */
public final class AnalyticsHelper {

    private static boolean analyticsEnabled = true;
    private static boolean trackerEnabled = false;
    private static boolean flurryEnabled = false;
    /**
     * Set only by attachContext; until then sendScreenName and trackEventWithCategory do nothing.
     */
    private static Context appContext;

    static void onActivityStopped(final Activity activity) {
        // Activity was stopped, for any number of reasons...
        if (analyticsEnabled) {
            final com.google.analytics.tracking.android.l easyTracker =
                    com.google.analytics.tracking.android.l.a(activity);
            com.google.analytics.tracking.android.t.a()
                    .a(com.google.analytics.tracking.android.t.a.EASY_TRACKER_ACTIVITY_STOP);
            // Count down the active activities and start the background timer once none is left
            easyTracker.b--;
            // Clamp so an extra stop without a matching start cannot drive the count below zero.
            easyTracker.b = Math.max(0, easyTracker.b);
            // Remembers when the last activity stopped; onActivityStarted compares against this to
            // decide on a new launch.
            easyTracker.d = easyTracker.g.a();
            if (easyTracker.b == 0) {
                easyTracker.a();
                easyTracker.i = easyTracker.new a((byte) 0);
                easyTracker.h = new Timer("waitForActivityStart");
                // The one second delay lets an activity switch start the next activity before the
                // app is treated as backgrounded.
                easyTracker.h.schedule(easyTracker.i, 1000L);
            }
        }

        if (trackerEnabled) {
            final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            if (!AnalyticsTracker.isDisabled()) {
                tracker.sendEvent("", "", "", (long) 0);
            }
        }

        if (flurryEnabled) {
            final FlurryTracker flurryTracker = FlurryTracker.Holder.INSTANCE;
        }
    }

    static void onActivityStarted(final Activity activity, final String packageName) {
        // RE-entering application
        if (analyticsEnabled) {
            final com.google.analytics.tracking.android.l easyTracker =
                    com.google.analytics.tracking.android.l.a(activity);
            com.google.analytics.tracking.android.t.a()
                    .a(com.google.analytics.tracking.android.t.a.EASY_TRACKER_ACTIVITY_START);
            // Called before the count check below so the pending background timer no longer runs.
            easyTracker.a();
            // Mark a new launch when coming back after the session timeout has passed
            if (!easyTracker.j && easyTracker.b == 0 && (easyTracker.c != 0L
                    && (easyTracker.c <= 0L || easyTracker.g.a() <= easyTracker.d + easyTracker.c)
                    ? 0 : 1) != 0) {
                easyTracker.k = true;
            }
            easyTracker.j = true;
            easyTracker.b++;
            // The screen name lookup is cached per activity class, falling back to the class name
            // when no mapping exists.
            if (easyTracker.a_5) {
                final Map<String, String> hitParams = new HashMap<>();
                hitParams.put("&t", "appview");
                // The true and false calls around the hit bracket it as an internal send.
                com.google.analytics.tracking.android.t.a().a(true);
                final String canonicalName = activity.getClass().getCanonicalName();
                String screenName;
                if (easyTracker.e.containsKey(canonicalName)) {
                    screenName = easyTracker.e.get(canonicalName);
                } else {
                    screenName = easyTracker.f.a(canonicalName);
                    if (screenName == null) {
                        screenName = canonicalName;
                    }
                    easyTracker.e.put(canonicalName, screenName);
                }
                easyTracker.a("&cd", screenName);
                easyTracker.a(hitParams);
                com.google.analytics.tracking.android.t.a().a(false);
            }
        }

        if (trackerEnabled) {
            final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            if (!AnalyticsTracker.isDisabled()) {
                tracker.sendCustomDimension(packageName);
            }
        }

        if (flurryEnabled) {
            final FlurryTracker flurryTracker = FlurryTracker.Holder.INSTANCE;
        }
    }

    /**
     * Pushes the stored preference into the SDK; the SDK flag is the inverse, so enabled means not
     * opted out.
     */
    static void syncOptOutState(final Context context) {
        if (isAnyTrackingEnabled()) {
            final boolean analyticsEnabled = isAnalyticsEnabled(context);
            com.google.analytics.tracking.android.u.a(context).a(!analyticsEnabled);
        }

    }

    /**
     * Applies the new opt-out to the SDK first, then logs the change on the enabled tracker.
     */
    static void handlePreferenceChange(final Context context, final boolean optedOut) {
        new StringBuilder("handlePreferenceChange - calling GoogleAnalytics.setAppOptOut(")
                .append(optedOut).append(")");
        com.google.analytics.tracking.android.u.a(
                context).a(optedOut);

        if (trackerEnabled) {
            // The "Disabled" event is sent before the tracker is switched off, so this last event
            // still goes out.
            if (optedOut) {
                AnalyticsHelper.trackAdEvent("Analytics", "Disabled in Prefs");
                com.google.analytics.tracking.android.q.a().c();
            }

            final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            if (tracker.tracker != null) {
                tracker.tracker.a(optedOut);
            }

            // The "Enabled" event is sent only after the tracker is switched back on.
            if (!optedOut) {
                AnalyticsHelper.trackAdEvent("Analytics", "Enabled in Prefs");
            }

        }
        else if (flurryEnabled) {
            if (optedOut) {
                AnalyticsHelper.trackAdEvent("Analytics", "Disabled in Prefs");
                com.google.analytics.tracking.android.q.a().c();
            }

            final FlurryTracker tracker = FlurryTracker.Holder.INSTANCE;

            if (!optedOut) {
                AnalyticsHelper.trackAdEvent("Analytics", "Enabled in Prefs");
            }
        }
    }

    static void sendScreenName(final String packageName) {
        if (analyticsEnabled && appContext != null) {
            final com.google.analytics.tracking.android.ak trackerScreen =
                    com.google.analytics.tracking.android.l.a(appContext);
            trackerScreen.a("&cd", packageName);
            trackerScreen.a(com.google.analytics.tracking.android.z.b().a());
        }
    }

    /**
     * Dispatches the hits held locally, such as a screen view just sent by sendScreenName.
     */
    static void flush() {
        if (analyticsEnabled) {
            com.google.analytics.tracking.android.q.a().c();
        }
    }

    static void trackEvent(final String packageName, final String screenName) {
        if (trackerEnabled && AnalyticsTracker.getInstance().isDisabled() == false) {
            AnalyticsTracker.getInstance().sendEvent(packageName, screenName, null, null);
        }
    }

    static void trackEventWithCategory(final String packageName, final String screenName,
            final String label) {
        if (analyticsEnabled && AnalyticsHelper.appContext != null) {
            final com.google.analytics.tracking.android.l defaultTracker =
                    com.google.analytics.tracking.android.l.a(
                    appContext);
            defaultTracker
                    .a(com.google.analytics.tracking.android.z.a(packageName, screenName, label, null)
                            .a());
        }
    }

    static boolean isAnyTrackingEnabled() {
        return analyticsEnabled || trackerEnabled || flurryEnabled;
    }

    static void refreshFlurry() {
        if (flurryEnabled) {
            final FlurryTracker flurryTracker = FlurryTracker.Holder.INSTANCE;
        }
    }

    static void attachContext(final Context context) {
        AnalyticsHelper.appContext = context;
        if (trackerEnabled) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            tracker.initialize(context);
        }

        if (flurryEnabled) {
            final FlurryTracker flurryTracker = FlurryTracker.Holder.INSTANCE;
        }
    }

    /**
     * The argument is stored under "enable_analytics" as given, so callers pass the enabled state
     * here, not the opted-out state.
     */
    static void saveOptOutPreference(final Context context, final boolean optedOut) {
        if (context != null) {
            final SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            if (preferences != null) {
                final SharedPreferences.Editor ed = preferences.edit();
                ed.putBoolean("enable_analytics", optedOut);
                // commit writes synchronously, so the value is on disk before the next read.
                ed.commit();
            }
        }
    }

    static void logTrackerMessage(final String screenName) {
        if (trackerEnabled) {
            final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            tracker.sendCustomDimension(screenName);
        }
    }

    /**
     * Sends one ad or settings event to each tracker path; each call checks its own flag.
     */
    private static void trackAdEvent(final String packageName, final String actionName) {
        AnalyticsHelper.trackEventWithCategory(packageName, actionName, null);
        AnalyticsHelper.trackEvent(packageName, actionName);
        AnalyticsHelper.initFlurry();
    }

    static void initFlurry() {
        if (flurryEnabled) {
            final FlurryTracker flurryTracker = FlurryTracker.Holder.INSTANCE;
        }
    }

    /**
     * Returns false when there is no context or no preferences, but true when the key was never
     * written.
     */
    static boolean isAnalyticsEnabled(final Context context) {
        boolean result = false;
        if (context != null) {
            final SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            if (preferences != null) {
                result = preferences.getBoolean("enable_analytics", true);
            }
        }
        return result;
    }

    static void onAdClicked() {
        trackAdEvent("AdMob", "Clicked");
    }

    static void onAdReceived() {
        trackAdEvent("AdMob", "Received");
    }

    static void onAdFailed() {
        trackAdEvent("AdMob", "Failed (Nothing Received)");
    }
}
