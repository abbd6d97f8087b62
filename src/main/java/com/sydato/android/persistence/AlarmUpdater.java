package com.sydato.android.persistence;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.persistence.migration.GuideGuideProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps one alarm per session of the user's schedule that is still to come, going off a few
 * minutes before it starts and opening the session. Alarms of the guide's other sessions are
 * cancelled.
 */
public class AlarmUpdater {

    static final long MILLIS_BEFORE = 10 * 60 * 1000L;

    private final Context context;
    private final GuideGuideProvider provider;

    public AlarmUpdater(Context context, GuideGuideProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    public void update() {
        schedule(true);
    }

    /**
     * Cancels every alarm of the guide (before it is deleted).
     */
    public void cancel() {
        schedule(false);
    }

    private void schedule(boolean keepScheduled) {
        Set<Long> scheduled = new HashSet<>();
        if (keepScheduled) {
            for (MyScheduleItem item : provider.getScheduleItems(context)) {
                Integer status = item.getStatus();
                // -2: the user left a limited session
                if (status == null || status != -2) scheduled.add(item.getId());
            }
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        for (GuideEvent event : provider.getEvents()) {
            Intent intent = Util.contentIntent(context, event)
                    .setData(Uri.parse("gb://guide/" + event.getGuideId() + "/event/" + event.getId()));
            boolean due = scheduled.contains(event.getId()) && event.getStartTime() != null
                    && event.getStartTime().getTime() > now;
            if (due) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, event.getStartTime().getTime() - MILLIS_BEFORE,
                        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (pending != null) {
                    alarmManager.cancel(pending);
                    pending.cancel();
                }
            }
        }
    }
}
