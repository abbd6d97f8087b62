/*
 * Builds the session's three DAOs, for schedule items, to-do lists and to-do items, from a map of
 * per-DAO configurations that the caller prepares. Each configuration is cloned and given an
 * identity scope of the requested type before its DAO is built. Each DAO is then registered under
 * its entity class, so the session's generic entity operations can find it.
 */
package com.sydato.android;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * The app database's DAO session (greenDAO style): one DAO per entity, sharing one identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig myScheduleItemDaoConfig;
    private final DaoConfig todoListDaoConfig;
    private final DaoConfig todoItemDaoConfig;

    private final MyScheduleItemDao myScheduleItemDao;
    private final TodoListDao todoListDao;
    private final TodoItemDao todoItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning means initIdentityScope works on this session's copy and not on the map's entry.
        // A DAO class missing from the map fails here with a NullPointerException.
        myScheduleItemDaoConfig = daoConfigMap.get(MyScheduleItemDao.class).clone();
        myScheduleItemDaoConfig.initIdentityScope(type);
        todoListDaoConfig = daoConfigMap.get(TodoListDao.class).clone();
        todoListDaoConfig.initIdentityScope(type);
        todoItemDaoConfig = daoConfigMap.get(TodoItemDao.class).clone();
        todoItemDaoConfig.initIdentityScope(type);

        // The DAOs come after the configurations because each DAO is built on its configuration,
        // which must already be cloned and scoped.
        myScheduleItemDao = new MyScheduleItemDao(myScheduleItemDaoConfig, this);
        todoListDao = new TodoListDao(todoListDaoConfig, this);
        todoItemDao = new TodoItemDao(todoItemDaoConfig, this);

        registerDao(MyScheduleItem.class, myScheduleItemDao);
        registerDao(TodoList.class, todoListDao);
        registerDao(TodoItem.class, todoItemDao);
    }

    public MyScheduleItemDao getMyScheduleItemDao() {
        return myScheduleItemDao;
    }

    public TodoListDao getTodoListDao() {
        return todoListDao;
    }

    public TodoItemDao getTodoItemDao() {
        return todoItemDao;
    }
}
