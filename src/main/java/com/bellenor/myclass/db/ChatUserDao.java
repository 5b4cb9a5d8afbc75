/*
 * Maps ChatUser objects to rows of the CHAT_USER SQLite table through greenDAO's AbstractDao,
 * which prepares the statements and calls back into this class. bindValues copies an entity's
 * fields into a statement, and the two readEntity methods copy a cursor row back into an object.
 * getKey and updateKeyAfterInsert link each object to its ID column. The column order has to match
 * in createTable, Properties, the bind indexes and the cursor offsets.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.ChatUser;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 聊天对象缓存表，以用户id为主键
 */
public class ChatUserDao extends AbstractDao<ChatUser, Long> {

    /**
     * Table name, also written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_USER";

    /**
     * Properties of entity ChatUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position and must equal its place in the CREATE TABLE
         * list; true marks ID as the primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property HeadPortrait = new Property(1, String.class, "headPortrait", false, "HEAD_PORTRAIT");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }


    public ChatUserDao(DaoConfig config) {
        super(config);
    }

    public ChatUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid; with ifNotExists
        // true the statement begins CREATE TABLE IF NOT EXISTS 'CHAT_USER'.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_USER' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'HEAD_PORTRAIT' TEXT ," + // 1: headPortrait
                "'NAME' TEXT);"); // 2: name
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_USER'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatUser entity) {
        // The statement is reused across entities, so bindings are cleared first: a null
        // headPortrait or name is simply not bound and goes in as SQL NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(2, headPortrait);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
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
    public ChatUser readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so headPortrait is at offset+1; isNull turns SQL
        // NULL back into Java null.
        ChatUser entity = new ChatUser( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // headPortrait
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ChatUser entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setHeadPortrait(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ChatUser entity, long rowId) {
        // Because ID aliases the rowid, the rowid reported for the insert is the stored ID, and it
        // is written back onto the entity.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ChatUser entity) {
        // A null entity gives a null key instead of throwing.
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
        return true;
    }
}
