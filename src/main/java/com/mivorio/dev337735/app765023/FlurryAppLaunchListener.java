/*
 * Runs on each Flurry session start: it attaches the package name as a session property, then logs
 * an "app_launch" event whose one parameter repeats that package name.
 */
package com.mivorio.dev337735.app765023;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.HashMap;
import java.util.Map;

final class FlurryAppLaunchListener implements FlurryAgentListener {

    @Override
    public void onSessionStarted() {
        FlurryAgent.addSessionProperty("package_name", "com.mivorio.dev337735.app765023");
        final Map<String, String> logEntry = new HashMap<>();
        logEntry.put("package_name", "com.mivorio.dev337735.app765023");
        FlurryAgent.logEvent("app_launch", logEntry);
    }
}
