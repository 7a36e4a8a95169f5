// Stand-in for Google Analytics v3's MapBuilder (obfuscated build name z).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of a hit.
 */
public class z {

    private final Map<String, String> map = new HashMap<>();

    /** A screen view hit (createAppView). */
    public static z b() {
        z builder = new z();
        builder.map.put("&t", "appview");
        return builder;
    }

    /** An event hit; null arguments are left out (createEvent). */
    public static z a(String category, String action, String label, Long value) {
        z builder = new z();
        builder.map.put("&t", "event");
        builder.put("&ec", category);
        builder.put("&ea", action);
        builder.put("&el", label);
        builder.put("&ev", value == null ? null : value.toString());
        return builder;
    }

    private void put(String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** The hit's parameters (build). */
    public Map<String, String> a() {
        return new HashMap<>(map);
    }
}
