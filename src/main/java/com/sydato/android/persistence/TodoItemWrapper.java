package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.DaoSession;
import com.sydato.android.TodoItem;
import com.sydato.android.TodoItemDao;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.util.TodoUtil;

import java.util.List;

/**
 * The visible to-do item that links to a guide's place. Hiding it takes the place off the list.
 */
public class TodoItemWrapper {

    public static final String MESSAGE_ITEM = "ITEM";

    private final Context context;
    private final DaoSession daoSession;
    private final TodoItem item;

    private TodoItemWrapper(Context context, DaoSession daoSession, TodoItem item) {
        this.context = context;
        this.daoSession = daoSession;
        this.item = item;
    }

    /**
     * Null when the place has no visible item.
     */
    public static TodoItemWrapper getTodoItemWrapper(Context context, String guideId, String poiId) {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        // Several visible items may share the URL; because no order is given, limit(1) returns
        // whichever row SQLite yields first.
        List<TodoItem> items = daoSession.getTodoItemDao().queryBuilder()
                .where(TodoItemDao.Properties.AttachmentUrl.eq(TodoUtil.getPoiUrl(guideId, poiId)),
                        TodoItemDao.Properties.Hidden.eq(false))
                .limit(1)
                .list();
        return items.isEmpty() ? null : new TodoItemWrapper(context, daoSession, items.get(0));
    }

    public void setHidden(boolean hidden) {
        item.setHidden(hidden);
        // The row is saved before listeners are told, so a reload triggered by the broadcast sees
        // the new state.
        daoSession.getTodoItemDao().update(item);
        new BroadcastMessageManager(context).send(MESSAGE_ITEM);
        TodoUtil.syncUp(context);
    }
}
