/*
 * Stores sent notices, NoticeSendBean.NoticeSend objects, in the twelve-column NOTICE_SEND SQLite
 * table through greenDAO's AbstractDao hooks. createTable and dropTable manage the schema.
 * bindValues writes an entity into a prepared statement, and readKey and the two readEntity
 * methods rebuild an entity from a cursor row. The column order, ID at 0 through RECEIVER_NUM at
 * 11, ties the Properties ordinals, the CREATE TABLE text, the bind indexes and the cursor offsets
 * together, so one edit must reach them all.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.NoticeSendBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 已发送的通知表
 */
public class NoticeSendDao extends AbstractDao<NoticeSendBean.NoticeSend, Long> {

    public static final String TABLENAME = "NOTICE_SEND";

    /**
     * Properties of entity NoticeSend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ID is the primary key and the only property typed as primitive long. The Integer and
         * String properties map to INTEGER and TEXT columns.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Noticeid = new Property(1, Integer.class, "noticeid", false, "NOTICEID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property SendTime = new Property(3, String.class, "sendTime", false, "SEND_TIME");
        public final static Property SendStatus = new Property(4, String.class, "sendStatus", false, "SEND_STATUS");
        public final static Property ScheduleTime = new Property(5, String.class, "scheduleTime", false, "SCHEDULE_TIME");
        public final static Property ReceiverInfo = new Property(6, String.class, "receiverInfo", false, "RECEIVER_INFO");
        public final static Property UnConfirm = new Property(7, Integer.class, "unConfirm", false, "UN_CONFIRM");
        public final static Property AttachNum = new Property(8, Integer.class, "attachNum", false, "ATTACH_NUM");
        public final static Property ReadNum = new Property(9, Integer.class, "readNum", false, "READ_NUM");
        public final static Property Attach_list = new Property(10, String.class, "attach_list", false, "ATTACH_LIST");
        /**
         * receiverNum closes the column list: ordinal 11, read at offset + 11 and bound at index
         * 12.
         */
        public final static Property ReceiverNum = new Property(11, Integer.class, "receiverNum", false, "RECEIVER_NUM");
    }


    public NoticeSendDao(DaoConfig config) {
        super(config);
    }

    public NoticeSendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Quoting each name keeps the identifiers literal. ID, as INTEGER PRIMARY KEY NOT NULL, is
        // the SQLite row id. With ifNotExists false, the call fails when NOTICE_SEND exists.
        db.execSQL("CREATE TABLE " + constraint + "'NOTICE_SEND' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NOTICEID' INTEGER ," + // 1: noticeid
                "'CONTENT' TEXT ," + // 2: content
                "'SEND_TIME' TEXT ," + // 3: sendTime
                "'SEND_STATUS' TEXT ," + // 4: sendStatus
                "'SCHEDULE_TIME' TEXT ," + // 5: scheduleTime
                "'RECEIVER_INFO' TEXT ," + // 6: receiverInfo
                "'UN_CONFIRM' INTEGER ," + // 7: unConfirm
                "'ATTACH_NUM' INTEGER ," + // 8: attachNum
                "'READ_NUM' INTEGER ," + // 9: readNum
                "'ATTACH_LIST' TEXT ," + // 10: attach_list
                "'RECEIVER_NUM' INTEGER);"); // 11: receiverNum
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTICE_SEND'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeSendBean.NoticeSend entity) {
        // Resets all parameters to NULL, so skipped null fields are stored as NULL rather than as
        // values from an earlier binding.
        stmt.clearBindings();
        // A statement index is the ordinal plus one; for example, readNum (ordinal 9) binds at 10.
        // The id is bound unconditionally, so it is the row id stored.
        stmt.bindLong(1, entity.getId());

        Integer noticeid = entity.getNoticeid();
        // Optional Integer fields are bound through bindLong only when present; otherwise the
        // cleared NULL remains.
        if (noticeid != null) {
            stmt.bindLong(2, noticeid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(4, sendTime);
        }

        String sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindString(5, sendStatus);
        }

        String scheduleTime = entity.getScheduleTime();
        if (scheduleTime != null) {
            stmt.bindString(6, scheduleTime);
        }

        String receiverInfo = entity.getReceiverInfo();
        if (receiverInfo != null) {
            stmt.bindString(7, receiverInfo);
        }

        Integer unConfirm = entity.getUnConfirm();
        if (unConfirm != null) {
            stmt.bindLong(8, unConfirm);
        }

        Integer attachNum = entity.getAttachNum();
        if (attachNum != null) {
            stmt.bindLong(9, attachNum);
        }
        // readNum is bound at index 10 without a null test, between the optional attachNum and
        // attach_list.
        stmt.bindLong(10, entity.getReadNum());

        String attach_list = entity.getAttach_list();
        if (attach_list != null) {
            stmt.bindString(11, attach_list);
        }
        // receiverNum, the last parameter at index 12, is also bound without a null test.
        stmt.bindLong(12, entity.getReceiverNum());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, read at offset as a long with no isNull test.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public NoticeSendBean.NoticeSend readEntity(Cursor cursor, int offset) {
        // Builds a new sent notice with column n read at offset + n. Every column, including the
        // id, passes through an isNull test that maps a SQL NULL to Java null.
        NoticeSendBean.NoticeSend entity = new NoticeSendBean.NoticeSend( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // noticeid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sendTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sendStatus
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // scheduleTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // receiverInfo
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // unConfirm
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // attachNum
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // readNum
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // attach_list
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // receiverNum
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NoticeSendBean.NoticeSend entity, int offset) {
        // Refills an existing entity in the same column order. id, readNum and receiverNum are
        // read straight from the cursor, while every other field goes through an isNull test.
        entity.setId(cursor.getLong(offset + 0));
        entity.setNoticeid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSendTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSendStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setScheduleTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceiverInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnConfirm(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAttachNum(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setReadNum(cursor.getInt(offset + 9));
        entity.setAttach_list(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReceiverNum(cursor.getInt(offset + 11));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(NoticeSendBean.NoticeSend entity, long rowId) {
        // Writes the insert's row id into the entity and returns it as the key. Because ID is the
        // row id, this equals the id that bindValues bound.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(NoticeSendBean.NoticeSend entity) {
        // A null entity gives a null key rather than an exception.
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
        // True allows the base class to update sent notice rows in place.
        return true;
    }
}
