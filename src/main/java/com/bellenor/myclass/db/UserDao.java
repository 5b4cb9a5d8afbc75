/*
 * Keeps the users stored on this device in the USER table through greenDAO's AbstractDao, keyed by
 * UID. UID is a nullable Long bound only when set. An insert without one lets SQLite assign it,
 * and updateKeyAfterInsert writes that value back with setUid. bindValues, readKey and both
 * readEntity methods rely on the same column order as Properties and createTable.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 本机登录过的用户表，以用户id为主键
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is Uid, not Id, so getKey and updateKeyAfterInsert go through getUid
         * and setUid. Ordinal n binds at n+1, so Birthday at ordinal 5 binds at index 6.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property PhoneId = new Property(1, String.class, "phoneId", false, "PHONE_ID");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property HeadPortrait = new Property(3, String.class, "headPortrait", false, "HEAD_PORTRAIT");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column may hold NULL except UID once stored, because INTEGER PRIMARY KEY makes it
        // the rowid.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'UID' INTEGER PRIMARY KEY ," + // 0: uid
                "'PHONE_ID' TEXT ," + // 1: phoneId
                "'PASSWORD' TEXT ," + // 2: password
                "'HEAD_PORTRAIT' TEXT ," + // 3: headPortrait
                "'SEX' TEXT ," + // 4: sex
                "'BIRTHDAY' TEXT);"); // 5: birthday
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Clears bindings left on the reused statement from the previous user. Any null field
        // below is then written as NULL, not as old data.
        stmt.clearBindings();

        Long uid = entity.getUid();
        if (uid != null) {
            // A plain insert with a uid already in the table fails the key constraint. greenDAO's
            // insertOrReplace overwrites that row instead.
            stmt.bindLong(1, uid);
        }

        String phoneId = entity.getPhoneId();
        if (phoneId != null) {
            stmt.bindString(2, phoneId);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(4, headPortrait);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where the USER columns start in the cursor, and UID is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull, so a NULL becomes a null field instead of a value
        // read by getString or getLong.
        User entity = new User( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headPortrait
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sex
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // birthday
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of an existing User, NULL columns included, in the same column
        // order.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadPortrait(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // rowId equals UID in an INTEGER PRIMARY KEY table. Storing it through setUid lets later
        // updates and deletes find the row.
        entity.setUid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(User entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // true allows updating stored users.
        return true;
    }
}
