/*
 * Maps school news messages to a seven-column SQLite table through greenDAO's AbstractDao, keyed
 * by the news id. Each column sits at the same position in Properties, createTable, bindValues (at
 * position plus one) and both readEntity methods, so adding or moving a column means changing all
 * of them together. The key aliases SQLite's rowid, and updateKeyAfterInsert writes the rowid back
 * into the entity after an insert.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.SchoolMessageBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 学校消息表，以新闻id为主键
 */
public class SchoolMessageDao extends AbstractDao<SchoolMessageBean.SchoolMessage, Long> {

    public static final String TABLENAME = "SCHOOL_MESSAGE";

    /**
     * Properties of entity SchoolMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Newsid = new Property(0, long.class, "newsid", true, "NEWSID");
        /**
         * Holds the school's id as a plain integer column. createTable declares no foreign key for
         * it, so SQLite does not check it against the school table.
         */
        public final static Property SchoolId = new Property(1, long.class, "schoolId", false, "SCHOOL_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * The creation time is kept as text exactly as the entity holds it; no date parsing
         * happens here.
         */
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Summary = new Property(4, String.class, "summary", false, "SUMMARY");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property NewsUrl = new Property(6, String.class, "newsUrl", false, "NEWS_URL");
    }


    public SchoolMessageDao(DaoConfig config) {
        super(config);
    }

    public SchoolMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NEWSID and SCHOOL_ID are NOT NULL and are bound from primitive longs; the five text
        // columns are nullable.
        db.execSQL("CREATE TABLE " + constraint + "'SCHOOL_MESSAGE' (" + //
                "'NEWSID' INTEGER PRIMARY KEY NOT NULL ," + // 0: newsid
                "'SCHOOL_ID' INTEGER NOT NULL ," + // 1: schoolId
                "'TITLE' TEXT ," + // 2: title
                "'CREATE_TIME' TEXT ," + // 3: createTime
                "'SUMMARY' TEXT ," + // 4: summary
                "'IMAGE_URL' TEXT ," + // 5: imageUrl
                "'NEWS_URL' TEXT);"); // 6: newsUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCHOOL_MESSAGE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, SchoolMessageBean.SchoolMessage entity) {
        // Clearing first ensures a text field skipped below for being null is written as NULL, not
        // as a value left bound by a previous call on the same statement.
        stmt.clearBindings();
        // newsid (ordinal 0) goes to parameter 1 and schoolId to parameter 2. Both are primitives
        // and are always bound.
        stmt.bindLong(1, entity.getNewsid());
        stmt.bindLong(2, entity.getSchoolId());

        String title = entity.getTitle();
        if (title != null) {
            // Each text field is bound only when non-null. For example, a message with no summary
            // leaves parameter 5 unbound, and its SUMMARY column is NULL.
            stmt.bindString(3, title);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(5, summary);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }

        String newsUrl = entity.getNewsUrl();
        if (newsUrl != null) {
            stmt.bindString(7, newsUrl);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without a null check because the key column is NOT NULL. offset is where this
        // entity's first column sits in the cursor row.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public SchoolMessageBean.SchoolMessage readEntity(Cursor cursor, int offset) {
        // Creates a new entity from one row, mapping NULL text columns to null.
        SchoolMessageBean.SchoolMessage entity = new SchoolMessageBean.SchoolMessage( //
                cursor.getLong(offset + 0), // newsid
                cursor.getLong(offset + 1), // schoolId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // summary
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // newsUrl
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, SchoolMessageBean.SchoolMessage entity, int offset) {
        // Refreshes an existing instance in place, column by column, in the same order as
        // createTable.
        entity.setNewsid(cursor.getLong(offset + 0));
        entity.setSchoolId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSummary(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNewsUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(SchoolMessageBean.SchoolMessage entity, long rowId) {
        // Because newsid is always bound and is the rowid alias, rowId equals the bound newsid. A
        // message inserted with newsid 77 comes back as 77.
        entity.setNewsid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(SchoolMessageBean.SchoolMessage entity) {
        if (entity != null) {
            return entity.getNewsid();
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
