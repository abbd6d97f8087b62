/*
 * Keeps one GuideSession open while the user moves among guide screens, and tags it with the
 * guide's id. Showing a guide screen ends the session when the guide id changes, and starts a new
 * one when no GuideSession event is queued. Hiding a non-guide screen, or sending the app to the
 * background, ends it. currentGuideId carries the last guide id between calls.
 */
package com.sydato.android.controller.analytics;

import android.app.Activity;

import com.sydato.android.app.activity.EditNoteActivity;
import com.sydato.android.app.activity.GalleryActivity;
import com.sydato.android.app.activity.MultipleChoiceActivity;
import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.app.activity.TweetActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.guide.GuideActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.model.GuideParams;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Properly handles tracking the GuideSession event for each guide.
 */
public class GuideTrackingProcessor {

    private static final String GUIDE_SESSION = "GuideSession";

    /**
     * Matched with isAssignableFrom, so subclasses of these activities also count as guide
     * screens. Two different GuideActivity classes are listed.
     */
    private static final List<Class<? extends Activity>> GUIDE_EVENT_TRACKING = new ArrayList<Class<? extends Activity>>() {
        {
            add(GuideActivity.class);
            add(com.sydato.android.app.activity.GuideActivity.class);
            add(GalleryActivity.class);
            add(EditNoteActivity.class);
            add(TweetActivity.class);
            add(MultipleChoiceActivity.class);
            add(SearchableActivity.class);
            add(WebActivity.class);
            add(ContainerActivity.class);
        }
    };

    /**
     * 0 means no guide seen yet, or an id that could not be read.
     */
    private int currentGuideId = 0;

    private final TrackedSessionManager sessionManager;

    public GuideTrackingProcessor(final TrackedSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public void processActivityForeground(Activity activity) {
        startSessionTracking(activity);
    }

    public void processActivityBackground(Activity activity) {
        finishSessionTracking(activity);
    }

    public void processAppBackground(Activity activity) {
        sessionManager.endSession(GUIDE_SESSION);
    }

    private void startSessionTracking(Activity activity) {
        final boolean doStartSession = isGuideSession(activity);

        if (doStartSession) {
            final int guideId = getGuideId(activity);

            // Switching to a different guide ends the previous guide's session.
            if (currentGuideId != 0 && currentGuideId != guideId) {
                // Example: a current id of 12 and a new id of 34 ends the session; a current id of
                // 0, or the same id, keeps it.
                sessionManager.endSession(GUIDE_SESSION);
            }

            currentGuideId = guideId;

            // A start and a new queued GuideSession event happen only when none is queued, so
            // showing another screen of the same guide while one is queued starts nothing.
            if (!AnalyticsTrackerUtil.isTrackingEventQueued(GUIDE_SESSION)) {
                sessionManager.startSession(GUIDE_SESSION);

                TrackerEventBuilder tracer = new TrackerEventBuilder().setEvent(GUIDE_SESSION);

                // An id of 0 leaves out the guide_id property.
                if (currentGuideId > 0) {
                    tracer.addProperty("guide_id", currentGuideId);
                }

                AnalyticsTrackerUtil.enqueueTrackingEvent(tracer.build());
            }
        }
    }

    private void finishSessionTracking(Activity activity) {
        // Note the negation: hiding a guide screen keeps the session, while hiding any other
        // screen ends it.
        final boolean doFinishSession = !isGuideSession(activity);

        if (doFinishSession) {
            sessionManager.endSession(GUIDE_SESSION);
        }
    }

    private boolean isGuideSession(Activity activity) {
        for (Class<? extends Activity> guideActivity : GUIDE_EVENT_TRACKING) {
            if (activity != null && guideActivity.isAssignableFrom(activity.getClass())) {
                return true;
            }
        }

        return false;
    }

    private int getGuideId(Activity activity) {
        int guideId = 0;

        // Any RuntimeException while reading GuideParams from the intent extras is printed, and
        // the id stays 0.
        if (activity != null && activity.getIntent() != null) {
            try {
                GuideParams params = new GuideParams(activity.getIntent().getExtras());
                guideId = params.getGuide().getGuideId();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }

        return guideId;
    }
}
