/*
 * Serves one guide's sessions from its summary and filters the user's schedule table down to that
 * guide's rows; AlarmUpdater combines both to decide which alarms to set or cancel.
 */
package com.sydato.android.persistence.migration;

import android.content.Context;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.util.Guide;

import java.util.ArrayList;
import java.util.List;

/**
 * One guide's sessions and the user's schedule rows for it.
 */
public class GuideGuideProvider {

    private final Guide guide;

    public GuideGuideProvider(Guide guide) {
        this.guide = guide;
    }

    public List<GuideEvent> getEvents() {
        // A guide without a summary yields a new empty list, so callers can iterate without a null
        // check.
        return guide.getSummary() != null ? guide.getSummary().events : new ArrayList<GuideEvent>();
    }

    /**
     * The rows of the user's schedule (MyScheduleItem) that belong to this guide.
     */
    public List<MyScheduleItem> getScheduleItems(Context context) {
        List<MyScheduleItem> items = new ArrayList<>();
        String guideId = String.valueOf(guide.getGuideId());
        for (MyScheduleItem item : new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().loadAll()) {
            Object itemGuideId = item.getGuideId();
            // Both ids are compared in their string form, so an item id stored as a string or as a
            // number matches the same guide.
            if (guideId.equals(String.valueOf(itemGuideId))) items.add(item);
        }
        return items;
    }
}
