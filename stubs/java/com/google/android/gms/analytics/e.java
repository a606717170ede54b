// Stand-in for Google Analytics' HitBuilders (ProGuard name analytics.e); a_2 is its EventBuilder.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class e {
    public static class a_2 {
        private final Map<String, String> hit = new LinkedHashMap<String, String>();

        public a_2() {
            hit.put("&t", "event");
        }

        public a_2 a(String category) {
            hit.put("&ec", category);
            return this;
        }

        public a_2 b(String action) {
            hit.put("&ea", action);
            return this;
        }

        public a_2 c(String label) {
            hit.put("&el", label);
            return this;
        }

        /** The hit's parameters. */
        public Map<String, String> a() {
            return new LinkedHashMap<String, String>(hit);
        }
    }
}
