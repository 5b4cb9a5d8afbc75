/*
 * Persists ClassroomBean.Classroom entities in the CLASSROOM table, keyed by the classroom's own
 * string id rather than a SQLite row id. greenDAO binds the id and title into statements through
 * bindValues and reads them back from a cursor at a given offset. Because the key comes from the
 * entity, the row id returned by an insert is ignored.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.rongbo.ClassroomBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 教室表，以教室id为主键
 */
public class ClassroomDao extends AbstractDao<ClassroomBean.Classroom, String> {

    public static final String TABLENAME = "CLASSROOM";

    /**
     * Properties of entity Classroom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag makes CLASSROOM_ID the primary key; position 0 is its cursor offset and
         * bind index 1.
         */
        public final static Property ClassroomId = new Property(0, String.class, "classroomId", true, "CLASSROOM_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    }


    public ClassroomDao(DaoConfig config) {
        super(config);
    }

    public ClassroomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A TEXT primary key is not the row id, and NOT NULL means an insert needs a non-null
        // classroomId.
        db.execSQL("CREATE TABLE " + constraint + "'CLASSROOM' (" + //
                "'CLASSROOM_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: classroomId
                "'TITLE' TEXT);"); // 1: title
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CLASSROOM'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClassroomBean.Classroom entity) {
        // Resets the reused statement so a null title is stored as NULL rather than a previous
        // value.
        stmt.clearBindings();

        String classroomId = entity.getClassroomId();
        // A null classroomId leaves parameter 1 NULL, which the NOT NULL key column rejects on
        // insert, so the id must be set before saving.
        if (classroomId != null) {
            stmt.bindString(1, classroomId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is a string, read from the first of this entity's columns at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ClassroomBean.Classroom readEntity(Cursor cursor, int offset) {
        ClassroomBean.Classroom entity = new ClassroomBean.Classroom( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // classroomId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // title
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ClassroomBean.Classroom entity, int offset) {
        entity.setClassroomId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(ClassroomBean.Classroom entity, long rowId) {
        // rowId is ignored because the key is the entity's own string; returning that string gives
        // greenDAO the entity's key after insert.
        return entity.getClassroomId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(ClassroomBean.Classroom entity) {
        if (entity != null) {
            return entity.getClassroomId();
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
