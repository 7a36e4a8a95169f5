// Stand-in for Google Analytics v3's GAUsage (obfuscated build names t and t.a).
package com.google.analytics.tracking.android;

import java.util.EnumSet;
import java.util.Set;

/**
 * Notes which SDK features the app used; while disabled (around the SDK's own sends) nothing is
 * noted.
 */
public class t {

    /** The features (GAUsage.Field). */
    public enum a {
        EASY_TRACKER_ACTIVITY_STOP,
        EASY_TRACKER_ACTIVITY_START
    }

    private static final t INSTANCE = new t();

    private final Set<a> usedFields = EnumSet.noneOf(a.class);
    private boolean disableUsage;

    /** The singleton (getInstance). */
    public static t a() {
        return INSTANCE;
    }

    /** Notes that field was used, unless disabled (setUsage). */
    public synchronized void a(a field) {
        if (!disableUsage) {
            usedFields.add(field);
        }
    }

    /** Stops (true) or resumes (false) noting usage (setDisableUsage). */
    public synchronized void a(boolean disable) {
        disableUsage = disable;
    }
}
