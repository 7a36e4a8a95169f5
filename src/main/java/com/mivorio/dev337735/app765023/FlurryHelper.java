package com.mivorio.dev337735.app765023;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper for logging Flurry events.
 */
public final class FlurryHelper {

    /**
     * Logs nothing until the Flurry check passes; the activity type is added only when non-empty.
     */
    public static void trackPageView(final String activityType) {
        if (com.flurry.android.a.a()) {

            final Map<String, String> logEntry = new HashMap<>();
            logEntry.put("package_name", "com.mivorio.dev337735.app765023");
            if (activityType != null && !activityType.equals("")) {
                logEntry.put("activity_type", activityType);
            }
            com.flurry.android.a.a("page_view", logEntry);
        }
    }

    public static boolean isFlurryReady() {
        return com.flurry.android.a.a();
    }

    /**
     * Guarded so a session is ended only when the Flurry check reports ready.
     */
    public static void endSession() {
        if (com.flurry.android.a.a()) {
            com.flurry.android.a.b();
        }
    }

    public static void trackBannerAd() {
        if (com.flurry.android.a.a()) {
            final Map<String, String> logEntry = new HashMap<>();
            logEntry.put("package_name", "com.mivorio.dev337735.app765023");
            com.flurry.android.a.a("banner_ad", logEntry);
        }
    }
}
