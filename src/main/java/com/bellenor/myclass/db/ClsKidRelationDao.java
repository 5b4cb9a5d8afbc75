/*
 * Maps ClsKidRelation objects to rows of the CLS_KID_RELATION table, which pairs a kid id with a
 * class id under a database-generated ID. createTable and dropTable manage the schema. greenDAO's
 * AbstractDao calls bindValues on writes and readKey and readEntity on reads, and both paths use
 * the column order 0 id, 1 kidid, 2 classid. After an insert, updateKeyAfterInsert copies the
 * generated row id back into the entity, so its cache key matches the stored row.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.ClsKidRelation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 班级与孩子关系表，id由数据库生成
 */
public class ClsKidRelationDao extends AbstractDao<ClsKidRelation, Long> {

    public static final String TABLENAME = "CLS_KID_RELATION";

    /**
     * Properties of entity ClsKidRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is both the cursor column offset used in readEntity and one less than the
         * bind index used in bindValues; only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Kidid = new Property(1, Long.class, "kidid", false, "KIDID");
        public final static Property Classid = new Property(2, Long.class, "classid", false, "CLASSID");
    }


    public ClsKidRelationDao(DaoConfig config) {
        super(config);
    }

    public ClsKidRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite assign a fresh ID whenever NULL is inserted and never reuse
        // ids of deleted rows; KIDID and CLASSID carry no NOT NULL or foreign key constraint.
        db.execSQL("CREATE TABLE " + constraint + "'CLS_KID_RELATION' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'KIDID' INTEGER ," + // 1: kidid
                "'CLASSID' INTEGER);"); // 2: classid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CLS_KID_RELATION'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClsKidRelation entity) {
        // The statement is reused across inserts, so clearing first makes every field skipped
        // below go in as NULL rather than the previous entity's value; a null id therefore lets
        // the database generate one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long kidid = entity.getKidid();
        if (kidid != null) {
            stmt.bindLong(2, kidid);
        }

        Long classid = entity.getClassid();
        if (classid != null) {
            stmt.bindLong(3, classid);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so with offset 4 the key
        // comes from column 4 and kidid from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ClsKidRelation readEntity(Cursor cursor, int offset) {
        ClsKidRelation entity = new ClsKidRelation( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kidid
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // classid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ClsKidRelation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKidid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setClassid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ClsKidRelation entity, long rowId) {
        // For a row inserted with a null id, the rowId SQLite reports, say 17, becomes the
        // entity's id, so later updates and deletes address that same row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ClsKidRelation entity) {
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
