// Stand-in for Google Analytics v3's GAServiceManager; there is nothing to dispatch.
package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * The hit dispatcher. Hits stay in memory (GoogleAnalytics.sentHits()), so a dispatch only logs.
 */
public class GAServiceManager {

    private static final GAServiceManager INSTANCE = new GAServiceManager();

    private int dispatchPeriodSeconds = 1800;

    /** The singleton. */
    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    /** Sets how often hits would be dispatched, in seconds. */
    public void setLocalDispatchPeriod(int seconds) {
        dispatchPeriodSeconds = seconds;
    }

    /** Dispatches the waiting hits now: logs, as nothing leaves the device. */
    public void dispatchLocalHits() {
        // The library uploads waiting hits here; this only logs.
        Log.i("GAV3", "Dispatch (period " + dispatchPeriodSeconds + " s): "
                + GoogleAnalytics.HITS.size() + " hits kept in memory, nothing sent");
    }
}
