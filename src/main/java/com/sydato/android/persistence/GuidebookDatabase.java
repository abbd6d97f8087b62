/*
 * Opens the app's SQLite database once per application context and shares one greenDAO master over
 * it. Every GuidebookDatabase built for the same application reuses that master, and each
 * newAppSession call creates a separate session. When the application context changes, the old
 * database is closed before a new one is opened. Any schema version change drops and recreates all
 * three tables.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydato.android.DaoSession;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.TodoItemDao;
import com.sydato.android.TodoListDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The app database (my schedule, to-do lists). One open helper and DAO master per application;
 * each newAppSession() is a fresh greenDAO session over them.
 */
public class GuidebookDatabase {

    public static final String NAME = "guidebook-app.db";
    public static final int SCHEMA_VERSION = 1;

    /**
     * The application context the shared master was opened for; it is compared by identity to
     * detect a new application.
     */
    private static Context openedFor;
    private static Master master;

    private final Master current;

    public GuidebookDatabase(Context context) {
        current = master(context.getApplicationContext());
    }

    public DaoSession newAppSession() {
        return current.newSession();
    }

    /**
     * Synchronized so that concurrent first calls open the database only once.
     */
    private static synchronized Master master(Context appContext) {
        // A new application (a restart, or the next test) opens the database again.
        if (master == null || openedFor != appContext) {
            if (master != null) {
                // Closing the previous database leaves unusable any session still held from it
                // through an earlier GuidebookDatabase instance.
                master.getDatabase().close();
            }
            SQLiteDatabase db = new OpenHelper(appContext).getWritableDatabase();
            master = new Master(db);
            openedFor = appContext;
        }
        return master;
    }

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MyScheduleItemDao.createTable(db, ifNotExists);
        TodoListDao.createTable(db, ifNotExists);
        TodoItemDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MyScheduleItemDao.dropTable(db, ifExists);
        TodoListDao.dropTable(db, ifExists);
        TodoItemDao.dropTable(db, ifExists);
    }

    /**
     * The DaoMaster part: knows the DAO classes and hands out sessions.
     */
    static class Master extends AbstractDaoMaster {

        Master(SQLiteDatabase db) {
            super(db, SCHEMA_VERSION);
            registerDaoClass(MyScheduleItemDao.class);
            registerDaoClass(TodoListDao.class);
            registerDaoClass(TodoItemDao.class);
        }

        @Override
        public DaoSession newSession() {
            // Session scope: within one session, loading the same row twice returns the same
            // entity object.
            return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
        }

        @Override
        public DaoSession newSession(IdentityScopeType type) {
            return new DaoSession(db, type, daoConfigMap);
        }
    }

    static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, NAME, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade from any older SCHEMA_VERSION discards all schedule and to-do rows.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
