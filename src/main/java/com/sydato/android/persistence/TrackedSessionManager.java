package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.util.AnalyticsTrackerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Times named sessions. A session's key is the identifier of a queued tracking event; ending the
 * session dequeues that event, adds its duration (seconds) and start time, and tracks it.
 */
public class TrackedSessionManager {
    private static TrackedSessionManager instance;

    private final Map<String, Long> startTimes = new HashMap<String, Long>();

    /**
     * The context is not needed (callers may pass null); kept for the callers' form.
     */
    public static synchronized TrackedSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new TrackedSessionManager();
        }
        return instance;
    }

    public synchronized void startSession(String key) {
        startTimes.put(key, System.currentTimeMillis());
    }

    public void endSession(String key) {
        Long start;
        synchronized (this) {
            start = startTimes.remove(key);
        }
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(key);
        if (event == null) {
            return;
        }
        if (start != null) {
            long seconds = (System.currentTimeMillis() - start) / 1000;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            event.addProperty(AnalyticsTrackerUtil.EVENT_PROPERTY_DURATION, String.valueOf(seconds))
                    .addProperty(AnalyticsTrackerUtil.EVENT_PROPERTY_START_TIME, format.format(new Date(start)));
        }
        AnalyticsTrackerUtil.trackEvent(event);
    }
}
