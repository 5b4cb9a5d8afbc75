/*
 * Stores received notices, NoticeReceiveBean.Notice objects, in the eighteen-column NOTICE SQLite
 * table through greenDAO's AbstractDao hooks. createTable and dropTable manage the schema.
 * bindValues copies an entity's fields into a prepared insert or update statement. readKey and the
 * two readEntity methods rebuild an entity from a cursor row, either as a new object or by
 * overwriting an existing one. All of them share one column order, from ID at 0 to SENDERID at 17,
 * which the Properties ordinals also follow, so adding or moving a column means changing every
 * method together.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.NoticeReceiveBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 收到的通知表
 */
public class NoticeDao extends AbstractDao<NoticeReceiveBean.Notice, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "NOTICE";

    /**
     * Properties of entity Notice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ID is the primary key and the only property typed as primitive long, matching the NOT
         * NULL on its column. The others are boxed Integer, Long or String.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Noticeid = new Property(1, Integer.class, "noticeid", false, "NOTICEID");
        public final static Property Nrid = new Property(2, String.class, "nrid", false, "NRID");
        /**
         * The names from and to map to columns FROM and TO. These are SQL keywords, and they work
         * as column names only because createTable quotes every identifier.
         */
        public final static Property From = new Property(3, String.class, "from", false, "FROM");
        public final static Property To = new Property(4, String.class, "to", false, "TO");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property SendTime = new Property(6, String.class, "sendTime", false, "SEND_TIME");
        public final static Property IsRead = new Property(7, String.class, "isRead", false, "IS_READ");
        public final static Property IsConfirm = new Property(8, String.class, "isConfirm", false, "IS_CONFIRM");
        public final static Property HeadPortrait = new Property(9, String.class, "headPortrait", false, "HEAD_PORTRAIT");
        public final static Property AttachNum = new Property(10, Integer.class, "attachNum", false, "ATTACH_NUM");
        public final static Property Cellular = new Property(11, String.class, "cellular", false, "CELLULAR");
        public final static Property SchoolName = new Property(12, String.class, "schoolName", false, "SCHOOL_NAME");
        public final static Property Identify = new Property(13, String.class, "identify", false, "IDENTIFY");
        public final static Property Attach_list = new Property(14, String.class, "attach_list", false, "ATTACH_LIST");
        public final static Property ChatOn = new Property(15, Integer.class, "chatOn", false, "CHAT_ON");
        public final static Property Install = new Property(16, Integer.class, "install", false, "INSTALL");
        /**
         * senderid is the last column: ordinal 17, read at offset + 17 and bound at statement
         * index 18.
         */
        public final static Property Senderid = new Property(17, Long.class, "senderid", false, "SENDERID");
    }


    public NoticeDao(DaoConfig config) {
        super(config);
    }

    public NoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Each identifier is wrapped in single quotes so keyword columns such as FROM and TO
        // parse. ID, as INTEGER PRIMARY KEY, is the SQLite row id. With ifNotExists false, the
        // statement fails if NOTICE already exists.
        db.execSQL("CREATE TABLE " + constraint + "'NOTICE' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NOTICEID' INTEGER ," + // 1: noticeid
                "'NRID' TEXT ," + // 2: nrid
                "'FROM' TEXT ," + // 3: from
                "'TO' TEXT ," + // 4: to
                "'CONTENT' TEXT ," + // 5: content
                "'SEND_TIME' TEXT ," + // 6: sendTime
                "'IS_READ' TEXT ," + // 7: isRead
                "'IS_CONFIRM' TEXT ," + // 8: isConfirm
                "'HEAD_PORTRAIT' TEXT ," + // 9: headPortrait
                "'ATTACH_NUM' INTEGER ," + // 10: attachNum
                "'CELLULAR' TEXT ," + // 11: cellular
                "'SCHOOL_NAME' TEXT ," + // 12: schoolName
                "'IDENTIFY' TEXT ," + // 13: identify
                "'ATTACH_LIST' TEXT ," + // 14: attach_list
                "'CHAT_ON' INTEGER ," + // 15: chatOn
                "'INSTALL' INTEGER ," + // 16: install
                "'SENDERID' INTEGER);"); // 17: senderid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the NOTICE table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTICE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeReceiveBean.Notice entity) {
        // Resets every parameter to NULL, so each null field skipped below is written as NULL and
        // not as whatever the statement held before.
        stmt.clearBindings();
        // Column n binds at index n + 1; for example, ATTACH_NUM (ordinal 10) binds at 11. The id
        // is bound without a null test, so the row is always stored under the entity's own id.
        stmt.bindLong(1, entity.getId());

        Integer noticeid = entity.getNoticeid();
        // Every optional field follows this pattern: bind when present, otherwise the NULL left by
        // clearBindings stays. Integer values are widened through bindLong.
        if (noticeid != null) {
            stmt.bindLong(2, noticeid);
        }

        String nrid = entity.getNrid();
        if (nrid != null) {
            stmt.bindString(3, nrid);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(4, from);
        }

        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(5, to);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(7, sendTime);
        }

        String isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindString(8, isRead);
        }

        String isConfirm = entity.getIsConfirm();
        if (isConfirm != null) {
            stmt.bindString(9, isConfirm);
        }

        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(10, headPortrait);
        }

        Integer attachNum = entity.getAttachNum();
        if (attachNum != null) {
            stmt.bindLong(11, attachNum);
        }

        String cellular = entity.getCellular();
        if (cellular != null) {
            stmt.bindString(12, cellular);
        }

        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(13, schoolName);
        }

        String identify = entity.getIdentify();
        if (identify != null) {
            stmt.bindString(14, identify);
        }

        String attach_list = entity.getAttach_list();
        if (attach_list != null) {
            stmt.bindString(15, attach_list);
        }
        // The last three columns are bound without a null test: chatOn at 16, install at 17 and
        // senderid at 18.
        stmt.bindLong(16, entity.getChatOn());
        stmt.bindLong(17, entity.getInstall());
        stmt.bindLong(18, entity.getSenderid());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in this entity's first column, offset + 0. It is read directly as a long,
        // with no isNull test.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public NoticeReceiveBean.Notice readEntity(Cursor cursor, int offset) {
        // Builds a new notice from one row. Column n is read at offset + n, so with offset 5 the
        // from field comes from column 8. Each isNull test turns a SQL NULL into a Java null for
        // the constructor.
        NoticeReceiveBean.Notice entity = new NoticeReceiveBean.Notice( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // noticeid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nrid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // from
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // to
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sendTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // isRead
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // isConfirm
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // headPortrait
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // attachNum
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cellular
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // schoolName
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // identify
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // attach_list
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // chatOn
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // install
                cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // senderid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NoticeReceiveBean.Notice entity, int offset) {
        // Overwrites an existing notice through its setters, in the same column order as the
        // constructor call above. The id is read directly as a long.
        entity.setId(cursor.getLong(offset + 0));
        entity.setNoticeid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNrid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFrom(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsRead(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsConfirm(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHeadPortrait(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAttachNum(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCellular(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSchoolName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIdentify(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAttach_list(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // chatOn, install and senderid are read straight from the cursor, without the isNull test
        // the earlier fields use.
        entity.setChatOn(cursor.getInt(offset + 15));
        entity.setInstall(cursor.getInt(offset + 16));
        entity.setSenderid(cursor.getLong(offset + 17));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(NoticeReceiveBean.Notice entity, long rowId) {
        // Stores the row id returned by the insert as the notice's id and returns it as the key.
        // Because ID is the row id, it equals the id that bindValues bound.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(NoticeReceiveBean.Notice entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
        // Returning true lets the base class update existing NOTICE rows, not only insert and
        // delete them.
        return true;
    }
}
