package com.sydato.android.controller.analytics;

import android.content.Context;

import com.sydato.android.appcore.R;

/**
 * Supplies the app's analytics tracker. The Application calls init(Context) at start, which gives
 * a fresh tracker honouring R.bool.use_analytics; without it the tracker is enabled.
 */
public class AnalyticsTrackerFactory {
    private static final AnalyticsTrackerFactory INSTANCE = new AnalyticsTrackerFactory();

    private AnalyticsTracker tracker;

    public static void init(Context context) {
        boolean enabled = context.getResources().getBoolean(R.bool.use_analytics);
        synchronized (INSTANCE) {
            INSTANCE.tracker = new AnalyticsTracker(enabled);
        }
    }

    public static AnalyticsTrackerFactory getInstance() {
        return INSTANCE;
    }

    public synchronized AnalyticsTracker getTracker() {
        if (tracker == null) {
            tracker = new AnalyticsTracker(true);
        }
        return tracker;
    }
}
