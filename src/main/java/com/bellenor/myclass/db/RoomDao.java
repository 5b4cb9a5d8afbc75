/*
 * Maps rooms to a two-column SQLite table through greenDAO's AbstractDao, keyed by a text id.
 * createTable and dropTable manage the schema. bindValues writes an entity into an insert
 * statement, and readKey and both readEntity methods read rows back, all in the column order given
 * in Properties. Because the key is text, SQLite assigns nothing on insert, so the key always
 * comes from the entity itself.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 教师可管理的教室表，以教室id为主键
 */
public class RoomDao extends AbstractDao<RongboTeacherLoginInfo.Room, String> {

    public static final String TABLENAME = "ROOM";

    /**
     * Properties of entity Room.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 makes this the first column, so bindValues binds it at parameter 1 and
         * readEntity reads it from offset + 0.
         */
        public final static Property RmId = new Property(0, String.class, "rmId", true, "RM_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }


    public RoomDao(DaoConfig config) {
        super(config);
    }

    public RoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'ROOM' (" + //
                "'RM_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: rmId
                "'NAME' TEXT);"); // 1: name
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ROOM'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, RongboTeacherLoginInfo.Room entity) {
        // Clearing first means a field skipped below because it is null is stored as NULL, not as
        // a value left bound by an earlier call on the same statement.
        stmt.clearBindings();

        String rmId = entity.getRmId();
        // A null rmId leaves parameter 1 unbound, so the insert fails on the NOT NULL primary key
        // constraint.
        if (rmId != null) {
            stmt.bindString(1, rmId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RongboTeacherLoginInfo.Room readEntity(Cursor cursor, int offset) {
        RongboTeacherLoginInfo.Room entity = new RongboTeacherLoginInfo.Room( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // rmId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RongboTeacherLoginInfo.Room entity, int offset) {
        entity.setRmId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(RongboTeacherLoginInfo.Room entity, long rowId) {
        // A TEXT primary key is not an alias for SQLite's rowid, so rowId is ignored and the
        // entity's own rmId stays the key.
        return entity.getRmId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(RongboTeacherLoginInfo.Room entity) {
        if (entity != null) {
            return entity.getRmId();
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
