/*
 * Builds compact exception descriptions and plugs ExceptionDescriber into an existing Google
 * Analytics ExceptionReporter. describeThrowable lists at most eight frames of the throwable and
 * of its direct cause, each with its file-and-line suffix removed.
 */
package unnamed;

import com.google.android.gms.analytics.ExceptionReporter;

public class ExceptionUtils {
    /**
     * Cuts a frame at its last '(', so "a.B.c(B.java:12)" becomes "a.B.c"; the input must contain
     * '(' or substring throws.
     */
    private static String trimStackFrame(String input) {
        return input.substring(0, input.lastIndexOf('('));
    }

    public static void installExceptionParser() {
        // Has no effect unless the default uncaught-exception handler is already an
        // ExceptionReporter; a parser that is already an ExceptionDescriber is kept.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof ExceptionReporter) {
            ExceptionReporter reporter = (ExceptionReporter)current;
            if (!(reporter.getExceptionParser() instanceof ExceptionDescriber)) {
                reporter.setExceptionParser(new ExceptionDescriber());
            }
        }
    }

    static String describeThrowable(Throwable t) {
        StringBuilder b1 = new StringBuilder(t.toString());
        StackTraceElement[] vtrace = t.getStackTrace();

        // Iterate and limit stack frames
        int cp = 0;
        // A trace of 12 frames yields 8 "at" lines, and "..." is appended to the last one.
        for (; cp < vtrace.length && cp < 8; cp++) {
            b1.append('\n').append("at ").append(trimStackFrame(vtrace[cp].toString()));
        }

        // Add ellipsis if needed
        if (cp < vtrace.length) {
            b1.append("...");
        }

        // Only the direct cause is described; deeper causes are not followed.
        Throwable cause = t.getCause();
        if (cause != null) {
            b1.append('\n').append("Cause: ").append(cause.toString())
                          .append(": ").append(cause.getMessage());

            vtrace = cause.getStackTrace();

            for (cp = 0; cp < vtrace.length && cp < 8; cp++) {
                b1.append('\n').append("at ").append(trimStackFrame(vtrace[cp].toString()));
            }

            if (cp < vtrace.length) {
                b1.append("...");
            }
        }

        return b1.toString();
    }
}
