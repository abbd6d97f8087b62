package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TODO_ITEM, in the shape greenDAO 1.3 generates.
 */
public class TodoItemDao extends AbstractDao<TodoItem, Long> {

    public static final String TABLENAME = "TODO_ITEM";

    public static class Properties {
        /**
         * Ordinal n is statement index n+1 in bindValues and cursor offset+n in readEntity. For
         * example, Hidden, ordinal 5, is bound at 6 and read at offset+5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TodoListId = new Property(1, Long.class, "todoListId", false, "TODO_LIST_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property AttachmentName = new Property(3, String.class, "attachmentName", false, "ATTACHMENT_NAME");
        public final static Property AttachmentUrl = new Property(4, String.class, "attachmentUrl", false, "ATTACHMENT_URL");
        public final static Property Hidden = new Property(5, Boolean.class, "hidden", false, "HIDDEN");
    }

    public TodoItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting an item with a null id
        // lets SQLite pick the id. HIDDEN is INTEGER because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "'TODO_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'TODO_LIST_ID' INTEGER," +
                "'TITLE' TEXT," +
                "'ATTACHMENT_NAME' TEXT," +
                "'ATTACHMENT_URL' TEXT," +
                "'HIDDEN' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TODO_ITEM'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TodoItem entity) {
        // Cleared first because the statement is reused across entities. Every null field,
        // including those that bindString skips, then stays SQL NULL rather than keeping the last
        // entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long todoListId = entity.getTodoListId();
        if (todoListId != null) {
            stmt.bindLong(2, todoListId);
        }
        bindString(stmt, 3, entity.getTitle());
        bindString(stmt, 4, entity.getAttachmentName());
        bindString(stmt, 5, entity.getAttachmentUrl());
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindLong(6, hidden ? 1L : 0L);
        }
    }

    /**
     * Binds only non-null strings. A null leaves the index unbound, which after clearBindings
     * means NULL.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TodoItem readEntity(Cursor cursor, int offset) {
        TodoItem entity = new TodoItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TodoItem entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTodoListId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAttachmentName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAttachmentUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getShort(...) != 0 turns a stored 1 or 0 back into true or false, and any other nonzero
        // value also reads as true. A NULL column gives null rather than false.
        entity.setHidden(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(TodoItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TodoItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
