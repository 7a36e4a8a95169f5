/*
 * Static helpers that log Flurry events only while a session is active; otherwise each call does
 * nothing. Every logged event carries the package name under "package_name".
 */
package com.mivorio.dev337735.app765023;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper for logging Flurry events.
 */
public final class FlurryHelper {

    public static void trackPageView(final String activityType) {
        if (FlurryAgent.isSessionActive()) {

            final Map<String, String> logEntry = new HashMap<>();
            logEntry.put("package_name", "com.mivorio.dev337735.app765023");
            // A null or empty activity type is left out rather than logged as an empty parameter.
            if (activityType != null && !activityType.equals("")) {
                logEntry.put("activity_type", activityType);
            }
            FlurryAgent.logEvent("page_view", logEntry);
        }
    }

    public static boolean isFlurryReady() {
        return FlurryAgent.isSessionActive();
    }

    public static void endSession() {
        // Ending only an active session means a call with no active session does nothing.
        if (FlurryAgent.isSessionActive()) {
            FlurryAgent.onEndSession();
        }
    }

    public static void trackBannerAd() {
        if (FlurryAgent.isSessionActive()) {
            final Map<String, String> logEntry = new HashMap<>();
            logEntry.put("package_name", "com.mivorio.dev337735.app765023");
            FlurryAgent.logEvent("banner_ad", logEntry);
        }
    }
}
