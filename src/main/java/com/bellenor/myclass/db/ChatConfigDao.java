/*
 * greenDAO class storing ChatConfig rows in the CHAT_CONFIG table. Its eight columns, ordinals 0
 * to 7, are bound at ordinal + 1 and read at offset + ordinal. The key id is a nullable Long on an
 * INTEGER PRIMARY KEY column without AUTOINCREMENT: a supplied id is stored as given, while a null
 * id lets SQLite pick a row id, which updateKeyAfterInsert then writes into the entity. Six of the
 * other seven columns are optional and round-trip null. createTime is bound without a null check
 * and, in the overwriting readEntity, read without one.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.ChatConfig;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 聊天免打扰设置表，以用户id为主键
 */
public class ChatConfigDao extends AbstractDao<ChatConfig, Long> {

    /**
     * The table name must match the literal in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_CONFIG";

    /**
     * Properties of entity ChatConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, key flag and column name.
         * WeeekDays and WEEEK_DAYS are the spellings the code uses and must match the column in
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property FullTimeOn = new Property(1, Integer.class, "fullTimeOn", false, "FULL_TIME_ON");
        public final static Property WeeekDays = new Property(2, String.class, "weeekDays", false, "WEEEK_DAYS");
        public final static Property StartTime = new Property(3, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, String.class, "endTime", false, "END_TIME");
        public final static Property EffectiveMinute = new Property(5, Integer.class, "effectiveMinute", false, "EFFECTIVE_MINUTE");
        public final static Property DuringMinute = new Property(6, Integer.class, "duringMinute", false, "DURING_MINUTE");
        public final static Property CreateTime = new Property(7, Long.class, "createTime", false, "CREATE_TIME");
    }


    public ChatConfigDao(DaoConfig config) {
        super(config);
    }

    public ChatConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without AUTOINCREMENT, SQLite may give a new row the id of a deleted one when it assigns
        // ids itself.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_CONFIG' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'FULL_TIME_ON' INTEGER ," + // 1: fullTimeOn
                "'WEEEK_DAYS' TEXT ," + // 2: weeekDays
                "'START_TIME' TEXT ," + // 3: startTime
                "'END_TIME' TEXT ," + // 4: endTime
                "'EFFECTIVE_MINUTE' INTEGER ," + // 5: effectiveMinute
                "'DURING_MINUTE' INTEGER ," + // 6: duringMinute
                "'CREATE_TIME' INTEGER);"); // 7: createTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_CONFIG'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatConfig entity) {
        // Clears every parameter so the optional fields left unbound below are stored as NULL.
        stmt.clearBindings();

        // For example, an id of 1001 is stored as given; a null id leaves parameter 1 NULL and
        // SQLite assigns one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer fullTimeOn = entity.getFullTimeOn();
        // bindLong widens the Integer to long; effectiveMinute and duringMinute are handled the
        // same way.
        if (fullTimeOn != null) {
            stmt.bindLong(2, fullTimeOn);
        }

        String weeekDays = entity.getWeeekDays();
        if (weeekDays != null) {
            stmt.bindString(3, weeekDays);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(4, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(5, endTime);
        }

        Integer effectiveMinute = entity.getEffectiveMinute();
        if (effectiveMinute != null) {
            stmt.bindLong(6, effectiveMinute);
        }

        Integer duringMinute = entity.getDuringMinute();
        if (duringMinute != null) {
            stmt.bindLong(7, duringMinute);
        }
        // createTime is bound unconditionally, without the null check the fields above get.
        stmt.bindLong(8, entity.getCreateTime());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key mirrors column 0, and NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ChatConfig readEntity(Cursor cursor, int offset) {
        // Here createTime maps NULL to null like every other column.
        ChatConfig entity = new ChatConfig( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // fullTimeOn
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // weeekDays
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endTime
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // effectiveMinute
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // duringMinute
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // createTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ChatConfig entity, int offset) {
        // Overwrites every field of an existing entity, column by column at offset + ordinal.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFullTimeOn(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setWeeekDays(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEffectiveMinute(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDuringMinute(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // createTime is read with getLong directly, without the NULL check the constructor path
        // above applies.
        entity.setCreateTime(cursor.getLong(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ChatConfig entity, long rowId) {
        // Writes the supplied or assigned row id into the entity so later updates and deletes find
        // it by key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ChatConfig entity) {
        // A null entity, or one whose id was never set, yields a null key.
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
