/*
 * Maps schools to an eight-column SQLite table through greenDAO's AbstractDao, keyed by a numeric
 * school id. Properties gives each column an ordinal. bindValues writes ordinal n to insert
 * parameter n + 1, and the two readEntity methods read it from cursor column offset + n, so these
 * methods and createTable must keep the same order. The key column is INTEGER PRIMARY KEY, which
 * SQLite treats as the rowid, and updateKeyAfterInsert copies the rowid back into the entity after
 * an insert.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.School;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 学校表，以学校id为主键
 */
public class SchoolDao extends AbstractDao<School, Long> {

    public static final String TABLENAME = "SCHOOL";

    /**
     * Properties of entity School.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Declared as a primitive long, so the id can never be null and bindValues always binds
         * it.
         */
        public final static Property Schoolid = new Property(0, long.class, "schoolid", true, "SCHOOLID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property HeadPortrait = new Property(2, String.class, "headPortrait", false, "HEAD_PORTRAIT");
        public final static Property AdminName = new Property(3, String.class, "adminName", false, "ADMIN_NAME");
        public final static Property Province = new Property(4, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(5, String.class, "city", false, "CITY");
        public final static Property District = new Property(6, String.class, "district", false, "DISTRICT");
        /**
         * The only other primitive field; its column is NOT NULL and it is bound unconditionally.
         */
        public final static Property ConnectState = new Property(7, int.class, "connectState", false, "CONNECT_STATE");
    }


    public SchoolDao(DaoConfig config) {
        super(config);
    }

    public SchoolDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SCHOOLID and CONNECT_STATE are the only NOT NULL columns. The text columns accept NULL,
        // which matches the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'SCHOOL' (" + //
                "'SCHOOLID' INTEGER PRIMARY KEY NOT NULL ," + // 0: schoolid
                "'NAME' TEXT ," + // 1: name
                "'HEAD_PORTRAIT' TEXT ," + // 2: headPortrait
                "'ADMIN_NAME' TEXT ," + // 3: adminName
                "'PROVINCE' TEXT ," + // 4: province
                "'CITY' TEXT ," + // 5: city
                "'DISTRICT' TEXT ," + // 6: district
                "'CONNECT_STATE' INTEGER NOT NULL);"); // 7: connectState
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCHOOL'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, School entity) {
        // Clearing first ensures that a text field skipped below because it is null is stored as
        // NULL, not as a value left bound by an earlier call on the same statement.
        stmt.clearBindings();
        // Parameters are 1-based, so schoolid (ordinal 0) goes to index 1 and connectState
        // (ordinal 7) to index 8. Because the primitive is always bound, an id of 0 is stored as 0
        // rather than letting SQLite choose one.
        stmt.bindLong(1, entity.getSchoolid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(3, headPortrait);
        }

        String adminName = entity.getAdminName();
        if (adminName != null) {
            stmt.bindString(4, adminName);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(5, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(6, city);
        }

        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(7, district);
        }
        stmt.bindLong(8, entity.getConnectState());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because the key column is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public School readEntity(Cursor cursor, int offset) {
        // Builds a new entity: NULL text columns become null, and the two numeric columns are read
        // directly.
        School entity = new School( //
                cursor.getLong(offset + 0), // schoolid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headPortrait
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adminName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // province
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // city
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // district
                cursor.getInt(offset + 7) // connectState
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, School entity, int offset) {
        // Overwrites the fields of an existing instance instead of creating one, reading the same
        // columns in the same order as the constructor-based readEntity.
        entity.setSchoolid(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadPortrait(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAdminName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProvince(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCity(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDistrict(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setConnectState(cursor.getInt(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(School entity, long rowId) {
        // Since schoolid is always bound and aliases the rowid, rowId equals the bound id.
        // Inserting schoolid 1024 returns 1024 and leaves the field unchanged.
        entity.setSchoolid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(School entity) {
        if (entity != null) {
            return entity.getSchoolid();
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
