package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.sydato.android.DaoSession;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.persistence.GuidebookDatabase;

/**
 * What a session's action button does: run() takes the session out of my schedule when it is in
 * it, else asks onUserFinishAdding() to put it in. The schedule row is kept in the app database;
 * EventRegistration sets its registration status. Afterwards the button shows the new state.
 */
public class Action {

    /**
     * The stored registration status the button shows (3 when none is stored).
     */
    protected int alertValue;
    protected final Context context;
    protected final FragmentActivity activity;
    protected final SessionActionView view;
    private final boolean added;

    public Action(SessionActionView view, boolean added) {
        this.view = view;
        this.added = added;
        this.context = view.getContext();
        this.activity = findActivity(context);
        alertValue = new EventRegistration().getRegistrationStatus(load(context, view.getEvent().getId()));
    }

    public void run() {
        if (added) {
            remove();
        } else {
            onUserFinishAdding();
        }
    }

    /**
     * The user wants the session: store it.
     */
    protected void onUserFinishAdding() {
        GuideEvent event = view.getEvent();
        MyScheduleItemDao dao = dao();
        MyScheduleItem item = dao.load(event.getId());
        if (item == null) {
            item = new MyScheduleItem(event.getId(), event.getGuideId(), null);
        } else if (isUnregistered(item)) {
            // Given up before: registering again starts from "none stored".
            item.setStatus(null);
        }
        new EventRegistration().registerSession(context, item, event);
        dao.insertOrReplace(item);
        changed();
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void remove() {
        GuideEvent event = view.getEvent();
        MyScheduleItemDao dao = dao();
        MyScheduleItem item = dao.load(event.getId());
        if (item != null) {
            new EventRegistration().unregisterSession(context, item, event);
            if (isUnregistered(item)) {
                // A limited registration given up is kept as -2 so the next sync tells the server.
                dao.update(item);
            } else {
                dao.delete(item);
            }
        }
        changed();
    }

    private void changed() {
        alertValue = new EventRegistration().getRegistrationStatus(load(context, view.getEvent().getId()));
        view.refresh();
    }

    private MyScheduleItemDao dao() {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        return daoSession.getMyScheduleItemDao();
    }

    static MyScheduleItem load(Context context, long eventId) {
        return new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().load(eventId);
    }

    static boolean isUnregistered(MyScheduleItem item) {
        return new EventRegistration().getRegistrationStatus(item) == -2;
    }

    private static FragmentActivity findActivity(Context context) {
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }
}
