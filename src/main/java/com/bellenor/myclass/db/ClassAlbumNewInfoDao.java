/*
 * Keeps ClassAlbumNewInfo records in the CLASS_ALBUM_NEW_INFO table through greenDAO's
 * AbstractDao, one row per record keyed by ACID. The entity has fifteen fields. The seven int
 * fields (acid, classid, albumid, senderid, type, receiverid, status and attachid among them) map
 * to NOT NULL INTEGER columns. The rest are strings in nullable TEXT columns. bindValues, both
 * readEntity methods and createTable rely on the same column order, ordinals 0 to 14. getKey and
 * updateKeyAfterInsert convert between the int acid and the DAO's Long key type.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.ClassAlbumNewInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 班级相册新消息表，以评论id为主键
 */
public class ClassAlbumNewInfoDao extends AbstractDao<ClassAlbumNewInfo, Long> {

    /**
     * Table name, repeated literally in createTable and dropTable.
     */
    public static final String TABLENAME = "CLASS_ALBUM_NEW_INFO";

    /**
     * Properties of entity ClassAlbumNewInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * acid is an int primary key while the DAO's key type is Long, so the key methods below
         * widen and narrow it.
         */
        public final static Property Acid = new Property(0, int.class, "acid", true, "ACID");
        public final static Property Classid = new Property(1, int.class, "classid", false, "CLASSID");
        public final static Property Albumid = new Property(2, int.class, "albumid", false, "ALBUMID");
        public final static Property Senderid = new Property(3, int.class, "senderid", false, "SENDERID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Receiverid = new Property(5, int.class, "receiverid", false, "RECEIVERID");
        public final static Property SenderHeadPortrait = new Property(6, String.class, "senderHeadPortrait", false, "SENDER_HEAD_PORTRAIT");
        public final static Property SenderDisplayName = new Property(7, String.class, "senderDisplayName", false, "SENDER_DISPLAY_NAME");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property CreateTime = new Property(9, String.class, "createTime", false, "CREATE_TIME");
        /**
         * status is an int column placed between the text columns, so the bind and read indexes do
         * not follow a simple numeric-then-text split.
         */
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property ReceiverDisplayName = new Property(11, String.class, "receiverDisplayName", false, "RECEIVER_DISPLAY_NAME");
        public final static Property Attachid = new Property(12, int.class, "attachid", false, "ATTACHID");
        public final static Property File = new Property(13, String.class, "file", false, "FILE");
        public final static Property Thumbnail = new Property(14, String.class, "thumbnail", false, "THUMBNAIL");
    }


    public ClassAlbumNewInfoDao(DaoConfig config) {
        super(config);
    }

    public ClassAlbumNewInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Each int-backed column is NOT NULL because a primitive field cannot carry NULL; ACID as
        // INTEGER PRIMARY KEY is also the rowid.
        db.execSQL("CREATE TABLE " + constraint + "'CLASS_ALBUM_NEW_INFO' (" + //
                "'ACID' INTEGER PRIMARY KEY NOT NULL ," + // 0: acid
                "'CLASSID' INTEGER NOT NULL ," + // 1: classid
                "'ALBUMID' INTEGER NOT NULL ," + // 2: albumid
                "'SENDERID' INTEGER NOT NULL ," + // 3: senderid
                "'TYPE' INTEGER NOT NULL ," + // 4: type
                "'RECEIVERID' INTEGER NOT NULL ," + // 5: receiverid
                "'SENDER_HEAD_PORTRAIT' TEXT ," + // 6: senderHeadPortrait
                "'SENDER_DISPLAY_NAME' TEXT ," + // 7: senderDisplayName
                "'CONTENT' TEXT ," + // 8: content
                "'CREATE_TIME' TEXT ," + // 9: createTime
                "'STATUS' INTEGER NOT NULL ," + // 10: status
                "'RECEIVER_DISPLAY_NAME' TEXT ," + // 11: receiverDisplayName
                "'ATTACHID' INTEGER NOT NULL ," + // 12: attachid
                "'FILE' TEXT ," + // 13: file
                "'THUMBNAIL' TEXT);"); // 14: thumbnail
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CLASS_ALBUM_NEW_INFO'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClassAlbumNewInfo entity) {
        // The statement is reused, so bindings are cleared first; each null string skipped below
        // is stored as SQL NULL rather than a value left from a previous bind.
        stmt.clearBindings();
        // The six leading int fields are always bound, to indexes 1 to 6, matching ordinals 0 to
        // 5.
        stmt.bindLong(1, entity.getAcid());
        stmt.bindLong(2, entity.getClassid());
        stmt.bindLong(3, entity.getAlbumid());
        stmt.bindLong(4, entity.getSenderid());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getReceiverid());

        String senderHeadPortrait = entity.getSenderHeadPortrait();
        if (senderHeadPortrait != null) {
            stmt.bindString(7, senderHeadPortrait);
        }

        String senderDisplayName = entity.getSenderDisplayName();
        if (senderDisplayName != null) {
            stmt.bindString(8, senderDisplayName);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }
        // status (ordinal 10) is always bound to index 11, between the optional text fields.
        stmt.bindLong(11, entity.getStatus());

        String receiverDisplayName = entity.getReceiverDisplayName();
        if (receiverDisplayName != null) {
            stmt.bindString(12, receiverDisplayName);
        }
        // attachid (ordinal 12) is always bound to index 13, filling its NOT NULL column.
        stmt.bindLong(13, entity.getAttachid());

        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(14, file);
        }

        // thumbnail is the last column, ordinal 14, so it binds to index 15.
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(15, thumbnail);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, read at offset.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ClassAlbumNewInfo readEntity(Cursor cursor, int offset) {
        // Int columns are read directly with getInt, and each text column is null-checked so SQL
        // NULL returns as Java null; with offset 0, column 14 is thumbnail.
        ClassAlbumNewInfo entity = new ClassAlbumNewInfo( //
                cursor.getInt(offset + 0), // acid
                cursor.getInt(offset + 1), // classid
                cursor.getInt(offset + 2), // albumid
                cursor.getInt(offset + 3), // senderid
                cursor.getInt(offset + 4), // type
                cursor.getInt(offset + 5), // receiverid
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // senderHeadPortrait
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // senderDisplayName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // createTime
                cursor.getInt(offset + 10), // status
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // receiverDisplayName
                cursor.getInt(offset + 12), // attachid
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // file
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // thumbnail
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ClassAlbumNewInfo entity, int offset) {
        // Overwrites every field of an existing instance from the current row, in the same order
        // as the constructor-based readEntity.
        entity.setAcid(cursor.getInt(offset + 0));
        entity.setClassid(cursor.getInt(offset + 1));
        entity.setAlbumid(cursor.getInt(offset + 2));
        entity.setSenderid(cursor.getInt(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setReceiverid(cursor.getInt(offset + 5));
        entity.setSenderHeadPortrait(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSenderDisplayName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setReceiverDisplayName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAttachid(cursor.getInt(offset + 12));
        entity.setFile(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setThumbnail(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ClassAlbumNewInfo entity, long rowId) {
        // The long rowid is cast to int to fit the acid field, while the full long value is
        // returned as the key.
        entity.setAcid((int) rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ClassAlbumNewInfo entity) {
        if (entity != null) {
            // Widens the int acid to the Long key type; a null entity yields null.
            return (long) entity.getAcid();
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
