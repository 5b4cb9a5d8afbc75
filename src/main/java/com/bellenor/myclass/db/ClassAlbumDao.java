/*
 * Persists ClassAlbum rows in the CLASS_ALBUM table, one row per class keyed by CLASSID, through
 * greenDAO's AbstractDao. The entity's id fields and counters are primitive ints and its flags are
 * booleans. The DAO's key type is Long, so keys are widened when they are read out and narrowed
 * when they are written back. bindValues, the two readEntity methods and createTable all share a
 * thirteen-column order, ordinals 0 to 12. Booleans are stored as 1 or 0 in INTEGER columns.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.ClassAlbum;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 班级相册的班级列表表，以班级id为主键
 */
public class ClassAlbumDao extends AbstractDao<ClassAlbum, Long> {

    /**
     * Table name, repeated literally in createTable and dropTable.
     */
    public static final String TABLENAME = "CLASS_ALBUM";

    /**
     * Properties of entity ClassAlbum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * classid is typed int here even though the DAO's key type is Long; getKey and
         * updateKeyAfterInsert convert between the two.
         */
        public final static Property Classid = new Property(0, int.class, "classid", true, "CLASSID");
        public final static Property Albumid = new Property(1, int.class, "albumid", false, "ALBUMID");
        public final static Property Senderid = new Property(2, int.class, "senderid", false, "SENDERID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Summary = new Property(6, String.class, "summary", false, "SUMMARY");
        public final static Property SendTime = new Property(7, String.class, "sendTime", false, "SEND_TIME");
        public final static Property DisplayName = new Property(8, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Cover = new Property(9, String.class, "cover", false, "COVER");
        public final static Property Unread = new Property(10, int.class, "unread", false, "UNREAD");
        /**
         * Booleans have no SQL type of their own; IS_TEACHER and IS_ADMIN are INTEGER columns
         * holding 1 or 0.
         */
        public final static Property IsTeacher = new Property(11, boolean.class, "isTeacher", false, "IS_TEACHER");
        public final static Property IsAdmin = new Property(12, boolean.class, "isAdmin", false, "IS_ADMIN");
    }


    public ClassAlbumDao(DaoConfig config) {
        super(config);
    }

    public ClassAlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column backed by a primitive (the ids, UNREAD and both flags) is NOT NULL, because
        // a primitive field cannot represent NULL; the seven text columns are nullable.
        db.execSQL("CREATE TABLE " + constraint + "'CLASS_ALBUM' (" + //
                "'CLASSID' INTEGER PRIMARY KEY NOT NULL ," + // 0: classid
                "'ALBUMID' INTEGER NOT NULL ," + // 1: albumid
                "'SENDERID' INTEGER NOT NULL ," + // 2: senderid
                "'TITLE' TEXT ," + // 3: title
                "'ICON' TEXT ," + // 4: icon
                "'CONTENT' TEXT ," + // 5: content
                "'SUMMARY' TEXT ," + // 6: summary
                "'SEND_TIME' TEXT ," + // 7: sendTime
                "'DISPLAY_NAME' TEXT ," + // 8: displayName
                "'COVER' TEXT ," + // 9: cover
                "'UNREAD' INTEGER NOT NULL ," + // 10: unread
                "'IS_TEACHER' INTEGER NOT NULL ," + // 11: isTeacher
                "'IS_ADMIN' INTEGER NOT NULL);"); // 12: isAdmin
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CLASS_ALBUM'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClassAlbum entity) {
        // The statement is reused, so bindings are cleared first; a null text field is simply not
        // bound and is then stored as SQL NULL.
        stmt.clearBindings();
        // The three int ids are always bound, widened to long by bindLong.
        stmt.bindLong(1, entity.getClassid());
        stmt.bindLong(2, entity.getAlbumid());
        stmt.bindLong(3, entity.getSenderid());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(7, summary);
        }

        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(8, sendTime);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(9, displayName);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(10, cover);
        }
        // unread is a primitive and is always bound, so the NOT NULL UNREAD column always gets a
        // value.
        stmt.bindLong(11, entity.getUnread());
        // true is stored as 1 and false as 0, for example isTeacher true and isAdmin false bind 1
        // and 0 to indexes 12 and 13.
        stmt.bindLong(12, entity.getIsTeacher() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsAdmin() ? 1L : 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ClassAlbum readEntity(Cursor cursor, int offset) {
        // Numeric columns use getInt to match the int fields, text columns are null-checked, and
        // the flags come back as true for any nonzero stored value.
        ClassAlbum entity = new ClassAlbum( //
                cursor.getInt(offset + 0), // classid
                cursor.getInt(offset + 1), // albumid
                cursor.getInt(offset + 2), // senderid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // summary
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sendTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // displayName
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cover
                cursor.getInt(offset + 10), // unread
                cursor.getShort(offset + 11) != 0, // isTeacher
                cursor.getShort(offset + 12) != 0 // isAdmin
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ClassAlbum entity, int offset) {
        // Overwrites every field of an existing instance from the current row, using the same
        // layout as the constructor-based readEntity.
        entity.setClassid(cursor.getInt(offset + 0));
        entity.setAlbumid(cursor.getInt(offset + 1));
        entity.setSenderid(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSummary(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSendTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDisplayName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCover(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUnread(cursor.getInt(offset + 10));
        entity.setIsTeacher(cursor.getShort(offset + 11) != 0);
        entity.setIsAdmin(cursor.getShort(offset + 12) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ClassAlbum entity, long rowId) {
        // The rowid is a long, but classid is an int field, so it is cast before being stored,
        // while the full long value is returned as the key.
        entity.setClassid((int) rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ClassAlbum entity) {
        if (entity != null) {
            // Widens the int classid to the DAO's Long key type; a null entity yields null.
            return (long) entity.getClassid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that these entities have setters and can be changed after creation.
        return true;
    }
}
