// Stand-in for Google Analytics' HitBuilders: its EventBuilder.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only EventBuilder, without the SDK's other builders or its setValue setter.
 */
public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> hit = new LinkedHashMap<String, String>();

        public EventBuilder() {
            hit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("&el", label);
            return this;
        }

        /** The hit's parameters. */
        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(hit);
        }
    }
}
