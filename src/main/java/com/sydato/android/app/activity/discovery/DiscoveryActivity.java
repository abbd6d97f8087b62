/*
 * Runs the guide discovery screen. The activity inflates the discovery layout, keeps the
 * DiscoveryView it finds, and passes redeem-mode launches and back presses to that view. On create
 * it reads the intent extras first. For a normal build it then either starts onboarding for a
 * result, or records an entrance event and queues an exit event. It finishes with a compatibility
 * check. The queued exit event is taken back out on a back press that actually leaves the screen,
 * and is sent only if its experience is "NoOnboarding". Extras are read again in onNewIntent, so a
 * redeem launch delivered to a running instance also switches the view into code mode.
 */
package com.sydato.android.app.activity.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.SignInProvider;
import com.sydato.android.app.activity.minapp.Compatibility;
import com.sydato.android.app.activity.onboarding.OnboardingActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Build;
import com.sydato.android.controller.abtesting.ABTestUtil;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.Util;

public class DiscoveryActivity extends ObservableActivity implements SignInProvider {

    /**
     * Tags the onboarding launch so onActivityResult can pick out its result from any other.
     */
    private static final int REQUEST_CODE_ONBOARDING = 10;
    /**
     * Extra keys written by startRedeemMode and read back by extractIntentExtras; both sides must
     * use the same strings.
     */
    private static final String REDEEM_MODE = "REDEEM_MODE";
    private static final String GUIDE_ID = "guideId";

    private DiscoveryView view;

    public static void start(Context context) {
        Intent starter = new Intent(context, DiscoveryActivity.class);
        context.startActivity(starter);
    }

    /**
     * The context is cast to Activity to start with options, so passing any other Context type
     * throws ClassCastException. The new screen slides in from the bottom while the current one
     * holds still.
     */
    public static void startRedeemMode(Context context, int guideId) {

        Intent starter = new Intent(context, DiscoveryActivity.class);
        starter.putExtra(REDEEM_MODE, true);
        starter.putExtra(GUIDE_ID, guideId);

        Bundle options = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.slide_in_from_bottom, R.anim.hold).toBundle();
        ActivityCompat.startActivity((Activity)context, starter, options);
    }

    @Override
    public void onBackPressed() {
        // Each mode is asked in turn to close: scan, then search, then code. Because of the
        // short-circuit ||, the first call that returns true stops the chain, so at most one mode
        // closes per press and the activity stays open.
        if(view.deactivateScan() || view.deactivateSearch() || view.deactivateCode()) {
            return;
        }
        // Reached only when no mode consumed the press, so the exit event is sent only when the
        // screen is really being left.
        trackGuidebookOnboardingExit();

        super.onBackPressed();
    }

    @Override
    public String getSignInText() {
        String appName = Build.getAppNameInSentence(this);
        return getResources().getString(R.string.NETWORK_WITH_OTHERS_ON, appName);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_discovery);

        // Must be assigned before extractIntentExtras runs, because a redeem launch calls straight
        // into the view.
        view = (DiscoveryView)findViewById(R.id.container);

        extractIntentExtras(getIntent());
        showOnboardingIfNeeded();
        Compatibility.check(this);
    }

    /**
     * Does nothing outside normal builds. The experience defaults to "NoOnboarding" when no
     * variation is saved. The doOnce result is read once and shared by both branches, so when it
     * is false neither branch runs. Example: experience "NoOnboarding" with a true result skips
     * onboarding but records the entrance and queues the exit.
     */
    private void showOnboardingIfNeeded() {
        if (Build.isNormal(this)) {
            String experience = ABTestUtil.getExperienceFromSavedVariation("ExperienceChosen", "NoOnboarding");
            boolean notAlreadyDone = Util.doOnce("MAIN_TUTORIAL", this);
            if (!experience.equals("NoOnboarding") && notAlreadyDone) {
                OnboardingActivity.startForResult(this, REQUEST_CODE_ONBOARDING);
            } else if (notAlreadyDone) {
                trackGuidebookOnboardingEntrance(experience);
                enqueueTrackGuidebookOnboardingExit(experience);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from onboarding resets the "MAIN_TUTORIAL" marker and closes this
        // screen; any other result leaves it open.
        if (requestCode == REQUEST_CODE_ONBOARDING) {
            if (resultCode == Activity.RESULT_OK) {
                Util.resetDoOnce("MAIN_TUTORIAL", this);
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        extractIntentExtras(intent);
    }

    /**
     * A missing guide id reads as -1. The extras are removed from getIntent() after use, so
     * re-reading the activity's own intent later does not re-enter redeem mode.
     */
    private void extractIntentExtras(Intent intent) {
        if (intent != null) {
            boolean redeemMode = intent.getBooleanExtra(REDEEM_MODE, false);
            int guideId = intent.getIntExtra(GUIDE_ID, -1);

            if (redeemMode) {
                getIntent().removeExtra(REDEEM_MODE);
                getIntent().removeExtra(GUIDE_ID);

                view.setGuideForRedeem(guideId);
                view.activateCode();
            }
        }
    }

    /**
     * Sends the entrance event with a fixed experiment name and the chosen experience, then
     * records entry into the A/B test under the same event name.
     */
    private void trackGuidebookOnboardingEntrance(String experience) {
        AnalyticsTrackerUtil.trackEvent(
                new TrackerEventBuilder()
                        .setEvent("GuidebookOnboardFlowEntrance")
                        .addProperty("experiment", "onboarding_experiment_1")
                        .addProperty("experience", experience)
                        .build()
        );

        ABTestUtil.trackEnterTestEvent("GuidebookOnboardFlowEntrance");
    }

    /**
     * The exit event is queued, not sent; trackGuidebookOnboardingExit later dequeues it by name.
     */
    private void enqueueTrackGuidebookOnboardingExit(String experience) {
        AnalyticsTrackerUtil.enqueueTrackingEvent(
                new TrackerEventBuilder()
                        .setEvent("GuidebookOnboardFlowExit")
                        .addProperty("context", "guide_discovery")
                        .addProperty("experience", experience)
                        .build()
        );
    }

    /**
     * The dequeue returns null when nothing was queued, for example after onboarding was shown,
     * and then nothing is sent. A queued event gets mode "back" before it is tracked.
     */
    private void trackGuidebookOnboardingExit() {
        TrackerEvent trackerEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("GuidebookOnboardFlowExit");
        if (trackerEvent != null) {
            String experience = trackerEvent.getProperty("experience");
            if ("NoOnboarding".equals(experience)) {
                trackerEvent.addProperty("mode", "back");
                trackerEvent.addProperty("experience", "NoOnboarding");
                AnalyticsTrackerUtil.trackEvent(trackerEvent);
            }
        }
    }


}
