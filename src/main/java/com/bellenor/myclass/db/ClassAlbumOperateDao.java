/*
 * Maps ClassAlbumOperate entities to rows of the CLASS_ALBUM_OPERATE SQLite table for greenDAO's
 * AbstractDao, which calls these overrides when it inserts, loads, updates or deletes such rows.
 * Entity fields go out as statement parameters in schema order and come back from a cursor,
 * starting at a given offset. After an insert, the database row id is written into the entity, and
 * from then on it serves as the entity's key. Four orders must stay aligned: the columns in
 * Properties, the columns in CREATE TABLE, the bind indices and the cursor offsets.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.ClassAlbumOperate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 班级相册离线操作表（1赞，2评论，3删除相册），id由数据库生成
 */
public class ClassAlbumOperateDao extends AbstractDao<ClassAlbumOperate, Long> {

    /**
     * Same name as the quoted literals in createTable and dropTable, which don't read this
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "CLASS_ALBUM_OPERATE";

    /**
     * Properties of entity ClassAlbumOperate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, which is also its cursor offset in
         * readEntity and, plus one, its bind index in bindValues; the true flag marks ID as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Classid = new Property(1, int.class, "classid", false, "CLASSID");
        public final static Property Acid = new Property(2, int.class, "acid", false, "ACID");
        public final static Property Albumid = new Property(3, int.class, "albumid", false, "ALBUMID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Senderid = new Property(7, int.class, "senderid", false, "SENDERID");
        public final static Property SenderDisplayName = new Property(8, String.class, "senderDisplayName", false, "SENDER_DISPLAY_NAME");
        public final static Property Receiverid = new Property(9, int.class, "receiverid", false, "RECEIVERID");
        public final static Property ReceiverDisplayName = new Property(10, String.class, "receiverDisplayName", false, "RECEIVER_DISPLAY_NAME");
    }


    public ClassAlbumOperateDao(DaoConfig config) {
        super(config);
    }

    public ClassAlbumOperateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted, so each queued operation gets a fresh id.
        db.execSQL("CREATE TABLE " + constraint + "'CLASS_ALBUM_OPERATE' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CLASSID' INTEGER NOT NULL ," + // 1: classid
                "'ACID' INTEGER NOT NULL ," + // 2: acid
                "'ALBUMID' INTEGER NOT NULL ," + // 3: albumid
                "'TYPE' INTEGER NOT NULL ," + // 4: type
                "'STATUS' INTEGER NOT NULL ," + // 5: status
                "'CONTENT' TEXT ," + // 6: content
                "'SENDERID' INTEGER NOT NULL ," + // 7: senderid
                "'SENDER_DISPLAY_NAME' TEXT ," + // 8: senderDisplayName
                "'RECEIVERID' INTEGER NOT NULL ," + // 9: receiverid
                "'RECEIVER_DISPLAY_NAME' TEXT);"); // 10: receiverDisplayName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CLASS_ALBUM_OPERATE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClassAlbumOperate entity) {
        // The statement is reused for many entities, and clearing it first means every parameter
        // skipped below is bound as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite assign the next row id on insert;
        // updateKeyAfterInsert then copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite parameters are 1-based, so column n goes to index n+1: classid (position 1) is
        // bound at 2. The int columns are NOT NULL and are bound with no check; only the three
        // text fields may be skipped.
        stmt.bindLong(2, entity.getClassid());
        stmt.bindLong(3, entity.getAcid());
        stmt.bindLong(4, entity.getAlbumid());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getStatus());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getSenderid());

        String senderDisplayName = entity.getSenderDisplayName();
        if (senderDisplayName != null) {
            stmt.bindString(9, senderDisplayName);
        }
        stmt.bindLong(10, entity.getReceiverid());

        String receiverDisplayName = entity.getReceiverDisplayName();
        if (receiverDisplayName != null) {
            stmt.bindString(11, receiverDisplayName);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same code works
        // when the row also holds other columns ahead of these.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ClassAlbumOperate readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-fields constructor in column order; the id and text
        // columns are checked with isNull so a NULL cell comes back as null, while the NOT NULL
        // int columns are read directly.
        ClassAlbumOperate entity = new ClassAlbumOperate( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // classid
                cursor.getInt(offset + 2), // acid
                cursor.getInt(offset + 3), // albumid
                cursor.getInt(offset + 4), // type
                cursor.getInt(offset + 5), // status
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
                cursor.getInt(offset + 7), // senderid
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // senderDisplayName
                cursor.getInt(offset + 9), // receiverid
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // receiverDisplayName
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ClassAlbumOperate entity, int offset) {
        // Fills an existing entity instead of creating one, and its setters must keep the same
        // column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassid(cursor.getInt(offset + 1));
        entity.setAcid(cursor.getInt(offset + 2));
        entity.setAlbumid(cursor.getInt(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSenderid(cursor.getInt(offset + 7));
        entity.setSenderDisplayName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReceiverid(cursor.getInt(offset + 9));
        entity.setReceiverDisplayName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ClassAlbumOperate entity, long rowId) {
        // Called after an insert with SQLite's row id; writing it into the entity lets later
        // update and delete calls find the row through getKey.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ClassAlbumOperate entity) {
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
        // True lets greenDAO issue UPDATE statements for these rows, addressed by their Long id.
        return true;
    }
}
