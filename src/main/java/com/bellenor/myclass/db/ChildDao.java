/*
 * Stores ChildBean.Child records in the CHILD table, keyed by STUDENT_ID, for greenDAO's
 * AbstractDao. Writes go through bindValues and reads go through the two readEntity methods, one
 * building a new Child and one refilling an existing one. getKey and updateKeyAfterInsert keep the
 * object's studentId in step with the row. Only the key is required; the seven text columns may be
 * NULL and round-trip as Java null.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.ChildBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 孩子信息表，以学生id为主键
 */
public class ChildDao extends AbstractDao<ChildBean.Child, Long> {

    /**
     * Table name, repeated literally in createTable and dropTable.
     */
    public static final String TABLENAME = "CHILD";

    /**
     * Properties of entity Child.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 give each column's position; they must match the CREATE TABLE order, the
         * bind index minus one, and the cursor offset used when reading.
         */
        public final static Property StudentId = new Property(0, long.class, "studentId", true, "STUDENT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Relation = new Property(2, String.class, "relation", false, "RELATION");
        public final static Property HeadPortrait = new Property(3, String.class, "headPortrait", false, "HEAD_PORTRAIT");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Idnumber = new Property(6, String.class, "idnumber", false, "IDNUMBER");
        public final static Property Vaccineno = new Property(7, String.class, "vaccineno", false, "VACCINENO");
    }


    public ChildDao(DaoConfig config) {
        super(config);
    }

    public ChildDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // STUDENT_ID is INTEGER PRIMARY KEY, which makes it the rowid, and it is the only NOT NULL
        // column; every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'CHILD' (" + //
                "'STUDENT_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: studentId
                "'NAME' TEXT ," + // 1: name
                "'RELATION' TEXT ," + // 2: relation
                "'HEAD_PORTRAIT' TEXT ," + // 3: headPortrait
                "'SEX' TEXT ," + // 4: sex
                "'BIRTHDAY' TEXT ," + // 5: birthday
                "'IDNUMBER' TEXT ," + // 6: idnumber
                "'VACCINENO' TEXT);"); // 7: vaccineno
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHILD'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChildBean.Child entity) {
        // Clearing the reused statement means that any string field that is null and therefore
        // skipped below is stored as SQL NULL rather than a leftover value.
        stmt.clearBindings();
        // Bind indexes are 1-based while Property ordinals are 0-based, so studentId (ordinal 0)
        // binds to 1 and vaccineno (ordinal 7) binds to 8.
        stmt.bindLong(1, entity.getStudentId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(3, relation);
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

        String idnumber = entity.getIdnumber();
        if (idnumber != null) {
            stmt.bindString(7, idnumber);
        }

        String vaccineno = entity.getVaccineno();
        if (vaccineno != null) {
            stmt.bindString(8, vaccineno);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, read at offset itself.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ChildBean.Child readEntity(Cursor cursor, int offset) {
        // offset lets the same mapping read these columns wherever they start in the cursor; with
        // offset 0, column 7 is vaccineno, and each text column is null-checked before getString.
        ChildBean.Child entity = new ChildBean.Child( //
                cursor.getLong(offset + 0), // studentId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // relation
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headPortrait
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sex
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // birthday
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // idnumber
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // vaccineno
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ChildBean.Child entity, int offset) {
        // Overwrites every field of an existing instance from the current row, using the same
        // column layout as the constructor-based readEntity.
        entity.setStudentId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRelation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadPortrait(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIdnumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVaccineno(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ChildBean.Child entity, long rowId) {
        // STUDENT_ID is the rowid alias, so the rowid returned by the insert is the student id and
        // is written back onto the entity.
        entity.setStudentId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ChildBean.Child entity) {
        // Returns null for a null entity, otherwise the studentId boxed as a Long.
        if (entity != null) {
            return entity.getStudentId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that these entities have setters and can be refilled after
        // creation.
        return true;
    }
}
