// Stand-in for Google Analytics v3's GAServiceManager (obfuscated build name q); there is nothing to dispatch.
package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * The hit dispatcher. Hits stay in memory (u.sentHits()), so a dispatch only logs.
 */
public class q {

    private static final q INSTANCE = new q();

    private int dispatchPeriodSeconds = 1800;

    /** The singleton (getInstance). */
    public static q a() {
        return INSTANCE;
    }

    /** Sets how often hits would be dispatched, in seconds (setLocalDispatchPeriod). */
    public void a(int seconds) {
        dispatchPeriodSeconds = seconds;
    }

    /** Dispatches the waiting hits now (dispatchLocalHits): logs, as nothing leaves the device. */
    public void c() {
        Log.i("GAV3", "Dispatch (period " + dispatchPeriodSeconds + " s): "
                + u.HITS.size() + " hits kept in memory, nothing sent");
    }
}
