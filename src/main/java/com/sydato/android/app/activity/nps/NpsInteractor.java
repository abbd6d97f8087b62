/*
 * Sends one NPS analytics event per instance, either a score response or a skip, whichever is
 * requested first. The didSendResponse flag blocks every later send. The score starts at -1, so
 * submitScore does nothing until setScore has stored a value of 0 or more.
 */
package com.sydato.android.app.activity.nps;

import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.util.AnalyticsTrackerUtil;

public class NpsInteractor {

    private boolean didSendResponse = false;
    /**
     * -1 means no score has been chosen yet; any value of 0 or more is accepted as a score.
     */
    private int score = -1;

    protected NpsInteractor() {
    }

    protected void submitScore() {
        if (score > -1 && !didSendResponse) {
            sendScoreResponse();
            didSendResponse = true;
        }
    }

    protected void sendSkip() {
        if (!didSendResponse) {
            sendSkipResponse();
            didSendResponse = true;
        }
    }

    protected void setScore(int score) {
        this.score = score;
    }

    private void sendScoreResponse() {
        AnalyticsTrackerUtil.trackEvent(

            new TrackerEventBuilder()
                .setEvent("NPSResponse")
                .addProperty("score", this.score)
                .build());
    }

    private void sendSkipResponse() {
        AnalyticsTrackerUtil.trackEvent(

            new TrackerEventBuilder()
                .setEvent("NPSSkip")
                .build());
    }

}
