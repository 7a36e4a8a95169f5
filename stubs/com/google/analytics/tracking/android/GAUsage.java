// Stand-in for Google Analytics v3's GAUsage.
package com.google.analytics.tracking.android;

import java.util.EnumSet;
import java.util.Set;

/**
 * Notes which SDK features the app used; while disabled (around the SDK's own sends) nothing is
 * noted.
 */
public class GAUsage {

    /** The features. */
    public enum Field {
        EASY_TRACKER_ACTIVITY_STOP,
        EASY_TRACKER_ACTIVITY_START
    }

    private static final GAUsage INSTANCE = new GAUsage();

    private final Set<Field> usedFields = EnumSet.noneOf(Field.class);
    private boolean disableUsage;

    /** The singleton. */
    public static GAUsage getInstance() {
        return INSTANCE;
    }

    /** Notes that field was used, unless disabled. */
    public synchronized void setUsage(Field field) {
        if (!disableUsage) {
            usedFields.add(field);
        }
    }

    /** Stops (true) or resumes (false) noting usage. */
    public synchronized void setDisableUsage(boolean disable) {
        disableUsage = disable;
    }
}
