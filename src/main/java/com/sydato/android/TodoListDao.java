package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TODO_LIST, in the shape greenDAO 1.3 generates.
 */
public class TodoListDao extends AbstractDao<TodoList, Long> {

    public static final String TABLENAME = "TODO_LIST";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * GuideId is an Integer, so bindValues binds it with bindLong by widening, and readEntity
         * reads it back with getInt.
         */
        public final static Property GuideId = new Property(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }

    public TodoListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' INTEGER PRIMARY KEY aliases SQLite's rowid, which is where the id passed to
        // updateKeyAfterInsert comes from.
        db.execSQL("CREATE TABLE " + constraint + "'TODO_LIST' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'GUIDE_ID' INTEGER," +
                "'NAME' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TODO_LIST'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TodoList entity) {
        // The statement is reused, so clearing first keeps a null guide id or name as SQL NULL
        // instead of the previous list's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TodoList readEntity(Cursor cursor, int offset) {
        TodoList entity = new TodoList();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TodoList entity, int offset) {
        // offset points at the _id column. With offset 3, as when these columns follow three
        // others in a row, the id, guide id and name come from columns 3, 4 and 5.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(TodoList entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TodoList entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
