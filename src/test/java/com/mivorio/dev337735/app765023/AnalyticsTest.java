package com.mivorio.dev337735.app765023;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The analytics wiring of the screens' lifecycle, the opt-out preference and the store entry,
 * and the GA session rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Every tracker time read returns this value, so stop times and timeout gaps compare exactly.
     */
    private static final long NOW = 100_000_000L;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, thirty minutes.
     */
    private static final long TIMEOUT = 30 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private EasyTracker tracker;

    /** The GA stand-ins are static: start each test opted in, with no hits and no screen started. */
    @Before
    public void reset() {
        GoogleAnalytics.sentHits().clear();
        GoogleAnalytics.getInstance(app).setAppOptOut(false);
        tracker = EasyTracker.getInstance(app);
        tracker.clearExistingTimer();
        // Set directly, so each test starts with no screen started, no last stop and no launch
        // pending.
        tracker.activitiesActive = 0;
        tracker.sessionTimeout = TIMEOUT;
        tracker.lastOnStopTime = 0;
        tracker.inForeground = false;
        tracker.isLaunch = false;
        // With a fixed clock, a stop records exactly NOW as lastOnStopTime.
        tracker.clock = new EasyTracker.Clock() {
            @Override
            public long currentTimeMillis() {
                return NOW;
            }
        };
    }

    /** Gives later tests the real clock back and drops a pending background timer. */
    @After
    public void restore() {
        tracker.clearExistingTimer();
        tracker.clock = new EasyTracker.Clock();
    }

    /** A screen's start records one screen view named after it; its stop counts it down again. */
    @Test
    public void screenStartAndStopRecordScreenView() {
        // setup runs create, start and resume, so exactly one start has been recorded.
        ActivityController<Gallery134552> screen =
                Robolectric.buildActivity(Gallery134552.class).setup();
        List<Map<String, String>> views = hits("appview");
        assertEquals(1, views.size());
        // "&cd", the screen name field, carries the activity's canonical class name.
        assertEquals(Gallery134552.class.getCanonicalName(), views.get(0).get("&cd"));
        assertEquals(1, tracker.activitiesActive);
        // Pause before stop, as in the real lifecycle. The stop drops the count back to zero and
        // records NOW.
        screen.pause().stop();
        assertEquals(0, tracker.activitiesActive);
        assertEquals(NOW, tracker.lastOnStopTime);
    }

    /** Opting out through enable_analytics records no screen view; opting back in records again. */
    @Test
    public void optingOutRecordsNoScreenView() {
        // The argument is the enabled state, so false opts out. onCreate syncs it, so it applies
        // to the next screen built.
        AnalyticsHelper.saveOptOutPreference(app, false);
        Robolectric.buildActivity(Gallery134552.class).setup().pause().stop();
        assertTrue(GoogleAnalytics.sentHits().isEmpty());

        AnalyticsHelper.saveOptOutPreference(app, true);
        Robolectric.buildActivity(Gallery134552.class).setup();
        assertEquals(1, hits("appview").size());
    }

    /**
     * A start is a new launch ("&sc"="start" on its screen view) only with no screen in the
     * foreground and the timeout passed since the last stop; timeout 0 always, below 0 never.
     */
    @Test
    public void newLaunchOnlyAfterSessionTimeout() {
        // Stopped 1,800,001 ms ago, one more than the timeout, with nothing started: a new launch.
        assertEquals("start", sessionOnStart(TIMEOUT, NOW - TIMEOUT - 1, false, 0));
        // A gap exactly equal to the timeout is not enough; it must exceed it.
        assertNull(sessionOnStart(TIMEOUT, NOW - TIMEOUT, false, 0));
        // Still in the foreground: no launch, however long ago the stop was.
        assertNull(sessionOnStart(TIMEOUT, NOW - TIMEOUT - 1, true, 0));
        // A screen is still started: no launch.
        assertNull(sessionOnStart(TIMEOUT, NOW - TIMEOUT - 1, false, 1));
        // Timeout 0: even a stop at this very moment starts a launch.
        assertEquals("start", sessionOnStart(0, NOW, false, 0));
        // Negative timeout: even a stop at time 0, long before NOW, is no launch.
        assertNull(sessionOnStart(-1, 0, false, 0));
    }

    /**
     * Stops count the started screens down, never below zero; only the last stop remembers the
     * time and schedules the background timer.
     */
    @Test
    public void stopCountClampedAtZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A stop with nothing started leaves the count at 0, not -1.
        AnalyticsHelper.onActivityStopped(activity);
        assertEquals(0, tracker.activitiesActive);
        AnalyticsHelper.onActivityStarted(activity, "Photo");
        assertEquals(1, tracker.activitiesActive);

        // Clears any timer set so far, so the null check below sees only what the next stop does.
        tracker.clearExistingTimer();
        // Two screens started: the first stop leaves one and sets no timer, and the second reaches
        // zero and sets it.
        tracker.activitiesActive = 2;
        AnalyticsHelper.onActivityStopped(activity);
        assertEquals(1, tracker.activitiesActive);
        assertNull(tracker.timer);
        AnalyticsHelper.onActivityStopped(activity);
        assertEquals(0, tracker.activitiesActive);
        assertNotNull(tracker.timer);
    }

    /**
     * Sets the session state, starts one screen and returns its screen view's "&sc", or null when
     * no launch was marked.
     */
    private String sessionOnStart(long timeout, long stoppedAt, boolean foreground, int started) {
        tracker.sessionTimeout = timeout;
        tracker.lastOnStopTime = stoppedAt;
        tracker.inForeground = foreground;
        tracker.activitiesActive = started;
        // isLaunch is reset, so each case decides afresh.
        tracker.isLaunch = false;
        GoogleAnalytics.sentHits().clear();
        AnalyticsHelper.onActivityStarted(Robolectric.buildActivity(Activity.class).get(), "Photo");
        // get(0) needs the start to have sent a screen view; otherwise it throws
        // IndexOutOfBoundsException.
        return hits("appview").get(0).get("&sc");
    }

    private static List<Map<String, String>> hits(String type) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> hit : GoogleAnalytics.sentHits()) {
            // "&t" holds the hit type. Matching hits are kept in send order.
            if (type.equals(hit.get("&t"))) {
                found.add(hit);
            }
        }
        return found;
    }
}
