/*
 * Drives the navigation and analytics of the onboarding flow for an OnboardingView. Lifecycle
 * calls from the view track screen views. Each exit by back, explore, login or signup is tracked
 * as a flow-exit event carrying its mode. On pause a flow-exit event with only the current screen
 * is queued instead, and each explicit exit calls dequeueTrackingEvent for that event name before
 * tracking its own. The saved A/B variation, read in onCreate, decides whether the explore text is
 * shown and whether back sets a result on the activity.
 */
package com.sydato.android.app.activity.onboarding;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.app.activity.registration.SignUpActivity;
import com.sydato.android.controller.abtesting.ABTestUtil;
import com.sydato.android.controller.abtesting.ABVariation;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.util.AnalyticsTrackerUtil;

public class OnboardingPresenter {

    /**
     * The same code is used for both the login and the signup launch, so handleResult can tell
     * these results apart from any others.
     */
    private static final int REQUEST_CODE = 10;

    private OnboardingView view;
    /**
     * Set only by processABVariation, and true only for the "OnboardingWithOutExit" experience.
     */
    private boolean resetOnExit = false;

    protected OnboardingPresenter(OnboardingView view) {
        this.view = view;
    }

    protected void onCreate() {
        processABVariation();
    }

    protected void onResume() {
        trackScreenViewed();
    }

    protected void onPause() {
        enqueueTrackScreenIndex();
    }

    protected void onBackpress() {
        if (resetOnExit) {
            view.resetOnExit();
        }

        trackOnboardFlowExit("back");
    }

    protected void onSelectView() {
        trackScreenViewed();
    }

    protected void onSelectLogin() {
        LoginActivity.startForResult((Activity) view.getContext(), REQUEST_CODE);
    }

    protected void onSelectSignup() {
        SignUpActivity.startForResult((Activity) view.getContext(), REQUEST_CODE);
    }

    protected void onSelectExplore() {
        trackOnboardFlowExit("explore");

        view.closeView();
    }

    protected void handleResult(int requestCode, int resultCode, Intent data) {
        // A result with any other request code, or a cancelled login or signup, leaves onboarding
        // open.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return;
        }

        processActivityResult(data);

        // since we were successful (we signed up or we logged in), we close this activity (onboarding activity)
        view.closeView();
    }

    private void trackOnboardFlowExit(String mode) {
        AnalyticsTrackerUtil.dequeueTrackingEvent(
            "GuidebookOnboardFlowExit"
        );

        String experience = ABTestUtil.getExperienceFromSavedVariation(
            "ExperienceChosen",
            "NoOnboarding"
        );

        // Pager positions start at 0, so the first page is reported as 1.
        int index = view.getCurrentScreenIndex() + 1;
        AnalyticsTrackerUtil.trackEvent(

            new TrackerEventBuilder()
                .setEvent("GuidebookOnboardFlowExit")
                .addProperty("context", index)
                .addProperty("mode", mode)
                .addProperty("experiment", "onboarding_experiment_1")
                .addProperty("experience", experience)
                .build());

    }

    private void trackScreenViewed() {
        int index = view.getCurrentScreenIndex() + 1;

        String experience = ABTestUtil.getExperienceFromSavedVariation(
            "ExperienceChosen",
            "NoOnboarding"
        );

        AnalyticsTrackerUtil.trackEvent(

            new TrackerEventBuilder()
                .setEvent("OnboardScreenViewed")
                .addProperty("screen_index", index)
                .addProperty("experiment", "onboarding_experiment_1")
                .addProperty("experience", experience)
                .build());
    }

    private void enqueueTrackScreenIndex() {
        int index = view.getCurrentScreenIndex() + 1;

        // This call queues the event instead of tracking it now. It uses the exit event's name but
        // carries only screen_index, and each explicit exit dequeues that name first.
        AnalyticsTrackerUtil.enqueueTrackingEvent(

            new TrackerEventBuilder()
                .setEvent("GuidebookOnboardFlowExit")
                .addProperty("screen_index", index)
                .build());
    }

    private void processActivityResult(Intent data) {
        if (data == null) {
            return;
        }

        String mode = "";

        // The returned intent is resolved to the activity that would handle it, and that
        // activity's class name decides the mode.
        ComponentName cm = data.resolveActivity(view.getContext().getPackageManager());
        if (cm != null) {
            if (cm.getClassName().equals(LoginActivity.class.getName())) {
                mode = "login";
            } else if (cm.getClassName().equals(SignUpActivity.class.getName())) {
                mode = "signup";
            }
        }

        // If the intent resolves to neither login nor signup, mode stays empty and no exit event
        // is sent.
        if (!TextUtils.isEmpty(mode)) {
            trackOnboardFlowExit(mode);
        }
    }

    private void processABVariation() {
        ABVariation abVariation = ABTestUtil.getSavedVariation();

        // With no saved variation, or with any other experience value ("OnboardingWithExit" when
        // none is set), the explore text is shown and back sets no result.
        if (abVariation != null && "OnboardingWithOutExit".equals(
                abVariation.getValueAsString("ExperienceChosen", "OnboardingWithExit"))) {
            view.toggleBottomText(false);
            resetOnExit = true;
        } else {
            view.toggleBottomText(true);
            resetOnExit = false;
        }
    }

}
