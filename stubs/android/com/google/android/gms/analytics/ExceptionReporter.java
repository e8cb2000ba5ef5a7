package com.google.android.gms.analytics;

/**
 * Stand-in for the analytics crash reporter: an uncaught exception is described by the parser and
 * sent to the tracker, then passed to the handler it replaced.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previous;
    private ExceptionParser parser;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous) {
        this.tracker = tracker;
        this.previous = previous;
        this.parser = new ExceptionParser() {
            public String getDescription(String threadName, Throwable t) {
                return t.toString();
            }
        };
    }

    public ExceptionParser getExceptionParser() {
        return parser;
    }

    public void setExceptionParser(ExceptionParser parser) {
        this.parser = parser;
    }

    public void uncaughtException(Thread thread, Throwable t) {
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(parser.getDescription(thread.getName(), t))
                .setFatal(true)
                .build());
        if (previous != null) {
            previous.uncaughtException(thread, t);
        }
    }
}
