/*
 * Menu entry that pushes the user's saved schedule for one guide to the server in a background
 * Task. action asks for sign-in when there is no user; otherwise sync reads the guide's schedule
 * rows, sends each row's id with its current registration status, writes back any status the
 * server returns for a matching row, and then rebuilds the session alarms from the updated rows. A
 * toast reports either the number of returned entries or a failure.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sydato.android.CurrentUser;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.activity.menu.MenuItem;
import com.sydato.android.activity.menu.MenuItemDescriptor;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.dialog.LoginPrompt;
import com.sydato.android.appcore.R;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.SavedGuideApi;
import com.sydato.android.network.Task;
import com.sydato.android.persistence.AlarmUpdater;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.migration.GuideGuideProvider;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the user's schedule for the guide to the server, keeps the statuses the server answers
 * with and refreshes the session alarms. Without a signed-in user it asks to sign in.
 */
public class MysSyncMenuItem implements MenuItemDescriptor {

    private final Activity activity;
    private final long guideId;

    public MysSyncMenuItem(Activity activity, long guideId) {
        this.activity = activity;
        this.guideId = guideId;
    }

    @Override
    public MenuItem getMenuItem() {
        return new MenuItem(R.id.mys_sync, R.string.MYS_SYNC);
    }

    @Override
    public void action() {
        CurrentUser user = CurrentUserState.getInstance(activity).getData();
        Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);
        // Sign-in is checked first; with a signed-in user but no downloaded guide, the entry does
        // nothing.
        if (user == null) {
            LoginPrompt.start(R.string.MYS_SYNC_LOGIN, activity);
        } else if (guide != null) {
            // The application context outlives this activity, so the task can still finish after
            // the screen closes.
            sync(user.getToken(), new GuideGuideProvider(guide), activity.getApplicationContext());
        }
    }

    private void sync(final String token, final GuideGuideProvider provider, final Context context) {
        new Task<SavedGuideApi.MySchedule>() {
            @Override
            protected SavedGuideApi.MySchedule execute() {
                // These row objects are kept and reused, so the server's answer is applied to the
                // same objects that were sent.
                List<MyScheduleItem> rows = provider.getScheduleItems(context);
                SavedGuideApi.MySchedule request = new SavedGuideApi.MySchedule();
                request.guideId = guideId;
                request.items = new ArrayList<>();
                EventRegistration registration = new EventRegistration();
                for (MyScheduleItem row : rows) {
                    // One entry per row: its id and the status EventRegistration derives from it.
                    request.items.add(new SavedGuideApi.ScheduleEntry(row.getId(), registration.getRegistrationStatus(row)));
                }
                SavedGuideApi.MySchedule answer = ApiUtil.newApi(context, SavedGuideApi.class).mySchedule(token, request);
                MyScheduleItemDao dao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
                // Every answer entry is compared with every row; a null status leaves the stored
                // row unchanged, and entries whose eventId matches no row are ignored.
                for (SavedGuideApi.ScheduleEntry entry : answer.data) {
                    for (MyScheduleItem row : rows) {
                        if (row.getId() == entry.eventId && entry.status != null) {
                            row.setStatus(entry.status);
                            dao.update(row);
                        }
                    }
                }
                // Alarms are rebuilt only after the database updates, so they follow the new
                // statuses.
                new AlarmUpdater(context, provider).update();
                return answer;
            }

            @Override
            protected void onPostExecute() {
                // A null result is reported as a failure; otherwise the toast shows the number of
                // entries in the server's answer, for example 3 when it returned three.
                SavedGuideApi.MySchedule answer = getResult();
                Toast.makeText(context, answer == null ? context.getString(R.string.MYS_SYNC_FAILED)
                        : context.getString(R.string.MYS_SYNC_DONE, answer.data.size()), Toast.LENGTH_SHORT).show();
            }
        }.queue();
    }
}
