// Stands in for Amazon Insights (com.amazon.insights): the user's dimensions.
package com.amazon.insights;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores dimensions by name, in insertion order; getDimensions returns a copy.
 */
public class UserProfile {
    private final Map<String, String> dimensions = new LinkedHashMap<String, String>();

    public synchronized UserProfile addDimensionAsString(String name, String value) {
        dimensions.put(name, value);
        return this;
    }

    synchronized String getDimension(String name) {
        return dimensions.get(name);
    }

    synchronized Map<String, String> getDimensions() {
        return new LinkedHashMap<String, String>(dimensions);
    }
}
