/*
 * At process start, sets up the guide set, the analytics tracker with its persistent platform and
 * device-id properties, two tracking processors sharing one TrackedSessionManager, and the A/B
 * tester, whose callback saves a received variation. Lifecycle callbacks then feed the processors:
 * each resume and pause reports a screen entering or leaving the foreground. When the last started
 * activity stops outside a configuration change, the processors hear that the app went to the
 * background and A/B events are submitted.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.sydato.android.controller.abtesting.ABTestCallback;
import com.sydato.android.controller.abtesting.ABTestUtil;
import com.sydato.android.controller.abtesting.ABTester;
import com.sydato.android.controller.abtesting.ABTestingFactory;
import com.sydato.android.controller.abtesting.ABVariation;
import com.sydato.android.controller.analytics.ActivityTrackingProcessor;
import com.sydato.android.controller.analytics.AnalyticsTrackerFactory;
import com.sydato.android.controller.analytics.GuideTrackingProcessor;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.GuideSet;

import java.lang.ref.WeakReference;

/**
 * Creates and joins the app's singletons: the guide set, the analytics tracker with its two
 * tracking processors (driven by the activity lifecycle), and the A/B tester and its variation.
 */
public class AppCoreApplication extends Application {
    private static final String TAG = "AppCoreApplication";

    private ActivityTrackingProcessor activityTracking;
    private GuideTrackingProcessor guideTracking;

    /** The activity that last went to the background, i.e. the one the next screen comes from. */
    private WeakReference<Activity> previous = new WeakReference<Activity>(null);
    /**
     * Counts activities between onStart and onStop; a count of 0 means none of the app's
     * activities is started.
     */
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        GuideSet.initialize(this);

        AnalyticsTrackerFactory.init(this);
        AnalyticsTrackerUtil.registerPersistentProperty(AnalyticsTrackerUtil.EVENT_PROPERTY_PLATFORM, "Android");
        AnalyticsTrackerUtil.setDeviceIdProperty(this);

        TrackedSessionManager sessionManager = TrackedSessionManager.getInstance(this);
        activityTracking = new ActivityTrackingProcessor(sessionManager);
        guideTracking = new GuideTrackingProcessor(sessionManager);
        // Registered only after both processors exist, so the callbacks, which dereference them,
        // never see them as null.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        ABTestingFactory.init(this);
        ABTester tester = ABTestingFactory.getInstance().getABTester();
        tester.setCallback(new ABTestCallback() {
            @Override
            public void onComplete(ABVariation variation) {
                ABTestUtil.saveVariation(variation);
            }

            @Override
            public void onError() {
                // Nothing is saved, so readers fall back to their default experience.
                Log.w(TAG, "A/B variation unavailable");
            }
        });
        ABTestUtil.getVariation();
    }

    private final ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // previous.get() is the activity paused just before this one resumed: if A pauses and
            // then B resumes, B is reported with A. It is null at the first screen or once that
            // activity has been collected.
            activityTracking.processActivityForeground(activity, previous.get());
            guideTracking.processActivityForeground(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Kept weakly so that this reference alone does not hold a finished activity in
            // memory.
            previous = new WeakReference<Activity>(activity);
            // The next screen is not known yet when this one pauses.
            activityTracking.processActivityBackground(activity, null);
            guideTracking.processActivityBackground(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at 0 so a stop without a counted start cannot drive the count negative. For
            // example, A starts (1), B starts (2), A stops (1), B stops (0), and only then does
            // the app count as backgrounded.
            startedActivities = Math.max(0, startedActivities - 1);
            // A stop during a configuration change, such as rotation, is skipped because the
            // activity is recreated at once.
            if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                activityTracking.processAppBackground(activity);
                guideTracking.processAppBackground(activity);
                ABTestUtil.submitEvents();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
