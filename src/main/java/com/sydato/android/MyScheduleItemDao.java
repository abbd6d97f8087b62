/*
 * Maps MyScheduleItem objects to rows of MY_SCHEDULE_ITEM for greenDAO's AbstractDao, which calls
 * back into this class. bindValues fills insert and update statements, and readKey and readEntity
 * turn cursor rows back into entities. updateKeyAfterInsert writes the new row id into an entity
 * that was inserted without one. The column order set by Properties, createTable and the bind and
 * read methods must agree.
 */
package com.sydato.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MY_SCHEDULE_ITEM, in the shape greenDAO 1.3 generates.
 */
public class MyScheduleItemDao extends AbstractDao<MyScheduleItem, Long> {

    public static final String TABLENAME = "MY_SCHEDULE_ITEM";

    /**
     * Properties of entity MyScheduleItem. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 follow the column order of createTable. A property with ordinal n is
         * bound at statement index n+1 and read at cursor offset+n.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GuideId = new Property(1, Long.class, "guideId", false, "GUIDE_ID");
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
    }

    public MyScheduleItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, so a row inserted
        // with a null id gets a new id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'MY_SCHEDULE_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'GUIDE_ID' INTEGER," +
                "'STATUS' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_SCHEDULE_ITEM'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyScheduleItem entity) {
        // The statement is reused across entities, so clearing first leaves a null field as SQL
        // NULL instead of the previous entity's value. For example, after an entity with status 1
        // is bound, an entity with a null status would otherwise also be stored with 1.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(3, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public MyScheduleItem readEntity(Cursor cursor, int offset) {
        MyScheduleItem entity = new MyScheduleItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyScheduleItem entity, int offset) {
        // offset is the index of the _id column, so with offset 0 the id, guide id and status come
        // from columns 0, 1 and 2.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(MyScheduleItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyScheduleItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
