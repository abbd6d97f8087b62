/*
 * Returns the to-do list with the lowest id stored for a guide id. When there is none, it inserts
 * a new list named after the downloaded guide.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.DaoSession;
import com.sydato.android.TodoList;
import com.sydato.android.TodoListDao;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.List;

/**
 * Finds the to-do list of a guide, creating it (named after the guide) when there is none.
 */
public class TodoListGetter {

    private final Context context;
    private final DaoSession daoSession;
    private final int guideId;

    public TodoListGetter(Context context, DaoSession daoSession, int guideId) {
        this.context = context;
        this.daoSession = daoSession;
        this.guideId = guideId;
    }

    public TodoList get() {
        TodoListDao dao = daoSession.getTodoListDao();
        // Ordering by id keeps the choice stable when several lists share the guide id.
        List<TodoList> lists = dao.queryBuilder()
                .where(TodoListDao.Properties.GuideId.eq(guideId))
                .orderAsc(TodoListDao.Properties.Id)
                .limit(1)
                .list();
        if (!lists.isEmpty()) {
            return lists.get(0);
        }
        TodoList list = new TodoList(null, guideId, getName());
        dao.insert(list);
        return list;
    }

    private String getName() {
        GuideSet guides = GuideSet.get();
        Guide guide = guides != null ? guides.getDownloadedWithId(guideId) : null;
        // Falls back to the app's package name when the guide set is not loaded or the guide is
        // not among the downloaded ones.
        return guide != null ? guide.getName() : context.getPackageName();
    }
}
