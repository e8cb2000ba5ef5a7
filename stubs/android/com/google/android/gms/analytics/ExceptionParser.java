package com.google.android.gms.analytics;

/** Stand-in for the analytics crash description parser. */
public interface ExceptionParser {
    String getDescription(String threadName, Throwable t);
}
