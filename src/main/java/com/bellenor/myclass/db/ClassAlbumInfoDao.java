/*
 * Stores ClassAlbumInfo records in the CLASS_ALBUM_INFO table, keyed by ALBUMID, through
 * greenDAO's AbstractDao. Apart from the key, the entity uses wrapper types (Integer, Boolean,
 * String) and its columns are nullable, so SQL NULL is read back as Java null in the constructor
 * path. bindValues writes the nine columns in Property order, and the two readEntity methods read
 * them back by cursor offset. getKey and updateKeyAfterInsert keep albumid in step with the rowid.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.ClassAlbumInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 班级相册内容表，以相册id为主键
 */
public class ClassAlbumInfoDao extends AbstractDao<ClassAlbumInfo, Long> {

    /**
     * Table name, repeated literally in createTable and dropTable.
     */
    public static final String TABLENAME = "CLASS_ALBUM_INFO";

    /**
     * Properties of entity ClassAlbumInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Albumid = new Property(0, long.class, "albumid", true, "ALBUMID");
        /**
         * Integer and Boolean wrapper types here mark columns that may hold NULL, unlike the
         * primitive long key.
         */
        public final static Property Senderid = new Property(1, Integer.class, "senderid", false, "SENDERID");
        public final static Property SenderHeadPortrait = new Property(2, String.class, "senderHeadPortrait", false, "SENDER_HEAD_PORTRAIT");
        public final static Property SenderDisplayName = new Property(3, String.class, "senderDisplayName", false, "SENDER_DISPLAY_NAME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");
        /**
         * isZan is a Boolean stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsZan = new Property(6, Boolean.class, "isZan", false, "IS_ZAN");
        public final static Property Attaches = new Property(7, String.class, "attaches", false, "ATTACHES");
        public final static Property Classid = new Property(8, Integer.class, "classid", false, "CLASSID");
    }


    public ClassAlbumInfoDao(DaoConfig config) {
        super(config);
    }

    public ClassAlbumInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ALBUMID, as INTEGER PRIMARY KEY, aliases the rowid and is the only NOT NULL column;
        // everything else, including IS_ZAN and CLASSID, is nullable.
        db.execSQL("CREATE TABLE " + constraint + "'CLASS_ALBUM_INFO' (" + //
                "'ALBUMID' INTEGER PRIMARY KEY NOT NULL ," + // 0: albumid
                "'SENDERID' INTEGER ," + // 1: senderid
                "'SENDER_HEAD_PORTRAIT' TEXT ," + // 2: senderHeadPortrait
                "'SENDER_DISPLAY_NAME' TEXT ," + // 3: senderDisplayName
                "'CONTENT' TEXT ," + // 4: content
                "'CREATE_TIME' TEXT ," + // 5: createTime
                "'IS_ZAN' INTEGER ," + // 6: isZan
                "'ATTACHES' TEXT ," + // 7: attaches
                "'CLASSID' INTEGER);"); // 8: classid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CLASS_ALBUM_INFO'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClassAlbumInfo entity) {
        // The statement is reused, so bindings are cleared first; any value skipped below because
        // it is null then stores SQL NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAlbumid());
        stmt.bindLong(2, entity.getSenderid());

        String senderHeadPortrait = entity.getSenderHeadPortrait();
        if (senderHeadPortrait != null) {
            stmt.bindString(3, senderHeadPortrait);
        }

        String senderDisplayName = entity.getSenderDisplayName();
        if (senderDisplayName != null) {
            stmt.bindString(4, senderDisplayName);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
        // true is bound as 1 and false as 0.
        stmt.bindLong(7, entity.getIsZan() ? 1L : 0L);

        String attaches = entity.getAttaches();
        if (attaches != null) {
            stmt.bindString(8, attaches);
        }

        // classid is an Integer; a null classid is not bound, so its column is left NULL.
        Integer classid = entity.getClassid();
        if (classid != null) {
            stmt.bindLong(9, classid);
        }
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
    public ClassAlbumInfo readEntity(Cursor cursor, int offset) {
        // Every column, including the key, is checked with isNull first; isZan becomes true for
        // any nonzero stored value and stays null when the column is NULL.
        ClassAlbumInfo entity = new ClassAlbumInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // albumid
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // senderid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // senderHeadPortrait
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // senderDisplayName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isZan
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // attaches
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // classid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ClassAlbumInfo entity, int offset) {
        // Overwrites every field of an existing instance from the current row, in the same column
        // order as the constructor-based readEntity.
        entity.setAlbumid(cursor.getLong(offset + 0));
        entity.setSenderid(cursor.getInt(offset + 1));
        entity.setSenderHeadPortrait(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSenderDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsZan(cursor.getShort(offset + 6) != 0);
        entity.setAttaches(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setClassid(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ClassAlbumInfo entity, long rowId) {
        // ALBUMID is the rowid alias, so the rowid from the insert is the album id and is copied
        // onto the entity.
        entity.setAlbumid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ClassAlbumInfo entity) {
        // Returns null for a null entity, otherwise the entity's albumid.
        if (entity != null) {
            return entity.getAlbumid();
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
