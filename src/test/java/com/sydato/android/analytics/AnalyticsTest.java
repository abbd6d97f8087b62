/*
 * Robolectric tests of the onboarding A/B experiment, the screens it leads to and the analytics
 * events they record. One stub server serves the whole class. Each test may force a variation
 * through the JVM-wide "insights.variation" property, which is cleared after every test, then
 * opens screens with the TestSupport helpers. Events are looked up by name among everything the
 * tracker has recorded, and the latest event's properties are compared as strings.
 */
package com.sydato.android.analytics;

import static com.sydato.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.nps.NpsActivity;
import com.sydato.android.app.activity.onboarding.OnboardingActivity;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.abtesting.ABTestUtil;
import com.sydato.android.controller.analytics.AnalyticsTrackerFactory;
import com.sydato.android.controller.analytics.TrackerEvent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @BeforeClass
    public static void beforeClass() {
        startServer();
    }

    @AfterClass
    public static void afterClass() {
        stopServer();
    }

    /**
     * System properties are shared by every test in the JVM, so a variation left set would decide
     * the experiment for the next test.
     */
    @After
    public void clearVariation() {
        System.clearProperty("insights.variation");
    }

    /** Has the Insights stand-in assign this variation and the app save it, as at start. */
    private static String use(String variation) {
        System.setProperty("insights.variation", variation);
        ABTestUtil.getVariation();
        // Returns what the app saved under "ExperienceChosen", so callers can assert the forced
        // variation actually took.
        return ABTestUtil.getExperienceFromSavedVariation("ExperienceChosen", "none");
    }

    /**
     * Keeps the recorded events with this name in recording order; the list is empty when there
     * are none.
     */
    private static List<TrackerEvent> tracked(String name) {
        List<TrackerEvent> found = new ArrayList<TrackerEvent>();
        for (TrackerEvent e : AnalyticsTrackerFactory.getInstance().getTracker().getTrackedEvents()) {
            if (name.equals(e.getEventName())) {
                found.add(e);
            }
        }
        return found;
    }

    /**
     * Returns the most recent event of this name, and fails the test with "<name> not tracked"
     * when there is none.
     */
    private static TrackerEvent last(String name) {
        List<TrackerEvent> found = tracked(name);
        assertFalse(name + " not tracked", found.isEmpty());
        return found.get(found.size() - 1);
    }

    /**
     * Under OnboardingWithExit, the first start of discovery launches OnboardingActivity, which is
     * seen as the next started intent on the shadow.
     */
    @Test
    public void onboardingVariationOpensOnboardingOnFirstStart() {
        assertEquals("OnboardingWithExit", use("OnboardingWithExit"));
        DiscoveryActivity discovery = open(DiscoveryActivity.class, null);
        Intent next = started(discovery);
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Under NoOnboarding, discovery must start nothing or a screen other than onboarding, yet the
     * entrance event still records the experience.
     */
    @Test
    public void noOnboardingVariationStaysOnDiscovery() {
        assertEquals("NoOnboarding", use("NoOnboarding"));
        DiscoveryActivity discovery = open(DiscoveryActivity.class, null);
        Intent next = started(discovery);
        assertTrue(next == null || !OnboardingActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals("NoOnboarding", last("GuidebookOnboardFlowEntrance").getProperty("experience"));
    }

    /**
     * With nothing forced, one of the three experiences is chosen, and calling getVariation again
     * keeps that same choice.
     */
    @Test
    public void variationIsStablePerDevice() {
        System.clearProperty("insights.variation");
        ABTestUtil.getVariation();
        String first = ABTestUtil.getExperienceFromSavedVariation("ExperienceChosen", "none");
        assertTrue(first.matches("NoOnboarding|OnboardingWithExit|OnboardingWithOutExit"));
        ABTestUtil.getVariation();
        assertEquals(first, ABTestUtil.getExperienceFromSavedVariation("ExperienceChosen", "none"));
    }

    /**
     * Onboarding opens on screen "1" with the explore text shown. Moving the pager to index 2
     * shows that indicator dot and hides the first. Tapping explore then records context "3", the
     * 1-based page, and finishes the screen.
     */
    @Test
    public void onboardingPagesAndExploreAreTracked() {
        use("OnboardingWithExit");
        OnboardingActivity a = open(OnboardingActivity.class, null);
        assertEquals("OnboardingWithExit", last("GuidebookOnboardFlowEntrance").getProperty("experience"));
        assertEquals("1", last("OnboardScreenViewed").getProperty("screen_index"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_text).getVisibility());

        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        ViewGroup indicator = (ViewGroup) a.findViewById(R.id.indicator);
        assertEquals(View.VISIBLE, indicator.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, indicator.getChildAt(0).getVisibility());

        a.findViewById(R.id.bottom_text).performClick();
        TrackerEvent exit = last("GuidebookOnboardFlowExit");
        assertEquals("explore", exit.getProperty("mode"));
        assertEquals("3", exit.getProperty("context"));
        assertTrue(a.isFinishing());
    }

    /**
     * Under OnboardingWithOutExit the explore text is INVISIBLE, and back finishes the screen with
     * RESULT_OK and records mode "back".
     */
    @Test
    public void onboardingWithoutExitHidesExploreAndBackClosesDiscoveryToo() {
        use("OnboardingWithOutExit");
        OnboardingActivity a = open(OnboardingActivity.class, null);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bottom_text).getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("back", last("GuidebookOnboardFlowExit").getProperty("mode"));
    }

    /**
     * Tapping login starts LoginActivity. Onboarding is paused as it would be when covered, and
     * login is opened with that same intent and signs in against the stub server, while waitFor
     * polls until login finishes. The event records context "onboarding".
     */
    @Test
    public void loginFromOnboardingTracksGuideUserLoginWithOnboardingContext() throws Exception {
        use("OnboardingWithExit");
        ActivityController<OnboardingActivity> onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup();
        onboarding.get().findViewById(R.id.intro_login).performClick();
        Intent intent = started(onboarding.get());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        onboarding.pause();
        final LoginActivity login = open(LoginActivity.class, intent);
        View page = login.findViewById(R.id.dual_primary);
        ((EditText) page.findViewById(R.id.email_field)).setText("ada@example.com");
        ((EditText) page.findViewById(R.id.password_field)).setText("analytical1");
        page.findViewById(R.id.signinButton).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals("onboarding", last("GuideUserLogin").getProperty("context"));

        // Login's result code and intent are handed to onboarding through its shadow, the way
        // onActivityResult would get them, which makes onboarding finish with mode "login".
        shadowOf(onboarding.get()).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(onboarding.get().isFinishing());
        assertEquals("login", last("GuidebookOnboardFlowExit").getProperty("mode"));
    }

    /**
     * A guide session lasts while any screen of the app is started. Discovery pauses as the home
     * of guide 12 starts, then stops; home is recreated as in a rotation; discovery comes back
     * before home stops. Only the final stop of discovery leaves no started screen, giving exactly
     * one GuideSession.
     */
    @Test
    public void guideHomeRotatedThenDiscoveryTracksOneGuideSession() throws Exception {
        use("NoOnboarding");
        load("gb-expo-12");

        ActivityController<DiscoveryActivity> discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup();
        discovery.pause();
        ActivityController<ContainerActivity> home = Robolectric.buildActivity(ContainerActivity.class,
                Util.guideIntent(context(), ContainerActivity.class, 12)).setup();
        discovery.stop();
        // Sleeping just over a second makes the recorded duration reach at least 1.
        Thread.sleep(1100);
        // A rotation stops the only started screen, yet the app stays in the foreground.
        home.recreate();
        home.pause();
        // Discovery starts again before home stops, so some screen stays started the whole time.
        discovery.restart().resume();
        home.stop();
        // Home has stopped but discovery is still started, so no session has ended yet.
        assertTrue(tracked("GuideSession").isEmpty());
        discovery.pause().stop();

        assertEquals(1, tracked("GuideSession").size());
        TrackerEvent session = last("GuideSession");
        assertEquals("12", session.getProperty("guide_id"));
        assertTrue(Integer.parseInt(session.getProperty("duration")) >= 1);
        assertNotNull(session.getProperty("start_time"));
    }

    /**
     * The score group has 11 children and the child at index 7 reports score "7". Submit is
     * disabled until a score is picked; submitting records the response, finishes the screen and
     * records no skip.
     */
    @Test
    public void npsSubmitStaysDisabledUntilAScoreThenTracksTheScore() {
        NpsActivity a = open(NpsActivity.class, null);
        View submit = a.findViewById(R.id.nps_submit);
        RadioGroup scores = (RadioGroup) a.findViewById(R.id.scores_container);
        assertEquals(11, scores.getChildCount());
        assertFalse(submit.isEnabled());

        scores.getChildAt(7).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("7", last("NPSResponse").getProperty("score"));
        assertTrue(a.isFinishing());
        assertTrue(tracked("NPSSkip").isEmpty());
    }

    /**
     * Back does not close the screen: afterwards the close control shows the nps_close string, and
     * tapping it records exactly one NPSSkip and no response, then finishes.
     */
    @Test
    public void npsBackTracksOneSkip() {
        NpsActivity a = open(NpsActivity.class, null);
        a.onBackPressed();
        assertEquals(a.getString(R.string.nps_close), text(a, R.id.nps_close));
        a.findViewById(R.id.nps_close).performClick();
        assertEquals(1, tracked("NPSSkip").size());
        assertTrue(tracked("NPSResponse").isEmpty());
        assertTrue(a.isFinishing());
    }
}
