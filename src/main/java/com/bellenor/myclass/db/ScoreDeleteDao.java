/*
 * Stores ScoreDelete objects, each only an edid key, in the SCORE_DELETE table through greenDAO.
 * bindValues writes edid into parameter 1, and readKey and readEntity read it back from column
 * offset. When edid was null at insert, updateKeyAfterInsert copies the id SQLite assigned into
 * the entity.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 成绩删除的具体表
 */
public class ScoreDeleteDao extends AbstractDao<ScoreDelete, Long> {

    /**
     * Table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "SCORE_DELETE";

    /**
     * Properties of entity ScoreDelete.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A nullable Long key at ordinal 0, which is also the table's only column.
         */
        public final static Property Edid = new Property(0, Long.class, "edid", true, "EDID");
    }


    public ScoreDeleteDao(DaoConfig config) {
        super(config);
    }

    public ScoreDeleteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, an insert with a NULL EDID gets an id above every id this table has
        // used.
        db.execSQL("CREATE TABLE " + constraint + "'SCORE_DELETE' (" +
                "'EDID' INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: edid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCORE_DELETE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ScoreDelete entity) {
        // Clears the earlier binding so that a null edid is inserted as NULL.
        stmt.clearBindings();

        // A null edid is not bound, so SQLite generates the key.
        Long edid = entity.getEdid();
        if (edid != null) {
            stmt.bindLong(1, edid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Maps a NULL column to a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ScoreDelete readEntity(Cursor cursor, int offset) {
        // Built from the single column at offset.
        ScoreDelete entity = new ScoreDelete(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // edid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ScoreDelete entity, int offset) {
        entity.setEdid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ScoreDelete entity, long rowId) {
        // Writes the rowid from the insert into edid; EDID is an INTEGER PRIMARY KEY, so the two
        // match.
        entity.setEdid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ScoreDelete entity) {
        // Returns null when the entity itself is null.
        if (entity != null) {
            return entity.getEdid();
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
