/*
 * Maps Message objects to the MESSAGE table for the greenDAO AbstractDao base class, with a Long
 * id that SQLite assigns on insert. createTable and dropTable manage the schema; bindValues writes
 * an entity into a statement, readKey and the two readEntity methods rebuild it from a cursor
 * starting at an offset, and updateKeyAfterInsert copies the assigned id back. These share one
 * column order: Properties ordinal n is column n, cursor position offset + n and bind index n + 1.
 * Columns backed by primitive fields are NOT NULL and are bound and read without a null check.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 消息列表表，id由数据库生成
 */
public class MessageDao extends AbstractDao<Message, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only numeric property with a wrapper type; the int and long ones map to NOT
         * NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property ExMsgId = new Property(2, long.class, "exMsgId", false, "EX_MSG_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property ExMsgContent = new Property(4, String.class, "exMsgContent", false, "EX_MSG_CONTENT");
        public final static Property IconUrl = new Property(5, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
        public final static Property UnRead = new Property(7, int.class, "unRead", false, "UN_READ");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property IsTop = new Property(9, int.class, "isTop", false, "IS_TOP");
        /**
         * TopTime is a long stored in an INTEGER column, so it keeps full 64-bit values.
         */
        public final static Property TopTime = new Property(10, long.class, "topTime", false, "TOP_TIME");
        public final static Property StudentID = new Property(11, String.class, "studentID", false, "STUDENT_ID");
    }


    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite pick an ID larger than any it has used in this table, so ids
        // of deleted messages are not reused.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TYPE' INTEGER NOT NULL ," + // 1: type
                "'EX_MSG_ID' INTEGER NOT NULL ," + // 2: exMsgId
                "'TITLE' TEXT ," + // 3: title
                "'EX_MSG_CONTENT' TEXT ," + // 4: exMsgContent
                "'ICON_URL' TEXT ," + // 5: iconUrl
                "'DATE' TEXT ," + // 6: date
                "'UN_READ' INTEGER NOT NULL ," + // 7: unRead
                "'STATUS' INTEGER NOT NULL ," + // 8: status
                "'IS_TOP' INTEGER NOT NULL ," + // 9: isTop
                "'TOP_TIME' INTEGER NOT NULL ," + // 10: topTime
                "'STUDENT_ID' TEXT);"); // 11: studentID
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // Resets every parameter of this reused statement, so a null id or string skipped below is
        // written as NULL instead of a previous entity's value.
        stmt.clearBindings();

        // An unsaved message has a null id, so parameter 1 stays NULL and SQLite assigns the next
        // id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound without a null test since their columns are NOT NULL; e.g.
        // type goes to index 2 and topTime to index 11.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getExMsgId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String exMsgContent = entity.getExMsgContent();
        if (exMsgContent != null) {
            stmt.bindString(5, exMsgContent);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
        stmt.bindLong(8, entity.getUnRead());
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getIsTop());
        stmt.bindLong(11, entity.getTopTime());

        String studentID = entity.getStudentID();
        if (studentID != null) {
            stmt.bindString(12, studentID);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null if the ID column is NULL, otherwise the Long at the first of this entity's
        // columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Nullable columns (id and the strings) are read through isNull; the NOT NULL integer
        // columns are read directly into primitives.
        Message entity = new Message( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // type
                cursor.getLong(offset + 2), // exMsgId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // exMsgContent
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // date
                cursor.getInt(offset + 7), // unRead
                cursor.getInt(offset + 8), // status
                cursor.getInt(offset + 9), // isTop
                cursor.getLong(offset + 10), // topTime
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // studentID
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Updates an existing Message in place from the same twelve columns, with the same null
        // handling as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setExMsgId(cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExMsgContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnRead(cursor.getInt(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setIsTop(cursor.getInt(offset + 9));
        entity.setTopTime(cursor.getLong(offset + 10));
        entity.setStudentID(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // rowId is the id SQLite assigned; e.g. if the highest id ever used in the table is 7, a
        // new message gets 8, and both the entity's id and the returned key become 8.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Message entity) {
        // A null entity yields a null key, and so does a message not yet inserted, since its id
        // has not been assigned.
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
        // Returning true lets the base class apply updateKeyAfterInsert, which fills in the ids
        // SQLite assigns to new messages.
        return true;
    }
}
