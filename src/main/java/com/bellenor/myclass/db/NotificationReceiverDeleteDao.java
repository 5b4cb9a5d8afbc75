/*
 * Records deleted notification receiver ids in the single-column NOTIFICATION_RECEIVER_DELETE
 * table via greenDAO, where each row is just the Long nrid. bindValues writes nrid to parameter 1,
 * and readKey and readEntity read it from the cursor at offset. After an insert without an id,
 * updateKeyAfterInsert stores the generated key back into the entity.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.NotificationReceiverDelete;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 通知接收者删除的具体表
 */
public class NotificationReceiverDeleteDao extends AbstractDao<NotificationReceiverDelete, Long> {

    /**
     * Table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "NOTIFICATION_RECEIVER_DELETE";

    /**
     * Properties of entity NotificationReceiverDelete.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boxed Long key allows a null nrid until SQLite assigns one on insert.
         */
        public final static Property Nrid = new Property(0, Long.class, "nrid", true, "NRID");
    }


    public NotificationReceiverDeleteDao(DaoConfig config) {
        super(config);
    }

    public NotificationReceiverDeleteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, inserting NULL into NRID makes SQLite pick an id larger than any
        // used before in this table.
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFICATION_RECEIVER_DELETE' (" +
                "'NRID' INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: nrid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFICATION_RECEIVER_DELETE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, NotificationReceiverDelete entity) {
        // Resets parameter 1 so a value from the previous entity is not reused when nrid is null.
        stmt.clearBindings();

        // A null nrid is left unbound and SQLite generates it; a set nrid, such as 7, is inserted
        // as 7.
        Long nrid = entity.getNrid();
        if (nrid != null) {
            stmt.bindLong(1, nrid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check returns null rather than 0 for a missing key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public NotificationReceiverDelete readEntity(Cursor cursor, int offset) {
        // Builds the entity from the one column found at offset.
        NotificationReceiverDelete entity = new NotificationReceiverDelete(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // nrid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NotificationReceiverDelete entity, int offset) {
        entity.setNrid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(NotificationReceiverDelete entity, long rowId) {
        // The rowid returned by the insert equals NRID, since that column is an INTEGER PRIMARY
        // KEY.
        entity.setNrid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(NotificationReceiverDelete entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getNrid();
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
