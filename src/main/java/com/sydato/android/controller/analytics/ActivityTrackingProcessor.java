/*
 * Turns activity transitions into analytics events, A/B test entries and tracked sessions.
 * Foreground calls get the activity being shown and the one left, background calls get the
 * activity being hidden, and the app-background call gets the last visible activity. Events are
 * held in the shared queue of AnalyticsTrackerUtil. Login and signup events are enqueued here and
 * read back on a later transition. The onboarding exit and download-cancel events are sent only if
 * an event of that name is already queued. Apart from the session manager, no state is kept here;
 * the rest lives in that queue and in the saved A/B variation.
 */
package com.sydato.android.controller.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.app.activity.onboarding.OnboardingActivity;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.app.activity.registration.SignUpActivity;
import com.sydato.android.app.activity.registration.old.LoginOldActivity;
import com.sydato.android.controller.abtesting.ABTestConstants;
import com.sydato.android.controller.abtesting.ABTestUtil;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;

import java.util.HashMap;
import java.util.Map;

public class ActivityTrackingProcessor {

    private static final String BANNER_TAPPED = "BannerTapped";
    private static final String GUIDE_DOWNLOAD_VIEW_CANCEL = "GuideDownloadViewCancel";
    private static final String GUIDE_USER_LOGIN = "GuideUserLogin";
    private static final String GUIDE_USER_SIGNUP = "GuideUserSignup";
    private static final String GUIDEBOOK_ONBOARD_FLOW_ENTRANCE = "GuidebookOnboardFlowEntrance";
    private static final String GUIDEBOOK_ONBOARD_FLOW_EXIT = "GuidebookOnboardFlowExit";

    /**
     * Looked up by exact class, so a subclass of a listed activity gets no event type.
     * LoginOldActivity maps to the signup event, so it goes through the signup path, not the login
     * one.
     */
    private static final Map<Class<? extends Activity>, String> ACTIVITY_EVENT_TRACKING = new HashMap<Class<? extends Activity>, String>() {
        {
            put(WebActivity.class, BANNER_TAPPED);
            put(DownloadDetailsActivity.class, GUIDE_DOWNLOAD_VIEW_CANCEL);
            put(LoginActivity.class, GUIDE_USER_LOGIN);
            put(SignUpActivity.class, GUIDE_USER_SIGNUP);
            put(LoginOldActivity.class, GUIDE_USER_SIGNUP);
        }
    };

    private final TrackedSessionManager sessionManager;

