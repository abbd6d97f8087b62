package com.sydato.android.controller.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a TrackerEvent; property values of any type are stored as their string form.
 */
public class TrackerEventBuilder {
    private String eventName;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    public TrackerEventBuilder setEvent(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public TrackerEventBuilder addProperty(String name, Object value) {
        properties.put(name, String.valueOf(value));
        return this;
    }

    public TrackerEvent build() {
        return new TrackerEvent(eventName, properties);
    }
}
