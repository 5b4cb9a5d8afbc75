/*
 * Persists notice drafts, NoticeDraft objects, in the ten-column NOTICE_DRAFT SQLite table through
 * greenDAO's AbstractDao hooks. createTable and dropTable build and remove the table. bindValues
 * fills a prepared statement from a draft, and readKey plus both readEntity methods map a cursor
 * row back into a draft. The column order runs from ID at 0 to ATTACH_LIST at 9 and is shared by
 * the Properties ordinals and by every bind and read, so positions must change together.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.NoticeDraftBean.NoticeDraft;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 通知草稿表
 */
public class NoticeDraftDao extends AbstractDao<NoticeDraft, Long> {

    public static final String TABLENAME = "NOTICE_DRAFT";

    /**
     * Properties of entity NoticeDraft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ID is the primary key and the only primitive long property. Every other property is a
         * boxed Integer or String and may be null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Noticeid = new Property(1, Integer.class, "noticeid", false, "NOTICEID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property SendStatus = new Property(3, String.class, "sendStatus", false, "SEND_STATUS");
        public final static Property ScheduleTime = new Property(4, String.class, "scheduleTime", false, "SCHEDULE_TIME");
        public final static Property ReceiverInfo = new Property(5, String.class, "receiverInfo", false, "RECEIVER_INFO");
        public final static Property AttachNum = new Property(6, Integer.class, "attachNum", false, "ATTACH_NUM");
        public final static Property SendType = new Property(7, String.class, "sendType", false, "SEND_TYPE");
        public final static Property CreateTime = new Property(8, String.class, "createTime", false, "CREATE_TIME");
        /**
         * attach_list is the last property, ordinal 9, so it binds at index 10 and is read at
         * offset + 9.
         */
        public final static Property Attach_list = new Property(9, String.class, "attach_list", false, "ATTACH_LIST");
    }


    public NoticeDraftDao(DaoConfig config) {
        super(config);
    }

    public NoticeDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Identifiers are quoted like the other tables' columns. ID, as INTEGER PRIMARY KEY NOT
        // NULL, is the SQLite row id. With ifNotExists false, creating an existing table throws.
        db.execSQL("CREATE TABLE " + constraint + "'NOTICE_DRAFT' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NOTICEID' INTEGER ," + // 1: noticeid
                "'CONTENT' TEXT ," + // 2: content
                "'SEND_STATUS' TEXT ," + // 3: sendStatus
                "'SCHEDULE_TIME' TEXT ," + // 4: scheduleTime
                "'RECEIVER_INFO' TEXT ," + // 5: receiverInfo
                "'ATTACH_NUM' INTEGER ," + // 6: attachNum
                "'SEND_TYPE' TEXT ," + // 7: sendType
                "'CREATE_TIME' TEXT ," + // 8: createTime
                "'ATTACH_LIST' TEXT);"); // 9: attach_list
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when NOTICE_DRAFT does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTICE_DRAFT'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeDraft entity) {
        // Clearing first means every null field skipped below ends up as NULL in the row.
        stmt.clearBindings();
        // A statement index is the column ordinal plus one; for example, attachNum, ordinal 6,
        // binds at 7. The id is bound unconditionally, so it is the key the draft is stored under.
        stmt.bindLong(1, entity.getId());

        Integer noticeid = entity.getNoticeid();
        // Each field after the id is bound only when non-null. In this table none is bound
        // unconditionally, unlike the last columns of the received and sent notice tables.
        if (noticeid != null) {
            stmt.bindLong(2, noticeid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindString(4, sendStatus);
        }

        String scheduleTime = entity.getScheduleTime();
        if (scheduleTime != null) {
            stmt.bindString(5, scheduleTime);
        }

        String receiverInfo = entity.getReceiverInfo();
        if (receiverInfo != null) {
            stmt.bindString(6, receiverInfo);
        }

        Integer attachNum = entity.getAttachNum();
        if (attachNum != null) {
            stmt.bindLong(7, attachNum);
        }

        String sendType = entity.getSendType();
        if (sendType != null) {
            stmt.bindString(8, sendType);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }

        String attach_list = entity.getAttach_list();
        if (attach_list != null) {
            stmt.bindString(10, attach_list);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key directly as a long from column offset, the first column of this draft in
        // the row.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public NoticeDraft readEntity(Cursor cursor, int offset) {
        // Builds a new draft with column n taken from offset + n. Only the id is passed without an
        // isNull test, so it is always a long value.
        NoticeDraft entity = new NoticeDraft( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // noticeid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sendStatus
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // scheduleTime
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // receiverInfo
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // attachNum
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sendType
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createTime
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // attach_list
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NoticeDraft entity, int offset) {
        // Applies the same column mapping as the constructor call above, but writes into an
        // existing draft through its setters.
        entity.setId(cursor.getLong(offset + 0));
        entity.setNoticeid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSendStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScheduleTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReceiverInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAttachNum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSendType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAttach_list(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(NoticeDraft entity, long rowId) {
        // Stores the insert's row id as the draft's id. Since ID is the row id, later update or
        // delete calls address this row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(NoticeDraft entity) {
        // Returns null for a null draft instead of throwing.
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
        // True lets the base class run updates on saved drafts.
        return true;
    }
}
