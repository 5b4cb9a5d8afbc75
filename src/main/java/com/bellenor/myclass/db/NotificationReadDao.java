/*
 * Persists NotificationRead objects, each made only of an nrid key, in the NOTIFICATION_READ table
 * through greenDAO. createTable and dropTable manage the one-column schema, and bindValues puts
 * nrid into statement parameter 1. readKey and readEntity read column offset+0 back, and
 * updateKeyAfterInsert records the id SQLite generated when nrid was null.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 通知已读表具体表
 */
public class NotificationReadDao extends AbstractDao<NotificationRead, Long> {

    /**
     * Table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "NOTIFICATION_READ";

    /**
     * Properties of entity NotificationRead.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag, and a boxed Long type, so the key may be absent
         * before insert.
         */
        public final static Property Nrid = new Property(0, Long.class, "nrid", true, "NRID");
    }


    public NotificationReadDao(DaoConfig config) {
        super(config);
    }

    public NotificationReadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An AUTOINCREMENT key means a NULL nrid on insert receives a new id above every id this
        // table has used.
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFICATION_READ' (" +
                "'NRID' INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: nrid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFICATION_READ'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, NotificationRead entity) {
        // Clears any earlier binding so an unset nrid reaches SQLite as NULL.
        stmt.clearBindings();

        // Binding is skipped for a null nrid, which lets SQLite assign the key.
        Long nrid = entity.getNrid();
        if (nrid != null) {
            stmt.bindLong(1, nrid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Converts a NULL column to a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public NotificationRead readEntity(Cursor cursor, int offset) {
        // Only one column exists, so the entity is built from column offset alone.
        NotificationRead entity = new NotificationRead(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // nrid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NotificationRead entity, int offset) {
        entity.setNrid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(NotificationRead entity, long rowId) {
        // Copies the rowid from the insert into nrid, so the caller's object carries its new key.
        entity.setNrid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(NotificationRead entity) {
        // A null entity yields a null key.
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
