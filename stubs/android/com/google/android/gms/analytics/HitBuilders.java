package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for analytics hit builders: each builds a map of the hit's fields. */
public class HitBuilders {
    /**
     * The field keys here have no leading ampersand, unlike the library's builders, whose hit maps
     * use keys such as "&t" and "&exd".
     */
    public static class ExceptionBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public ExceptionBuilder setDescription(String description) {
            hit.put("exd", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            hit.put("exf", fatal ? "1" : "0");
            return this;
        }

        public Map<String, String> build() {
            hit.put("t", "exception");
            return new HashMap<String, String>(hit);
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            hit.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("el", label);
            return this;
        }

        public Map<String, String> build() {
            hit.put("t", "event");
            return new HashMap<String, String>(hit);
        }
    }
}
