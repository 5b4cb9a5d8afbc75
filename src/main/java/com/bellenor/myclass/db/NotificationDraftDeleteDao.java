/*
 * Keeps notice ids in the single-column NOTIFICATION_DRAFT_DELETE table through greenDAO, with
 * each row being only a Long key. bindValues writes the id into the insert statement, and readKey
 * and readEntity read it back. When no id was supplied, updateKeyAfterInsert copies the id SQLite
 * assigned into the entity.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.NotificationDraftDelete;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 通知草稿删除的具体表
 */
public class NotificationDraftDeleteDao extends AbstractDao<NotificationDraftDelete, Long> {

    /**
     * Table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "NOTIFICATION_DRAFT_DELETE";

    /**
     * Properties of entity NotificationDraftDelete.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a boxed Long, so an entity can hold no id until it has been inserted.
         */
        public final static Property Noticeid = new Property(0, Long.class, "noticeid", true, "NOTICEID");
    }


    public NotificationDraftDeleteDao(DaoConfig config) {
        super(config);
    }

    public NotificationDraftDeleteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite choose an id larger than any this table has used when
        // NOTICEID is inserted as NULL, so ids of deleted rows are not given out again.
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFICATION_DRAFT_DELETE' (" +
                "'NOTICEID' INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: noticeid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFICATION_DRAFT_DELETE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, NotificationDraftDelete entity) {
        // Resets parameter 1 to NULL so a reused statement does not keep the previous entity's id.
        stmt.clearBindings();

        // A null noticeid stays unbound and SQLite generates the key; a set id, such as 42, is
        // stored as given.
        Long noticeid = entity.getNoticeid();
        if (noticeid != null) {
            stmt.bindLong(1, noticeid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is null-checked to match its nullable Long type instead of being read as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public NotificationDraftDelete readEntity(Cursor cursor, int offset) {
        NotificationDraftDelete entity = new NotificationDraftDelete(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // noticeid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NotificationDraftDelete entity, int offset) {
        entity.setNoticeid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(NotificationDraftDelete entity, long rowId) {
        // Writes the rowid returned by the insert into noticeid; because NOTICEID is an INTEGER
        // PRIMARY KEY, the two are the same value.
        entity.setNoticeid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(NotificationDraftDelete entity) {
        // Gives null both for a null entity and for an entity whose id has not been assigned yet.
        if (entity != null) {
            return entity.getNoticeid();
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
