/*
 * Stores StudentExaminationInfoBean.StudentExamination objects in the STUDENT_EXAMINATION table
 * through greenDAO's AbstractDao. Every column except ID is nullable and every field is an object
 * type. bindValues therefore binds a value only when the getter returns non-null, and the readers
 * turn SQL NULL back into null. Properties, createTable, bindValues and readEntity share one
 * positional column order, and it must never change in one of them alone. After an insert,
 * updateKeyAfterInsert copies the id SQLite assigned into the entity, so getKey can find the row
 * for later updates and deletes.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.StudentExaminationInfoBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 学生考试消息表
 */
public class StudentExaminationDao extends AbstractDao<StudentExaminationInfoBean.StudentExamination, Long> {

    public static final String TABLENAME = "STUDENT_EXAMINATION";

    /**
     * Properties of entity StudentExamination.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read from cursor column offset+n and bound at statement index n+1. For
         * example, PublishDate at ordinal 9 is read from offset+9 and bound at index 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ExamId = new Property(1, Integer.class, "examId", false, "EXAM_ID");
        public final static Property StudentId = new Property(2, Integer.class, "studentId", false, "STUDENT_ID");
        public final static Property ReadStatus = new Property(3, Integer.class, "readStatus", false, "READ_STATUS");
        public final static Property StudentName = new Property(4, String.class, "studentName", false, "STUDENT_NAME");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property ClassName = new Property(6, String.class, "className", false, "CLASS_NAME");
        public final static Property ExamDate = new Property(7, String.class, "examDate", false, "EXAM_DATE");
        public final static Property ReportAry = new Property(8, String.class, "reportAry", false, "REPORT_ARY");
        public final static Property PublishDate = new Property(9, String.class, "publishDate", false, "PUBLISH_DATE");
    }


    public StudentExaminationDao(DaoConfig config) {
        super(config);
    }

    public StudentExaminationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is SQLite's rowid. A NULL id on
        // insert gets one more than the largest id in the table, so the id of a deleted last row
        // can come back.
        db.execSQL("CREATE TABLE " + constraint + "'STUDENT_EXAMINATION' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'EXAM_ID' INTEGER ," + // 1: examId
                "'STUDENT_ID' INTEGER ," + // 2: studentId
                "'READ_STATUS' INTEGER ," + // 3: readStatus
                "'STUDENT_NAME' TEXT ," + // 4: studentName
                "'TITLE' TEXT ," + // 5: title
                "'CLASS_NAME' TEXT ," + // 6: className
                "'EXAM_DATE' TEXT ," + // 7: examDate
                "'REPORT_ARY' TEXT ," + // 8: reportAry
                "'PUBLISH_DATE' TEXT);"); // 9: publishDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STUDENT_EXAMINATION'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, StudentExaminationInfoBean.StudentExamination entity) {
        // greenDAO reuses compiled statements, so earlier bindings are cleared. Any field skipped
        // below is then written as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so the insert lets SQLite assign it.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer examId = entity.getExamId();
        if (examId != null) {
            // bindLong widens the Integer, and readEntity reads it back with getInt, so stored
            // values are expected to fit in an int.
            stmt.bindLong(2, examId);
        }

        Integer studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindLong(3, studentId);
        }

        Integer readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(4, readStatus);
        }

        String studentName = entity.getStudentName();
        if (studentName != null) {
            // The text fields follow the same rule. A null leaves the parameter NULL, which the
            // readers return as null, so an empty string and null stay distinct.
            stmt.bindString(5, studentName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(7, className);
        }

        String examDate = entity.getExamDate();
        if (examDate != null) {
            stmt.bindString(8, examDate);
        }

        String reportAry = entity.getReportAry();
        if (reportAry != null) {
            stmt.bindString(9, reportAry);
        }

        String publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindString(10, publishDate);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. It is not 0 when they
        // follow other columns in a joined query. ID sits at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public StudentExaminationInfoBean.StudentExamination readEntity(Cursor cursor, int offset) {
        // Builds a new object from one cursor row. Each isNull check keeps SQL NULL as null
        // instead of a number or string read from a NULL column.
        StudentExaminationInfoBean.StudentExamination entity = new StudentExaminationInfoBean.StudentExamination( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // examId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // studentId
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // readStatus
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // studentName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // className
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // examDate
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // reportAry
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // publishDate
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, StudentExaminationInfoBean.StudentExamination entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setExamId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setStudentId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setReadStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStudentName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClassName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExamDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReportAry(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPublishDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(StudentExaminationInfoBean.StudentExamination entity, long rowId) {
        // rowId is what SQLite returned for the insert. Because ID is an INTEGER PRIMARY KEY it
        // equals the ID column, so storing it lets getKey find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(StudentExaminationInfoBean.StudentExamination entity) {
        // A null entity gives a null key rather than an exception.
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
        // true lets AbstractDao update existing rows of this table.
        return true;
    }
}
