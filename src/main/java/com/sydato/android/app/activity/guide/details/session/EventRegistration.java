/*
 * Reads and updates the registration status stored on a guide event's schedule item, and logs an
 * analytics event when registering. The status is an int on MyScheduleItem, and a missing item or
 * missing status reads as 3. registerSession and unregisterSession change the status only for a
 * logged-in user and only for an event that EventLimitedData marks as limited. Registering sets -1
 * unless the status is already 1, 2 or -1, and unregistering sets -2. Both change the item only
 * through setStatus, leaving storage to the caller.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.DaoSession;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AnalyticsTrackerUtil;

public class EventRegistration {
    public EventRegistration() {
    }

    /**
     * A null item and a null status both end up as 3.
     */
    public int getRegistrationStatus(MyScheduleItem scheduleItem) {
        // getStatus() may return null; keep it boxed so a null status
        // does not throw when unboxed to an int.
        Integer status = null;

        if (scheduleItem != null) {
            status = scheduleItem.getStatus();
        }

        if (status == null) {
            // No status stored
            status = 3;
        }

        return status;
    }

    /**
     * Loads the item by event id through a fresh session; if no row exists, load gives null and
     * the result is 3.
     */
    public int getRegistrationStatus(Context context, long eventId) {
        GuidebookDatabase db = new GuidebookDatabase(context);
        DaoSession daoSession = db.newAppSession();
        MyScheduleItemDao myScheduleTable = daoSession.getMyScheduleItemDao();
        MyScheduleItem myScheduleItem = myScheduleTable.load(eventId);
        return getRegistrationStatus(myScheduleItem);
    }

    /**
     * Handles modification to the my schedule item when registering for an event.
     */
    public void registerSession(Context context, MyScheduleItem myScheduleItem, GuideEvent guideEvent) {
        SessionState sessionState = SessionState.getInstance(context);

        boolean clientRegistered = sessionState.isUserLoggedIn();
        boolean isLimited = getIsLimited(guideEvent);
        // Read before any branch, so a missing status counts as 3 here and is eligible to become
        // -1.
        int scheduleRegistrationStatus = getRegistrationStatus(myScheduleItem);

        if (clientRegistered) {
            // Limited event for a logged in user: mark the item as pending
            if (isLimited &&
                scheduleRegistrationStatus != 1 &&
                scheduleRegistrationStatus != 2 &&
                scheduleRegistrationStatus != -1) {
                myScheduleItem.setStatus(-1);
            }
        }

        // The event is logged on every call, including when the user is logged out or the status
        // did not change.
        trackScheduleRegistration(myScheduleItem);
    }

    /**
     * Handles modification to the my schedule item when unregistering for an event.
     */
    public void unregisterSession(Context context, MyScheduleItem myScheduleItem, GuideEvent guideEvent) {
        SessionState sessionState = SessionState.getInstance(context);

        boolean clientRegistered = sessionState.isUserLoggedIn();
        boolean isLimited = getIsLimited(guideEvent);
        int scheduleRegistrationStatus = getRegistrationStatus(myScheduleItem);

        if (clientRegistered) {
            // For example, -1 or 1 becomes -2; an item already at -2 is left as it is.
            if (isLimited && scheduleRegistrationStatus != -2) {
                myScheduleItem.setStatus(-2);
            }
        }
    }

    private boolean getIsLimited(GuideEvent guideEvent) {
        // Limited-ness is decided by EventLimitedData from the event alone.
        EventLimitedData eventLimitedData = new EventLimitedData(guideEvent);
        return eventLimitedData.getIsLimited();
    }

    private void trackScheduleRegistration(MyScheduleItem myScheduleItem) {
        AnalyticsTrackerUtil.trackEvent(
            new TrackerEventBuilder()
                .setEvent("ScheduleAdd")
                .addProperty("event_id", myScheduleItem.getId())
                .addProperty("guide_id", myScheduleItem.getGuideId())
                .build()
        );
    }
}
