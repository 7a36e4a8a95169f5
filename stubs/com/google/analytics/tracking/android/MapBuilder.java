// Stand-in for Google Analytics v3's MapBuilder.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of a hit.
 */
public class MapBuilder {

    private final Map<String, String> map = new HashMap<>();

    /** A screen view hit. */
    public static MapBuilder createAppView() {
        MapBuilder builder = new MapBuilder();
        builder.map.put("&t", "appview");
        return builder;
    }

    /** An event hit; null arguments are left out. */
    public static MapBuilder createEvent(String category, String action, String label,
            Long value) {
        MapBuilder builder = new MapBuilder();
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

    /** The hit's parameters. */
    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
