package com.mivorio.dev337735.app765023;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry calls this on app launch; it sends the package name as a parameter and logs an app_launch
 * event.
 */
final class FlurryAppLaunchListener implements com.flurry.android.b {

    @Override
    public void a() {
        com.flurry.android.a.a("package_name", "com.mivorio.dev337735.app765023");
        final Map<String, String> logEntry = new HashMap<>();
        logEntry.put("package_name", "com.mivorio.dev337735.app765023");
        com.flurry.android.a.a("app_launch", logEntry);
    }
}
