package com.mivorio.dev337735.app765023;

import android.content.Context;

/**
 * Singleton wrapper around the tracker; with enabled false, initialize never creates a tracker and
 * every send does nothing.
 */
public final class AnalyticsTracker {

    private static boolean enabled = false;
    private static boolean disabled = true;
    private com.google.analytics.tracking.android.ak easyTracker;
    private Context appContext;
    com.google.analytics.tracking.android.u tracker;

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
            tracker = com.google.analytics.tracking.android.u.a(context);
            easyTracker = tracker.a("", "");

            // Anonymize the user's ip
            easyTracker.a("&aip", "1");
            // Report the app version
            easyTracker.a("&av", "5.0.12");

        }

        // Only set up once, on the first call that has a tracker
        if (!first || easyTracker == null) {
            return;
        }

        // Sync the opt out state from the SDK and Make sure the preference is up to date
        final boolean disableTracking = com.google.analytics.tracking.android.u.a(
                appContext).c();
        // The preference stores enabled, so the SDK's opt-out flag is inverted here.
        AnalyticsHelper.saveOptOutPreference(appContext, !disableTracking);

        // Set the dispatch period
        com.google.analytics.tracking.android.q.a().a(300);

        // The new handler wraps the previous default handler, which is passed in before being
        // replaced.
        final com.google.analytics.tracking.android.n handler
                = new com.google.analytics.tracking.android.n(easyTracker,
                com.google.analytics.tracking.android.q.a(),
                Thread.getDefaultUncaughtExceptionHandler(), appContext);
        // Make it the default exception handler
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public void sendCustomDimension(final String customDimension) {
        // Send a screen view to Google Analytics
        if (easyTracker != null && enabled && !disabled) {
            // Set the screen name
            easyTracker.a("&cd", customDimension);
            // Send a new Screen View using the same tracking object.
            easyTracker.a(com.google.analytics.tracking.android.z.b().a());
        }
    }

    public void sendEvent(final String category, final String action, final String label,
            final Long value) {
        // Send an event to Google Analytics
        if (easyTracker != null && enabled) {
            String labelValue = label;
            // A null label falls back to the package name.
            if (labelValue == null) {
                labelValue = "com.mivorio.dev337735.app765023";
            }
            easyTracker.a(com.google.analytics.tracking.android.z.a(category, action, labelValue, value).a());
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
