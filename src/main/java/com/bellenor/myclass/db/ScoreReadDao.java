/*
 * Keeps a one-column SQLite table of exam ids through greenDAO's AbstractDao; a row holds nothing
 * but its key. The key is a nullable Long on an INTEGER PRIMARY KEY column. An entity inserted
 * without an id therefore gets one from SQLite, and updateKeyAfterInsert copies it back.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 成绩已读表，以考试id为主键
 */
public class ScoreReadDao extends AbstractDao<ScoreRead, Long> {

    public static final String TABLENAME = "SCORE_READ";

    /**
     * Properties of entity ScoreRead.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A boxed Long, unlike the primitive ids of the school tables, so the key can be null
         * before insert.
         */
        public final static Property Erid = new Property(0, Long.class, "erid", true, "ERID");
    }


    public ScoreReadDao(DaoConfig config) {
        super(config);
    }

    public ScoreReadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column has no NOT NULL, so inserting NULL makes SQLite assign the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "'SCORE_READ' (" + //
                "'ERID' INTEGER PRIMARY KEY);"); // 0: erid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCORE_READ'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ScoreRead entity) {
        stmt.clearBindings();

        Long erid = entity.getErid();
        // A null erid leaves parameter 1 unbound. Inserting into a table whose largest erid is 40
        // then normally stores 41.
        if (erid != null) {
            stmt.bindLong(1, erid);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL cell rather than 0, matching the boxed key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ScoreRead readEntity(Cursor cursor, int offset) {
        ScoreRead entity = new ScoreRead( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // erid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ScoreRead entity, int offset) {
        entity.setErid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ScoreRead entity, long rowId) {
        // Writes the stored rowid into the entity so later getKey calls return the real key. For
        // an entity inserted with erid 12, rowId is 12 as well.
        entity.setErid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ScoreRead entity) {
        if (entity != null) {
            return entity.getErid();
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
