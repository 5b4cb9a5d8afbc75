/*
 * Persists SystemMessage objects in the SYSTEM_MESSAGE table through greenDAO's AbstractDao. The
 * id from the object is always bound and the ID column is NOT NULL, so rows are keyed by the
 * message's own id and SQLite never generates one. bindValues writes an object into a compiled
 * statement, and readKey and readEntity rebuild it from a cursor row. The column order must match
 * across Properties, createTable and these methods.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.SystemMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 系统消息表，以消息id为主键
 */
public class SystemMessageDao extends AbstractDao<SystemMessage, Long> {

    public static final String TABLENAME = "SYSTEM_MESSAGE";

    /**
     * Properties of entity SystemMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A primitive key type matches the NOT NULL ID column. Ordinal n reads from offset+n and
         * binds at n+1, so ReadStatus at ordinal 8 binds at index 9.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property CreateTime = new Property(2, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Summary = new Property(3, String.class, "summary", false, "SUMMARY");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Channel = new Property(6, String.class, "channel", false, "CHANNEL");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property ReadStatus = new Property(8, int.class, "readStatus", false, "READ_STATUS");
    }


    public SystemMessageDao(DaoConfig config) {
        super(config);
    }

    public SystemMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID has NOT NULL and no AUTOINCREMENT. A plain insert of a second message with an
        // existing id fails the primary key constraint, whereas greenDAO's insertOrReplace
        // overwrites the row.
        db.execSQL("CREATE TABLE " + constraint + "'SYSTEM_MESSAGE' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT ," + // 1: title
                "'CREATE_TIME' TEXT ," + // 2: createTime
                "'SUMMARY' TEXT ," + // 3: summary
                "'IMAGE_URL' TEXT ," + // 4: imageUrl
                "'URL' TEXT ," + // 5: url
                "'CHANNEL' TEXT ," + // 6: channel
                "'TYPE' INTEGER NOT NULL ," + // 7: type
                "'READ_STATUS' INTEGER NOT NULL);"); // 8: readStatus
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYSTEM_MESSAGE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, SystemMessage entity) {
        // Clears bindings left from the previous use of the reused statement. Any skipped text
        // field is then stored as NULL.
        stmt.clearBindings();
        // Bound without a check, so the stored ID is always the object's own id.
        stmt.bindLong(1, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(7, channel);
        }
        // type and readStatus are primitive and NOT NULL, so they are bound with no null check.
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getReadStatus());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed because ID is never NULL in this table. The long is boxed to
        // Long for AbstractDao.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public SystemMessage readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Only the text columns can be NULL, so only
        // they are checked.
        SystemMessage entity = new SystemMessage( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // summary
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // channel
                cursor.getInt(offset + 7), // type
                cursor.getInt(offset + 8) // readStatus
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, SystemMessage entity, int offset) {
        // Uses the same layout as the constructor but writes into an existing object, as when
        // greenDAO refreshes it.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChannel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setReadStatus(cursor.getInt(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(SystemMessage entity, long rowId) {
        // Copies the rowid SQLite returned back into the entity. For an INTEGER PRIMARY KEY that
        // rowid equals the bound id, so the value does not change.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(SystemMessage entity) {
        // A null entity yields a null key.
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
        // true allows update() on stored messages.
        return true;
    }
}
