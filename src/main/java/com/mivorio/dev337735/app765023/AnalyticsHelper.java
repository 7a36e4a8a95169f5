/*
 * Routes app lifecycle, screen and ad events to up to three analytics channels, each gated by a
 * static flag: a Google Analytics EasyTracker driven directly through its fields, the
 * AnalyticsTracker singleton, and Flurry. Activity start and stop calls maintain EasyTracker's
 * active-activity count and its launch and session state. attachContext must run before
 * sendScreenName or trackEventWithCategory can send anything, since both need the stored context.
 * The user's choice is kept in the default shared preferences under "enable_analytics":
 * saveOptOutPreference writes it, isAnalyticsEnabled reads it, and syncOptOutState and
 * handlePreferenceChange push it into the Google Analytics opt-out.
 */
package com.mivorio.dev337735.app765023;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GAUsage;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public final class AnalyticsHelper {

    /**
     * Per-channel switches checked at every entry point; of the three, only the Google Analytics
     * channel starts on.
     */
    private static boolean analyticsEnabled = true;
    private static boolean trackerEnabled = false;
    private static boolean flurryEnabled = false;
    /**
     * Set by attachContext; until then sendScreenName and trackEventWithCategory send nothing.
     */
    private static Context appContext;

    /**
     * Pairs with onActivityStarted: each stop undoes one start on EasyTracker's active count. The
     * last stop schedules a NotInForegroundTimerTask one second later, which a start inside that
     * second clears through clearExistingTimer.
     */
    static void onActivityStopped(final Activity activity) {
        // Activity was stopped, for any number of reasons...
        if (analyticsEnabled) {
            final EasyTracker easyTracker =
                    EasyTracker.getInstance(activity);
            GAUsage.getInstance()
                    .setUsage(GAUsage.Field.EASY_TRACKER_ACTIVITY_STOP);
            // Count down the active activities and start the background timer once none is left
            easyTracker.activitiesActive--;
            // Clamped at zero so a stop without a matching start cannot leave the count negative;
            // for example, 0 - 1 = -1 becomes 0.
            easyTracker.activitiesActive = Math.max(0, easyTracker.activitiesActive);
            // onActivityStarted compares this stop time against the session timeout.
            easyTracker.lastOnStopTime = easyTracker.clock.currentTimeMillis();
            if (easyTracker.activitiesActive == 0) {
                // Any earlier timer is cleared first so only one is pending, and each new Timer
                // thread is named waitForActivityStart.
                easyTracker.clearExistingTimer();
                easyTracker.timerTask = easyTracker.new NotInForegroundTimerTask();
                easyTracker.timer = new Timer("waitForActivityStart");
                easyTracker.timer.schedule(easyTracker.timerTask, 1000L);
            }
        }

        if (trackerEnabled) {
            final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            if (!AnalyticsTracker.isDisabled()) {
                // With this channel on and the tracker not disabled, a stop is reported as an
                // event with empty category, action and label and a value of 0.
                tracker.sendEvent("", "", "", 0L);
            }
        }

        if (flurryEnabled) {
            final FlurryTracker flurryTracker = FlurryTracker.Holder.INSTANCE;
        }
    }

    /**
     * activityType is used only as the screen name for the AnalyticsTracker channel; the
     * EasyTracker path derives its name from the activity class.
     */
    static void onActivityStarted(final Activity activity, final String activityType) {
        // RE-entering application
        if (analyticsEnabled) {
            final EasyTracker easyTracker =
                    EasyTracker.getInstance(activity);
            GAUsage.getInstance()
                    .setUsage(GAUsage.Field.EASY_TRACKER_ACTIVITY_START);
            // Clearing the pending timer here lets a start that follows the last stop within one
            // second keep the same foreground stretch.
            easyTracker.clearExistingTimer();
            // Mark a new launch when coming back after the session timeout has passed
            if (!easyTracker.inForeground && easyTracker.activitiesActive == 0
                    && (easyTracker.sessionTimeout != 0L
                    && (easyTracker.sessionTimeout <= 0L || easyTracker.clock.currentTimeMillis()
                            <= easyTracker.lastOnStopTime + easyTracker.sessionTimeout)
                    ? 0 : 1) != 0) {
                // Reached only when the app was in the background with no active activities and
                // the ternary yields 1. A timeout of 0 always counts as a launch, a negative one
                // never does, and a positive one does once it has elapsed. For example, with a
                // 30000 ms timeout and a stop at 100000, a start at 131000 gives 131000 > 130000,
                // a launch, while a start at 120000 does not.
                easyTracker.isLaunch = true;
            }
            easyTracker.inForeground = true;
            // Incremented after the launch check, so the check sees the count from before this
            // activity.
            easyTracker.activitiesActive++;
            if (easyTracker.isAutoActivityTracking) {
                final Map<String, String> hitParams = new HashMap<>();
                hitParams.put("&t", "appview");
                // Usage recording is switched off only around this internal send and switched back
                // on after it.
                GAUsage.getInstance().setDisableUsage(true);
                final String canonicalName = activity.getClass().getCanonicalName();
                String screenName;
                // Screen names are resolved once per activity class and cached in activityNameMap:
                // a value from parameterFetcher wins, otherwise the canonical class name itself is
                // used.
                if (easyTracker.activityNameMap.containsKey(canonicalName)) {
                    screenName = easyTracker.activityNameMap.get(canonicalName);
                } else {
                    screenName = easyTracker.parameterFetcher.getString(canonicalName);
                    if (screenName == null) {
                        screenName = canonicalName;
                    }
                    easyTracker.activityNameMap.put(canonicalName, screenName);
                }
                // The name is set on the tracker before the "appview" hit is sent, so that hit
                // carries it.
                easyTracker.set("&cd", screenName);
                easyTracker.send(hitParams);
                GAUsage.getInstance().setDisableUsage(false);
            }
        }

        if (trackerEnabled) {
            final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            if (!AnalyticsTracker.isDisabled()) {
                tracker.sendScreenView(activityType);
            }
        }

        if (flurryEnabled) {
            final FlurryTracker flurryTracker = FlurryTracker.Holder.INSTANCE;
        }
    }

    /**
     * Opt-out is the inverse of the stored preference, so a missing "enable_analytics" key, read
     * as true, leaves the user opted in. Nothing happens when every channel is off.
     */
    static void syncOptOutState(final Context context) {
        if (isAnyTrackingEnabled()) {
            GoogleAnalytics.getInstance(context).setAppOptOut(!isAnalyticsEnabled(context));
        }

    }

    /**
     * optedOut true means the user turned analytics off. The Google Analytics opt-out is updated
     * before either channel is told, and only one of the AnalyticsTracker and Flurry branches
     * runs, with AnalyticsTracker taking precedence.
     */
    static void handlePreferenceChange(final Context context, final boolean optedOut) {
        new StringBuilder("handlePreferenceChange - calling GoogleAnalytics.setAppOptOut(")
                .append(optedOut).append(")");
        GoogleAnalytics.getInstance(
                context).setAppOptOut(optedOut);

        if (trackerEnabled) {
            // On opting out, the notice event is sent and queued hits are dispatched before the
            // AnalyticsTracker's own GoogleAnalytics instance is opted out below; on opting in,
            // the notice follows the change.
            if (optedOut) {
                AnalyticsHelper.trackAdEvent("Analytics", "Disabled in Prefs");
                GAServiceManager.getInstance().dispatchLocalHits();
            }

            final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            // analytics stays null until AnalyticsTracker.initialize has run with a non-null
            // context while its own enabled flag is set.
            if (tracker.analytics != null) {
                tracker.analytics.setAppOptOut(optedOut);
            }

            if (!optedOut) {
                AnalyticsHelper.trackAdEvent("Analytics", "Enabled in Prefs");
            }

        }
        else if (flurryEnabled) {
            // Sends the same notice events as the branch above, without touching AnalyticsTracker.
            if (optedOut) {
                AnalyticsHelper.trackAdEvent("Analytics", "Disabled in Prefs");
                GAServiceManager.getInstance().dispatchLocalHits();
            }

            final FlurryTracker tracker = FlurryTracker.Holder.INSTANCE;

            if (!optedOut) {
                AnalyticsHelper.trackAdEvent("Analytics", "Enabled in Prefs");
            }
        }
    }

    /**
     * Sends an app-view hit under the given name through the shared EasyTracker; does nothing
     * until attachContext has stored a context.
     */
    static void sendScreenName(final String screenName) {
        if (analyticsEnabled && appContext != null) {
            final Tracker trackerScreen =
                    EasyTracker.getInstance(appContext);
            trackerScreen.set("&cd", screenName);
            trackerScreen.send(MapBuilder.createAppView().build());
        }
    }

    /**
     * Dispatches the hits held locally, such as a screen view just sent by sendScreenName.
     */
    static void flush() {
        if (analyticsEnabled) {
            GAServiceManager.getInstance().dispatchLocalHits();
        }
    }

    /**
     * Sends category and action only: AnalyticsTracker replaces the null label with the package
     * name and sends no value.
     */
    static void trackEvent(final String category, final String action) {
        if (trackerEnabled && AnalyticsTracker.getInstance().isDisabled() == false) {
            AnalyticsTracker.getInstance().sendEvent(category, action, null, null);
        }
    }

    /**
     * Sends through EasyTracker with no value; label may be null and is passed on unchanged.
     */
    static void trackEventWithCategory(final String category, final String action,
            final String label) {
        if (analyticsEnabled && AnalyticsHelper.appContext != null) {
            final EasyTracker defaultTracker =
                    EasyTracker.getInstance(
                    appContext);
            defaultTracker
                    .send(MapBuilder.createEvent(category, action, label, null)
                            .build());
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

    /**
     * Stores the context as given, without converting it to the application context.
     * AnalyticsTracker.initialize runs on every call but does its one-time setup only on the first
     * call that produces a tracker.
     */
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
     * enabled true means analytics is allowed, and commit() writes synchronously. A null context
     * writes nothing.
     */
    static void saveOptOutPreference(final Context context, final boolean enabled) {
        if (context != null) {
            final SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            if (preferences != null) {
                final SharedPreferences.Editor ed = preferences.edit();
                ed.putBoolean("enable_analytics", enabled);
                ed.commit();
            }
        }
    }

    static void logTrackerMessage(final String screenName) {
        if (trackerEnabled) {
            final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            tracker.sendScreenView(screenName);
        }
    }

    /**
     * Fans one category and action pair out to EasyTracker, AnalyticsTracker and Flurry, each of
     * which applies its own enable checks.
     */
    private static void trackAdEvent(final String category, final String action) {
        AnalyticsHelper.trackEventWithCategory(category, action, null);
        AnalyticsHelper.trackEvent(category, action);
        AnalyticsHelper.initFlurry();
    }

    static void initFlurry() {
        if (flurryEnabled) {
            final FlurryTracker flurryTracker = FlurryTracker.Holder.INSTANCE;
        }
    }

    /**
     * Returns false for a null context, and true when the key has never been written.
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

    /**
     * All three ad callbacks share one category and differ only in the action.
     */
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
