package com.mivorio.dev337735.app765023;

/**
 * Singleton for the Flurry path of AnalyticsHelper, which only fetches the instance and only when
 * its flurryEnabled flag is set.
 */
public final class FlurryTracker {

    /**
     * Private, so Holder.INSTANCE stays the only instance.
     */
    private FlurryTracker() {
        // no op
    }

    /**
     * Holder idiom: the instance is created lazily on first use, and class loading makes that
     * thread safe.
     */
    static final class Holder {

        /**
         * This is created when Holder is first touched, not when FlurryTracker is loaded.
         */
        static final FlurryTracker INSTANCE = new FlurryTracker();
    }
}
