/*
 * Maps EntryNoticeMessage objects to the ENTRY_NOTICE_MESSAGE table, keyed by auditid, for the
 * greenDAO AbstractDao base class. createTable and dropTable handle the schema, bindValues writes
 * an entity into an insert or update statement, and readKey and both readEntity methods read a row
 * back starting at a given cursor offset. All of them rely on one column order: Properties ordinal
 * n is column n of the CREATE TABLE, cursor position offset + n and bind index n + 1. Only AUDITID
 * is declared NOT NULL; every other column accepts NULL.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.EntryNoticeMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 入班申请消息表，以审核id为主键
 */
public class EntryNoticeMessageDao extends AbstractDao<EntryNoticeMessage, Long> {

    /**
     * Must stay equal to the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "ENTRY_NOTICE_MESSAGE";

    /**
     * Properties of entity EntryNoticeMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Auditid is a primitive long and the primary key; the other numeric properties use
         * wrapper types (Long, Integer), matching columns that allow NULL.
         */
        public final static Property Auditid = new Property(0, long.class, "auditid", true, "AUDITID");
        public final static Property Classid = new Property(1, Long.class, "classid", false, "CLASSID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property ClassTitle = new Property(3, String.class, "classTitle", false, "CLASS_TITLE");
        public final static Property Identify = new Property(4, String.class, "identify", false, "IDENTIFY");
        public final static Property HeadPortrait = new Property(5, String.class, "headPortrait", false, "HEAD_PORTRAIT");
        /**
         * IsAgreed, ChatOn and Install are INTEGER columns read back with getInt, so stored values
         * must fit in a Java int.
         */
        public final static Property IsAgreed = new Property(6, Integer.class, "isAgreed", false, "IS_AGREED");
        public final static Property Cellular = new Property(7, String.class, "cellular", false, "CELLULAR");
        public final static Property SchoolName = new Property(8, String.class, "schoolName", false, "SCHOOL_NAME");
        public final static Property ChatOn = new Property(9, Integer.class, "chatOn", false, "CHAT_ON");
        public final static Property Install = new Property(10, Integer.class, "install", false, "INSTALL");
        public final static Property Userid = new Property(11, Long.class, "userid", false, "USERID");
    }


    public EntryNoticeMessageDao(DaoConfig config) {
        super(config);
    }

    public EntryNoticeMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUDITID is INTEGER PRIMARY KEY NOT NULL, which makes it the SQLite rowid; the remaining
        // eleven columns carry no constraint.
        db.execSQL("CREATE TABLE " + constraint + "'ENTRY_NOTICE_MESSAGE' (" + //
                "'AUDITID' INTEGER PRIMARY KEY NOT NULL ," + // 0: auditid
                "'CLASSID' INTEGER ," + // 1: classid
                "'USERNAME' TEXT ," + // 2: username
                "'CLASS_TITLE' TEXT ," + // 3: classTitle
                "'IDENTIFY' TEXT ," + // 4: identify
                "'HEAD_PORTRAIT' TEXT ," + // 5: headPortrait
                "'IS_AGREED' INTEGER ," + // 6: isAgreed
                "'CELLULAR' TEXT ," + // 7: cellular
                "'SCHOOL_NAME' TEXT ," + // 8: schoolName
                "'CHAT_ON' INTEGER ," + // 9: chatOn
                "'INSTALL' INTEGER ," + // 10: install
                "'USERID' INTEGER);"); // 11: userid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ENTRY_NOTICE_MESSAGE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, EntryNoticeMessage entity) {
        // Clears parameters left from the previous use of this statement; null fields below are
        // skipped, and only this clearing leaves their columns NULL.
        stmt.clearBindings();
        // Index 1 is AUDITID; each later index is its Properties ordinal plus one, e.g.
        // headPortrait at ordinal 5 binds at index 6.
        stmt.bindLong(1, entity.getAuditid());

        // Null wrapper and string fields are not bound, so after clearBindings their columns are
        // written as NULL.
        Long classid = entity.getClassid();
        if (classid != null) {
            stmt.bindLong(2, classid);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String classTitle = entity.getClassTitle();
        if (classTitle != null) {
            stmt.bindString(4, classTitle);
        }

        String identify = entity.getIdentify();
        if (identify != null) {
            stmt.bindString(5, identify);
        }

        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(6, headPortrait);
        }
        stmt.bindLong(7, entity.getIsAgreed());

        String cellular = entity.getCellular();
        if (cellular != null) {
            stmt.bindString(8, cellular);
        }

        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(9, schoolName);
        }
        stmt.bindLong(10, entity.getChatOn());
        stmt.bindLong(11, entity.getInstall());
        stmt.bindLong(12, entity.getUserid());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads AUDITID from the first of this entity's columns, which begins at offset in cursors
        // that may hold other columns first.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public EntryNoticeMessage readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull before reading, so a NULL column becomes null
        // in the object rather than whatever the getter returns for NULL; e.g. a NULL CLASSID
        // gives null, while a stored 7 gives 7L.
        EntryNoticeMessage entity = new EntryNoticeMessage( //
                cursor.getLong(offset + 0), // auditid
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // classid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // classTitle
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // identify
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headPortrait
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // isAgreed
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cellular
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // schoolName
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // chatOn
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // install
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // userid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, EntryNoticeMessage entity, int offset) {
        // Overwrites the fields of an existing instance from the same columns, in the same order
        // as the constructor call above.
        entity.setAuditid(cursor.getLong(offset + 0));
        entity.setClassid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClassTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdentify(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadPortrait(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsAgreed(cursor.getInt(offset + 6));
        entity.setCellular(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSchoolName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChatOn(cursor.getInt(offset + 9));
        entity.setInstall(cursor.getInt(offset + 10));
        entity.setUserid(cursor.getLong(offset + 11));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(EntryNoticeMessage entity, long rowId) {
        // Because AUDITID is the rowid, rowId is the auditid just bound, so this leaves the
        // entity's key unchanged and returns it as the new key.
        entity.setAuditid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(EntryNoticeMessage entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getAuditid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that entities can be written to through their
        // setters, which updateKeyAfterInsert and the in-place readEntity use.
        return true;
    }
}