    public ActivityTrackingProcessor(final TrackedSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * Onboarding entrance and the control-variation exit are checked first, then a login or signup
     * event may be enqueued, then a banner session may start. Each step checks its own activity
     * types and does nothing otherwise.
     */
    public void processActivityForeground(Activity activity, Activity transitionFrom) {
        trackGuidebookOnboardingEntrance(activity);
        trackOnboardingFlowExitControlVariation(activity, transitionFrom);
        enqueueTrackingActivity(activity, transitionFrom);
        startSessionTracking(activity);
    }

    /**
     * Ends a banner session and sends a pending download-cancel event; neither step uses
     * transitionTo.
     */
    public void processActivityBackground(Activity activity, Activity transitionTo) {
        finishSessionTracking(activity);
        trackDownloadViewCancel(activity);
    }

    /**
     * Only the onboarding exit is reported here, with mode quit.
     */
    public void processAppBackground(Activity activity) {
        trackOnboardingFlowExit(activity);
    }

    /**
     * Event types other than login and signup, including null for unmapped activities, enqueue
     * nothing.
     */
    private void enqueueTrackingActivity(Activity activity, Activity transitionFrom) {
        final String eventType = getEventType(activity);

        if (GUIDE_USER_LOGIN.equals(eventType)) {
            createGuideUserLoginEvent(activity, transitionFrom);
        } else if (GUIDE_USER_SIGNUP.equals(eventType)) {
            createGuideUserSignUpEvent(activity, transitionFrom);
        }
    }

    /**
     * Starts a BannerTapped session only when WebActivity is shown and a BannerTapped event is
     * already queued; opening WebActivity with nothing queued starts nothing.
     */
    private void startSessionTracking(Activity activity) {
        final String eventType = getEventType(activity);
        final boolean doStartSession = isBannerTappedEvent(activity);

        if (doStartSession) {
            sessionManager.startSession(eventType);
        }
    }

    /**
     * Uses the same condition as startSessionTracking, so a session is ended only while its
     * BannerTapped event is still queued.
     */
    private void finishSessionTracking(Activity activity) {
        final String eventType = getEventType(activity);
        final boolean doFinishSession = isBannerTappedEvent(activity);

        if (doFinishSession) {
            sessionManager.endSession(eventType);
        }
    }

    /**
     * Sends the queued GuideDownloadViewCancel event when DownloadDetailsActivity goes to the
     * background; with nothing queued, nothing is sent.
     */
    private void trackDownloadViewCancel(Activity activity) {
        final String eventType = getEventType(activity);

        if (GUIDE_DOWNLOAD_VIEW_CANCEL.equals(eventType)) {
            final TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(GUIDE_DOWNLOAD_VIEW_CANCEL);
            if (event != null) {
                AnalyticsTrackerUtil.trackEvent(event);
            }
        }
    }

    /**
     * Returns null for any activity not in the map; the activity must be non-null, or getClass
     * throws NullPointerException.
     */
    private String getEventType(Activity activity) {
        return ACTIVITY_EVENT_TRACKING.get(activity.getClass());
    }

    /**
     * True only when both hold: the activity maps to BannerTapped and such an event is queued.
     */
    private boolean isBannerTappedEvent(Activity activity) {
        final String eventType = getEventType(activity);
        final boolean isBannerTappedEvent = BANNER_TAPPED.equals(eventType);

        return isBannerTappedEvent && AnalyticsTrackerUtil.isTrackingEventQueued(eventType);
    }

    private void trackGuidebookOnboardingEntrance(Activity activity) {
        // Track GuidebookOnboardFlowEntrance whenever the onboarding screen is shown.
        if (activity != null && activity instanceof OnboardingActivity) {
            // Falls back to NoOnboarding when no AmazonVariation has been saved as a sticky event.
            final String experience = ABTestUtil.getExperienceFromSavedVariation(ABTestConstants.VARIABLE_EXPERIENCE_CHOSEN, ABTestConstants.VARIABLE_VALUE_NO_ONBOARDING);

            TrackerEvent guidebookOnboardFlowEntrance = new TrackerEventBuilder()
                    .setEvent(GUIDEBOOK_ONBOARD_FLOW_ENTRANCE)
                    .addProperty("experiment", ABTestConstants.EXPERIMENT_ONBOARDING_EXPERIMENT_1)
                    .addProperty("experience", experience)
                    .build();

            // Sent right away to analytics and also recorded as the A/B test entry event, which
            // the A/B tester records only when analytics is enabled.
            AnalyticsTrackerUtil.trackEvent(guidebookOnboardFlowEntrance);

            // Record the onboard flow entrance as the A/B test entry event.
            ABTestUtil.trackEnterTestEvent(GUIDEBOOK_ONBOARD_FLOW_ENTRANCE);
        }
    }

    private void trackOnboardingFlowExit(Activity activity) {
        //track GuidebookOnboardFlowExit if the app goes to background from the onboarding or discovery screen
        if (activity != null && (activity instanceof OnboardingActivity || activity instanceof DiscoveryActivity)) {
            // The exit event is sent only if one is already queued under GuidebookOnboardFlowExit;
            // properties are added to that queued event before it is tracked.
            TrackerEvent guidebookOnboardFlowExit = AnalyticsTrackerUtil.dequeueTrackingEvent(GUIDEBOOK_ONBOARD_FLOW_EXIT);
            if (guidebookOnboardFlowExit != null) {
                guidebookOnboardFlowExit.addProperty("mode", "quit").addProperty("experiment", ABTestConstants.EXPERIMENT_ONBOARDING_EXPERIMENT_1);
                // Leaving from OnboardingActivity reports the saved experience; leaving from
                // DiscoveryActivity reports NoOnboarding.
                if (activity instanceof OnboardingActivity) {
                    final String experience = ABTestUtil.getExperienceFromSavedVariation(ABTestConstants.VARIABLE_EXPERIENCE_CHOSEN, ABTestConstants.VARIABLE_VALUE_NO_ONBOARDING);
                    guidebookOnboardFlowExit.addProperty("experience", experience);
                } else {
                    guidebookOnboardFlowExit.addProperty("experience", ABTestConstants.VARIABLE_VALUE_NO_ONBOARDING);
                }
                // Track the onboard flow exit event.
                AnalyticsTrackerUtil.trackEvent(guidebookOnboardFlowExit);
            }
        }
    }

    private void trackOnboardingFlowExitControlVariation(Activity activity, Activity transitionFrom) {
        //for control variation i.e when no onboarding for discovery screen was shown and the user
        //moves from the discovery screen to any other screen fire GuidebookOnboardFlowExit event

        if (transitionFrom != null && transitionFrom instanceof DiscoveryActivity) {
            // Example: going from Discovery to Login with an exit event queued sends it with mode
            // progress and experience NoOnboarding; going from Discovery to Discovery sends
            // nothing.
            if (activity != null && !(activity instanceof DiscoveryActivity)) {
                final TrackerEvent guidebookOnboardFlowExit = AnalyticsTrackerUtil.dequeueTrackingEvent(GUIDEBOOK_ONBOARD_FLOW_EXIT);

                if (guidebookOnboardFlowExit != null) {
                    guidebookOnboardFlowExit.addProperty("mode", "progress").addProperty("experiment", ABTestConstants.EXPERIMENT_ONBOARDING_EXPERIMENT_1).addProperty("experience", ABTestConstants.VARIABLE_VALUE_NO_ONBOARDING);

                    // Track the onboard flow exit event.
                    AnalyticsTrackerUtil.trackEvent(guidebookOnboardFlowExit);
                }
            }
        }
    }

    /**
     * Handles both SignUpActivity and LoginOldActivity, which share the signup event type. The
     * event is only enqueued, not sent, and needs a non-empty context from the previous activity.
     */
    private void createGuideUserSignUpEvent(Activity activity, Activity transitionFrom) {
        // No where to come from, no where to go.
        if (activity == null || transitionFrom == null) {
            return;
        }

        // Can't track the signup, if we were already in the signup activity.
        if (activity instanceof SignUpActivity && transitionFrom instanceof SignUpActivity) {
            return;
        }

        // Can't track the signup, if we were already in the signup activity.
        if (activity instanceof LoginOldActivity && transitionFrom instanceof LoginOldActivity) {
            return;
        }

        // When transitionFrom is LoginActivity, this consumes the queued login event and copies
        // its context; for example, Onboarding to Login to SignUp enqueues a signup with context
        // onboarding.
        final String context = getGuideUserRegistrationContext(transitionFrom);

        // Must have a valid context to track a GuideUserSignup event.
        if (!TextUtils.isEmpty(context)) {

            TrackerEvent guideUserSignUpEvent = new TrackerEventBuilder()
                    .setEvent(GUIDE_USER_SIGNUP)
                    .addProperty("context", context)
                    .build();

            AnalyticsTrackerUtil.enqueueTrackingEvent(guideUserSignUpEvent);
        }
    }

    /**
     * Follows the same rules as the signup path but only for LoginActivity; the event is enqueued
     * so a later signup transition can reuse its context.
     */
    private void createGuideUserLoginEvent(Activity activity, Activity transitionFrom) {
        // No where to come from, no where to go.
        if (activity == null || transitionFrom == null) {
            return;
        }

        // Can't track the login, if we were already in the login activity.
        if (activity instanceof LoginActivity && transitionFrom instanceof LoginActivity) {
            return;
        }

        final String context = getGuideUserRegistrationContext(transitionFrom);

        // Must have a valid context to track a GuideUserLogin event.
        if (!TextUtils.isEmpty(context)) {
            TrackerEvent guideUserLoginEvent = new TrackerEventBuilder()
                    .setEvent(GUIDE_USER_LOGIN)
                    .addProperty("context", context)
                    .build();

            AnalyticsTrackerUtil.enqueueTrackingEvent(guideUserLoginEvent);
        }
    }

    /**
     * Maps the previous activity to a context string. Leaving SignUpActivity or LoginActivity
     * dequeues their pending event and reuses its context. Any other origin, or a dequeue that
     * finds nothing, gives an empty string, and a null property is treated as empty, so the caller
     * skips the event.
     */
    private String getGuideUserRegistrationContext(Activity transitionFrom) {
        String context = "";

        if (transitionFrom instanceof OnboardingActivity) { // Signup from onboarding.
            context = "onboarding";
        } else if (transitionFrom instanceof EventActivity) { // Signup from my schedule.
            context = "my_schedule";
        } else if (transitionFrom instanceof DiscoveryActivity) { // Signup from app drawer.
            context = "app_drawer";
        } else if (transitionFrom instanceof LoginActivity) { // Login.
            final TrackerEvent guideUserLoginEvent = AnalyticsTrackerUtil.dequeueTrackingEvent(GUIDE_USER_LOGIN);

            if (guideUserLoginEvent != null) {
                context = guideUserLoginEvent.getProperty("context");
            }
        } else if (transitionFrom instanceof SignUpActivity) { // Signup.
            final TrackerEvent guideUserSignupEvent = AnalyticsTrackerUtil.dequeueTrackingEvent(GUIDE_USER_SIGNUP);

            if (guideUserSignupEvent != null) {
                context = guideUserSignupEvent.getProperty("context");
            }
        }

        return context;
    }
}
