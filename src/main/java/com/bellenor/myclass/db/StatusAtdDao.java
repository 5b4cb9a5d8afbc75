/*
 * Maps RongboTeacherLoginInfo.StatusAtd objects to rows of the STATUS_ATD SQLite table through
 * greenDAO's AbstractDao, which calls the overrides here. bindValues fills a compiled insert or
 * update statement, readKey and the two readEntity methods turn a cursor row back into an object,
 * and updateKeyAfterInsert writes the id SQLite assigned into the entity. Properties, createTable,
 * bindValues and readEntity all address columns by position, not by name, so the column order must
 * stay the same in all four.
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
 * 考勤状态表，id由数据库生成
 */
public class StatusAtdDao extends AbstractDao<RongboTeacherLoginInfo.StatusAtd, Long> {

    public static final String TABLENAME = "STATUS_ATD";

    /**
     * Properties of entity StatusAtd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * Ordinal n is read from cursor column offset+n and bound at statement index n+1, so
         * Status at ordinal 3 binds at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Color = new Property(1, int.class, "color", false, "COLOR");
        public final static Property DrawableId = new Property(2, int.class, "drawableId", false, "DRAWABLE_ID");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property StatusFlag = new Property(4, int.class, "statusFlag", false, "STATUS_FLAG");
    }


    public StatusAtdDao(DaoConfig config) {
        super(config);
    }

    public StatusAtdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids never used before in this table, even after
        // deletes. The three NOT NULL columns match the primitive int fields.
        db.execSQL("CREATE TABLE " + constraint + "'STATUS_ATD' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'COLOR' INTEGER NOT NULL ," + // 1: color
                "'DRAWABLE_ID' INTEGER NOT NULL ," + // 2: drawableId
                "'STATUS' TEXT ," + // 3: status
                "'STATUS_FLAG' INTEGER NOT NULL);"); // 4: statusFlag
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STATUS_ATD'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, RongboTeacherLoginInfo.StatusAtd entity) {
        // greenDAO reuses compiled statements, so old bindings are cleared first. A parameter left
        // unbound is then NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getColor());
        stmt.bindLong(3, entity.getDrawableId());

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }
        stmt.bindLong(5, entity.getStatusFlag());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RongboTeacherLoginInfo.StatusAtd readEntity(Cursor cursor, int offset) {
        RongboTeacherLoginInfo.StatusAtd entity = new RongboTeacherLoginInfo.StatusAtd( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // color
                cursor.getInt(offset + 2), // drawableId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
                cursor.getInt(offset + 4) // statusFlag
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RongboTeacherLoginInfo.StatusAtd entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setColor(cursor.getInt(offset + 1));
        entity.setDrawableId(cursor.getInt(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatusFlag(cursor.getInt(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(RongboTeacherLoginInfo.StatusAtd entity, long rowId) {
        // rowId is what SQLite returned for the insert, and for an INTEGER PRIMARY KEY it equals
        // ID. Copying it back lets getKey find the row for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RongboTeacherLoginInfo.StatusAtd entity) {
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
