/*
 * Maps Comment objects (class album comments and likes, per the table comment) to rows of the
 * COMMENT table keyed by the ACID column. Reads convert cursor columns 0 to 9 in the same order
 * that the Properties ordinals and the CREATE TABLE column list use, and writes bind those columns
 * at indexes 1 to 10. The key is not generated by the database: the entity supplies ACID, and
 * updateKeyAfterInsert gets the same value back as the rowId. AbstractDao drives these methods;
 * nothing here is called directly except createTable and dropTable.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.Comment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 班级相册评论与赞表，以评论id为主键
 */
public class CommentDao extends AbstractDao<Comment, Long> {

    public static final String TABLENAME = "COMMENT";

    /**
     * Properties of entity Comment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Acid is the only property declared with a primitive type, so the key has no null state,
         * while the other numeric properties are Integer.
         */
        public final static Property Acid = new Property(0, long.class, "acid", true, "ACID");
        public final static Property Albumid = new Property(1, Integer.class, "albumid", false, "ALBUMID");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Senderid = new Property(4, Integer.class, "senderid", false, "SENDERID");
        public final static Property Receiverid = new Property(5, Integer.class, "receiverid", false, "RECEIVERID");
        public final static Property CreateTime = new Property(6, String.class, "createTime", false, "CREATE_TIME");
        public final static Property SenderHeadPortrait = new Property(7, String.class, "senderHeadPortrait", false, "SENDER_HEAD_PORTRAIT");
        public final static Property ReceiverDisplayName = new Property(8, String.class, "receiverDisplayName", false, "RECEIVER_DISPLAY_NAME");
        public final static Property SenderDisplayName = new Property(9, String.class, "senderDisplayName", false, "SENDER_DISPLAY_NAME");
    }


    public CommentDao(DaoConfig config) {
        super(config);
    }

    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ACID is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the stored key and
        // the row id are one value; with no AUTOINCREMENT, a plain insert of an ACID already
        // present violates the key.
        db.execSQL("CREATE TABLE " + constraint + "'COMMENT' (" + //
                "'ACID' INTEGER PRIMARY KEY NOT NULL ," + // 0: acid
                "'ALBUMID' INTEGER ," + // 1: albumid
                "'TYPE' INTEGER ," + // 2: type
                "'CONTENT' TEXT ," + // 3: content
                "'SENDERID' INTEGER ," + // 4: senderid
                "'RECEIVERID' INTEGER ," + // 5: receiverid
                "'CREATE_TIME' TEXT ," + // 6: createTime
                "'SENDER_HEAD_PORTRAIT' TEXT ," + // 7: senderHeadPortrait
                "'RECEIVER_DISPLAY_NAME' TEXT ," + // 8: receiverDisplayName
                "'SENDER_DISPLAY_NAME' TEXT);"); // 9: senderDisplayName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMENT'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Comment entity) {
        // Clearing the reused statement first means each text field skipped below is written as
        // NULL rather than keeping the value bound for the previous comment.
        stmt.clearBindings();
        // The numeric fields are bound without a null check, while each text field further down is
        // bound only when it is non-null.
        stmt.bindLong(1, entity.getAcid());
        stmt.bindLong(2, entity.getAlbumid());
        stmt.bindLong(3, entity.getType());

        String content = entity.getContent();
        if (content != null) {
            // The bind index is the property ordinal plus one: Content has ordinal 3 and binds at
            // 4, and senderDisplayName with ordinal 9 binds at 10.
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getSenderid());
        stmt.bindLong(6, entity.getReceiverid());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(7, createTime);
        }

        String senderHeadPortrait = entity.getSenderHeadPortrait();
        if (senderHeadPortrait != null) {
            stmt.bindString(8, senderHeadPortrait);
        }

        String receiverDisplayName = entity.getReceiverDisplayName();
        if (receiverDisplayName != null) {
            stmt.bindString(9, receiverDisplayName);
        }

        String senderDisplayName = entity.getSenderDisplayName();
        if (senderDisplayName != null) {
            stmt.bindString(10, senderDisplayName);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read without a null check; the column is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        // Builds a new entity, turning each NULL cell into null, so a like row with no CONTENT
        // gives content null; offset shifts every read when the columns start later in the row,
        // e.g. offset 3 reads ACID from column 3.
        Comment entity = new Comment( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // acid
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // albumid
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // senderid
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // receiverid
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // senderHeadPortrait
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // receiverDisplayName
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // senderDisplayName
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        // Refreshes an entity in place; the numeric columns go straight through getLong and
        // getInt, and only the text columns are tested for NULL first.
        entity.setAcid(cursor.getLong(offset + 0));
        entity.setAlbumid(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSenderid(cursor.getInt(offset + 4));
        entity.setReceiverid(cursor.getInt(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSenderHeadPortrait(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReceiverDisplayName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSenderDisplayName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Comment entity, long rowId) {
        // Because ACID is the rowid, the rowId returned for an inserted comment equals its bound
        // ACID: inserting acid 42 yields 42, and setAcid(42) leaves the entity unchanged.
        entity.setAcid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Comment entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getAcid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refresh an existing entity object in place through the
        // three-argument readEntity.
        return true;
    }
}
