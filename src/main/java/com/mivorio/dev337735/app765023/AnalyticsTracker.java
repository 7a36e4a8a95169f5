package com.mivorio.dev337735.app765023;

import android.content.Context;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Singleton wrapper around the tracker; with enabled false, initialize never creates a tracker and
 * every send does nothing.
 */
public final class AnalyticsTracker {

    private static boolean enabled = false;
    private static boolean disabled = true;
    private Tracker tracker;
    private Context appContext;
    GoogleAnalytics analytics;

    private AnalyticsTracker() {
        // no op
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static AnalyticsTracker getInstance() {
        return Holder.INSTANCE;
    }

    public void initialize(final Context context) {
        // Captured before appContext is assigned, so only the first call that sets a context runs
        // the one-time setup below.
        final boolean first = this.appContext == null;
        if (context != null && enabled) {

            this.appContext = context.getApplicationContext();
            analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.getTracker("", "");

            // Anonymize the user's ip
            tracker.set("&aip", "1");
            // Report the app version
            tracker.set("&av", "5.0.12");

        }

        // Only set up once, on the first call that has a tracker
        if (!first || tracker == null) {
            return;
        }

        // Sync the opt out state from the SDK and Make sure the preference is up to date
        final boolean disableTracking = GoogleAnalytics.getInstance(
                appContext).getAppOptOut();
        // The preference stores enabled, so the SDK's opt-out flag is inverted here.
        AnalyticsHelper.saveOptOutPreference(appContext, !disableTracking);

        // Set the dispatch period
        GAServiceManager.getInstance().setLocalDispatchPeriod(300);

        // The new handler wraps the previous default handler, which is passed in before being
        // replaced.
        final ExceptionReporter handler
                = new ExceptionReporter(tracker,
                GAServiceManager.getInstance(),
                Thread.getDefaultUncaughtExceptionHandler(), appContext);
        // Make it the default exception handler
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public void sendScreenView(final String screenName) {
        // Send a screen view to Google Analytics
        if (tracker != null && enabled && !disabled) {
            // Set the screen name
            tracker.set("&cd", screenName);
            // Send a new Screen View using the same tracking object.
            tracker.send(MapBuilder.createAppView().build());
        }
    }

    public void sendEvent(final String category, final String action, final String label,
            final Long value) {
        // Send an event to Google Analytics
        if (tracker != null && enabled) {
            String labelValue = label;
            // A null label falls back to the package name.
            if (labelValue == null) {
                labelValue = "com.mivorio.dev337735.app765023";
            }
            tracker.send(MapBuilder.createEvent(category, action, labelValue, value).build());
        }
    }

    /**
     * Holder idiom: the instance is created lazily on first getInstance, and class loading makes
     * that thread safe.
     */
    private static final class Holder {

        public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    }
}
