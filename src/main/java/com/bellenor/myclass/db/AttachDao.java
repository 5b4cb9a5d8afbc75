/*
 * greenDAO class storing NotificationAttach.Attach rows in the ATTACH table. id and attachId are
 * declared as long in NOT NULL columns, so they are always bound and read without NULL checks.
 * noticeId, attachUrl, thumbnail and type are optional and map SQL NULL to null. The key comes
 * from the entity: id is always bound, and since an INTEGER PRIMARY KEY column is SQLite's row id,
 * the row id handed to updateKeyAfterInsert equals it; for example, inserting id 42 gives row id
 * 42. The key accessors are named getid and setid.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.NotificationAttach;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 通知附件表
 */
public class AttachDao extends AbstractDao<NotificationAttach.Attach, Long> {

    /**
     * The table name must match the literal in createTable and dropTable.
     */
    public static final String TABLENAME = "ATTACH";

    /**
     * Properties of entity Attach.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id and AttachId are declared long.class to match their NOT NULL columns; ordinals 0 to 5
         * are the column positions.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property AttachId = new Property(1, long.class, "attachId", false, "ATTACH_ID");
        public final static Property NoticeId = new Property(2, Integer.class, "noticeId", false, "NOTICE_ID");
        public final static Property AttachUrl = new Property(3, String.class, "attachUrl", false, "ATTACH_URL");
        public final static Property Thumbnail = new Property(4, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
    }


    public AttachDao(DaoConfig config) {
        super(config);
    }

    public AttachDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // There is no AUTOINCREMENT and id is always bound, so a second row with an id already
        // stored breaks the primary key.
        db.execSQL("CREATE TABLE " + constraint + "'ATTACH' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'ATTACH_ID' INTEGER NOT NULL ," + // 1: attachId
                "'NOTICE_ID' INTEGER ," + // 2: noticeId
                "'ATTACH_URL' TEXT ," + // 3: attachUrl
                "'THUMBNAIL' TEXT ," + // 4: thumbnail
                "'TYPE' INTEGER);"); // 5: type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ATTACH'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, NotificationAttach.Attach entity) {
        // Resets all parameters so the optional columns skipped below end up NULL.
        stmt.clearBindings();
        // Both ids are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(1, entity.getid());
        stmt.bindLong(2, entity.getAttachId());

        Integer noticeId = entity.getNoticeId();
        // bindLong widens the Integer to long; type at parameter 6 is handled the same way.
        if (noticeId != null) {
            stmt.bindLong(3, noticeId);
        }

        String attachUrl = entity.getAttachUrl();
        if (attachUrl != null) {
            stmt.bindString(4, attachUrl);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(5, thumbnail);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No NULL check is needed because the ID column is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public NotificationAttach.Attach readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal; only the four optional ones map NULL to null.
        NotificationAttach.Attach entity = new NotificationAttach.Attach( //
                cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // attachId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // noticeId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // attachUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnail
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // type
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NotificationAttach.Attach entity, int offset) {
        // Refills an existing Attach with the same column mapping as the constructor path above.
        entity.setid(cursor.getLong(offset + 0));
        entity.setAttachId(cursor.getLong(offset + 1));
        entity.setNoticeId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAttachUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(NotificationAttach.Attach entity, long rowId) {
        // rowId equals the bound id here, so this writes the same key back onto the entity.
        entity.setid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(NotificationAttach.Attach entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getid();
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
