/*
 * Formats exceptions for Google Analytics as "@", the thread name, " >> " and the trimmed trace
 * from ExceptionUtils.describeThrowable.
 */
package unnamed;

import com.google.android.gms.analytics.ExceptionParser;

public class ExceptionDescriber implements ExceptionParser {
    @Override
    public String getDescription(String s, Throwable t) {
        return "@" + s + " >> " + ExceptionUtils.describeThrowable(t);
    }
}
