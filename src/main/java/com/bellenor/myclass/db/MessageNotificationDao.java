/*
 * Maps MessageNotification objects to the MESSAGE_NOTIFICATION SQLite table for greenDAO's
 * AbstractDao, one row per key with a single INTEGER setting beside it. The static createTable and
 * dropTable manage the schema. bindValues writes an entity into a prepared statement, and readKey
 * and the two readEntity methods turn a cursor row back into an entity. The base class calls these
 * hooks during inserts, queries and updates. Every method relies on one column order, ID at 0 and
 * NOTIFY_ON at 1, which the Properties ordinals also follow.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.MessageNotification;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 单聊消息提醒开关表，以对方用户id为主键
 */
public class MessageNotificationDao extends AbstractDao<MessageNotification, Long> {

    public static final String TABLENAME = "MESSAGE_NOTIFICATION";

    /**
     * Properties of entity MessageNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make ID the primary key. It is typed as the boxed Long, so
         * an entity may carry no id before it is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property NotifyOn = new Property(1, Integer.class, "notifyOn", false, "NOTIFY_ON");
    }


    public MessageNotificationDao(DaoConfig config) {
        super(config);
    }

    public MessageNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY without NOT NULL, so it is the SQLite row id. An insert that
        // leaves it NULL makes SQLite choose the id itself.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_NOTIFICATION' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'NOTIFY_ON' INTEGER);"); // 1: notifyOn
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_NOTIFICATION'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageNotification entity) {
        // Resets every parameter to NULL first, so a null id skipped below is inserted as NULL
        // rather than as a value the statement held before.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter indexes start at 1 while column ordinals start at 0, so notifyOn, ordinal 1,
        // binds at index 2.
        stmt.bindLong(2, entity.getNotifyOn());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor row. A NULL key
        // therefore comes back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MessageNotification readEntity(Cursor cursor, int offset) {
        MessageNotification entity = new MessageNotification( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) // notifyOn
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MessageNotification entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotifyOn(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(MessageNotification entity, long rowId) {
        // Copies the row id produced by the insert into the entity. Because ID is the row id,
        // later updates and deletes then address the same row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(MessageNotification entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
