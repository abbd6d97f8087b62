/*
 * Holds an analytics event's name and a private copy of its properties; AnalyticsTracker reads
 * them through getProperties when merging persistent properties and builds a new event to send.
 */
package com.sydato.android.controller.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: a name and its properties, all kept as strings.
 */
public class TrackerEvent {
    private final String eventName;
    private final Map<String, String> properties;

    TrackerEvent(String eventName, Map<String, String> properties) {
        this.eventName = eventName;
        // Copies the given map so that later changes to the builder's or caller's map do not reach
        // this event.
        this.properties = new LinkedHashMap<String, String>(properties);
    }

    public String getEventName() {
        return eventName;
    }

    public synchronized String getProperty(String name) {
        return properties.get(name);
    }

    public synchronized TrackerEvent addProperty(String name, String value) {
        properties.put(name, value);
        return this;
    }

    public synchronized Map<String, String> getProperties() {
        return new LinkedHashMap<String, String>(properties);
    }

    @Override
    public String toString() {
        return eventName + " " + getProperties();
    }
}
