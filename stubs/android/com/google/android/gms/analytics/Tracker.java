package com.google.android.gms.analytics;

import java.util.Map;

/** Stand-in for an analytics tracker: hits are accepted and dropped. */
public class Tracker {
    Tracker() {
    }

    public void enableExceptionReporting(boolean enable) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (enable && !(current instanceof ExceptionReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(this, current));
        }
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    /**
     * Hits are dropped here, while the real tracker dispatches them to Google Analytics.
     */
    public void send(Map<String, String> hit) {
    }
}
