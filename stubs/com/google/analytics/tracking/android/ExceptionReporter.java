// Stand-in for Google Analytics v3's ExceptionReporter.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Uncaught exception handler: sends a fatal exception hit, dispatches, then hands the exception
 * on to the handler it replaced.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker tracker;
    private final GAServiceManager serviceManager;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager, Thread.UncaughtExceptionHandler previous,
            Context context) {
        this.tracker = tracker;
        this.serviceManager = serviceManager;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "exception");
        // Only class and thread names; the library's reporter adds where the exception was thrown.
        hit.put("&exd", throwable.getClass().getSimpleName() + " {" + thread.getName() + "}");
        hit.put("&exf", "1");
        tracker.send(hit);
        serviceManager.dispatchLocalHits();
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
