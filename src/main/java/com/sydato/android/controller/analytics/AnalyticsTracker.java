package com.sydato.android.controller.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's tracker: sends events (with the persistent properties merged in) to the log under the
 * tag "Analytics", keeps the last sent ones for inspection, holds queued events by identifier and
 * keeps the persistent ("super") properties.
 */
public class AnalyticsTracker {
    public static final String TAG = "Analytics";
    private static final int MAX_TRACKED = 200;

    private final boolean enabled;
    private final Map<String, String> persistentProperties = new LinkedHashMap<String, String>();
    private final Map<String, TrackerEvent> queue = new HashMap<String, TrackerEvent>();
    private final List<TrackerEvent> tracked = new ArrayList<TrackerEvent>();

    AnalyticsTracker(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sends the event; its own properties win over persistent ones of the same name.
     */
    public synchronized void trackEvent(TrackerEvent event) {
        if (!enabled || event == null) {
            return;
        }
        Map<String, String> merged = new LinkedHashMap<String, String>(persistentProperties);
        merged.putAll(event.getProperties());
        TrackerEvent sent = new TrackerEvent(event.getEventName(), merged);
        Log.i(TAG, sent.toString());
        tracked.add(sent);
        if (tracked.size() > MAX_TRACKED) {
            tracked.remove(0);
        }
    }

    /**
     * The events sent so far (at most the last 200), oldest first.
     */
    public synchronized List<TrackerEvent> getTrackedEvents() {
        return new ArrayList<TrackerEvent>(tracked);
    }

    public void enqueueTrackingEvent(TrackerEvent event) {
        enqueueTrackingEvent(event.getEventName(), event);
    }

    public synchronized void enqueueTrackingEvent(String identifier, TrackerEvent event) {
        queue.put(identifier, event);
    }

    public synchronized TrackerEvent dequeueTrackingEvent(String identifier) {
        return queue.remove(identifier);
    }

    public synchronized boolean isTrackingEventQueued(String identifier) {
        return queue.containsKey(identifier);
    }

    public synchronized void registerPersistentProperty(String name, String value) {
        persistentProperties.put(name, value);
    }

    public synchronized void registerPersistentPropertyOnce(String name, String value) {
        if (!persistentProperties.containsKey(name)) {
            persistentProperties.put(name, value);
        }
    }

    public synchronized void unregisterPersistentProperty(String name) {
        persistentProperties.remove(name);
    }
}
