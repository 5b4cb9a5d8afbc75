/*
 * Keeps notice ids in the NOTIFICATION_SEND_DELETE table through greenDAO, with
 * NotificationSendDelete as a one-field entity whose noticeid is the key. bindValues puts noticeid
 * into parameter 1, and readKey and readEntity read column offset+0. updateKeyAfterInsert writes
 * the generated id back into the entity when the insert left it to SQLite.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 通知发送者删除的具体表
 */
public class NotificationSendDeleteDao extends AbstractDao<NotificationSendDelete, Long> {

    /**
     * Table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "NOTIFICATION_SEND_DELETE";

    /**
     * Properties of entity NotificationSendDelete.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The single property is both the key and the only column, typed as a nullable Long.
         */
        public final static Property Noticeid = new Property(0, Long.class, "noticeid", true, "NOTICEID");
    }


    public NotificationSendDeleteDao(DaoConfig config) {
        super(config);
    }

    public NotificationSendDeleteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT gives a NULL noticeid on insert an id above any this table has held, so
        // ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFICATION_SEND_DELETE' (" +
                "'NOTICEID' INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: noticeid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFICATION_SEND_DELETE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, NotificationSendDelete entity) {
        // Clears the previous binding so a null noticeid is sent as NULL.
        stmt.clearBindings();

        // Left unbound when null so SQLite chooses the key; otherwise the given id, such as 42, is
        // used.
        Long noticeid = entity.getNoticeid();
        if (noticeid != null) {
            stmt.bindLong(1, noticeid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL column rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public NotificationSendDelete readEntity(Cursor cursor, int offset) {
        // Only column offset is read, since the table has one column.
        NotificationSendDelete entity = new NotificationSendDelete(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // noticeid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NotificationSendDelete entity, int offset) {
        entity.setNoticeid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(NotificationSendDelete entity, long rowId) {
        // Stores the rowid from the insert in noticeid; it matches the column because NOTICEID is
        // an INTEGER PRIMARY KEY.
        entity.setNoticeid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(NotificationSendDelete entity) {
        // A null entity gives a null key.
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
