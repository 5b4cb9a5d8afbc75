/*
 * Stores ClassMessage entities in the CLASS_MESSAGE table for greenDAO; each row carries a news
 * id, a class id and nullable text fields. Writes go through bindValues, which fills statement
 * parameters in schema order. Reads come back through readKey and the two readEntity methods at a
 * cursor offset. After an insert the SQLite row id is copied into the entity so that later updates
 * and deletes can address it.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.ClassMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 班级消息表。同一新闻id可出现在不同班级，所以主键由数据库生成
 */
public class ClassMessageDao extends AbstractDao<ClassMessage, Long> {

    /**
     * Matches the quoted name in createTable and dropTable, which don't use this constant.
     */
    public static final String TABLENAME = "CLASS_MESSAGE";

    /**
     * Properties of entity ClassMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position numbers double as cursor offsets and, plus one, as bind indices; for example,
         * NewsUrl at 7 is bound at 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Newsid and ClsId are primitive longs because their columns are NOT NULL; every other
         * column except Id is nullable text.
         */
        public final static Property Newsid = new Property(1, long.class, "newsid", false, "NEWSID");
        public final static Property ClsId = new Property(2, long.class, "clsId", false, "CLS_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property CreateTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Summary = new Property(5, String.class, "summary", false, "SUMMARY");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property NewsUrl = new Property(7, String.class, "newsUrl", false, "NEWS_URL");
    }


    public ClassMessageDao(DaoConfig config) {
        super(config);
    }

    public ClassMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so a plain call fails if the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps ids unique across deletions, so a removed message's id is not
        // reused; CREATE_TIME is kept as plain TEXT, exactly as bound, with no date conversion.
        db.execSQL("CREATE TABLE " + constraint + "'CLASS_MESSAGE' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NEWSID' INTEGER NOT NULL ," + // 1: newsid
                "'CLS_ID' INTEGER NOT NULL ," + // 2: clsId
                "'TITLE' TEXT ," + // 3: title
                "'CREATE_TIME' TEXT ," + // 4: createTime
                "'SUMMARY' TEXT ," + // 5: summary
                "'IMAGE_URL' TEXT ," + // 6: imageUrl
                "'NEWS_URL' TEXT);"); // 7: newsUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CLASS_MESSAGE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClassMessage entity) {
        // Clears earlier parameters so any text field left unbound below is NULL on this reused
        // statement rather than the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite then assigns the next AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // newsid and clsId are primitives, so they are always bound.
        stmt.bindLong(2, entity.getNewsid());
        stmt.bindLong(3, entity.getClsId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(6, summary);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }

        String newsUrl = entity.getNewsUrl();
        if (newsUrl != null) {
            stmt.bindString(8, newsUrl);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks the first column of this entity in the cursor row; the id is read there and
        // is null when the cell is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ClassMessage readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the schema order, id first; the two NOT NULL long columns
        // skip the isNull check.
        ClassMessage entity = new ClassMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // newsid
                cursor.getLong(offset + 2), // clsId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createTime
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // summary
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // newsUrl
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ClassMessage entity, int offset) {
        // Refreshes an existing entity using the same column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsid(cursor.getLong(offset + 1));
        entity.setClsId(cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSummary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNewsUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ClassMessage entity, long rowId) {
        // Stores SQLite's new row id in the entity, so getKey returns it for later updates and
        // deletes.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ClassMessage entity) {
        // A null entity, or one not yet inserted, yields a null key.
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
