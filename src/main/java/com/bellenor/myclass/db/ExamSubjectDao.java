/*
 * Maps ExamSubjectBean.ExamSubject objects to rows of the EXAM_SUBJECT SQLite table through
 * greenDAO's AbstractDao, with ERID as the Long key. The static createTable and dropTable run the
 * schema statements. bindValues copies an entity's fields into an insert or update statement, and
 * readKey and the two readEntity methods turn a cursor row back into objects. The Properties
 * ordinals, the column order in createTable, the 1-based bind positions and the 0-based cursor
 * indexes all describe the same eleven columns, so adding or moving a column means changing all
 * four together.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.ExamSubjectBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 成绩列表的具体表
 */
public class ExamSubjectDao extends AbstractDao<ExamSubjectBean.ExamSubject, Long> {

    /**
     * Table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "EXAM_SUBJECT";

    /**
     * Properties of entity ExamSubject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property with a primitive type and the primary-key flag set. It
         * matches the one NOT NULL column in createTable, which is why it is bound and read
         * without null checks.
         */
        public final static Property Erid = new Property(0, long.class, "erid", true, "ERID");
        public final static Property Courseid = new Property(1, Long.class, "courseid", false, "COURSEID");
        public final static Property Studentid = new Property(2, Long.class, "studentid", false, "STUDENTID");
        public final static Property ExamDate = new Property(3, String.class, "examDate", false, "EXAM_DATE");
        public final static Property ExamName = new Property(4, String.class, "examName", false, "EXAM_NAME");
        public final static Property PublishDate = new Property(5, String.class, "publishDate", false, "PUBLISH_DATE");
        public final static Property ClassName = new Property(6, String.class, "className", false, "CLASS_NAME");
        public final static Property UnRead = new Property(7, Long.class, "unRead", false, "UN_READ");
        public final static Property CourseTitle = new Property(8, String.class, "courseTitle", false, "COURSE_TITLE");
        public final static Property CourseIcon = new Property(9, String.class, "courseIcon", false, "COURSE_ICON");
        public final static Property CourseNum = new Property(10, Integer.class, "courseNum", false, "COURSE_NUM");

    }


    public ExamSubjectDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the owning session to the base class along with the config.
     */
    public ExamSubjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'EXAM_SUBJECT' (" +
                "'ERID' INTEGER PRIMARY KEY NOT NULL ," + // 0: erid
                "'COURSEID' INTEGER," + // 1: courseid
                "'STUDENTID' INTEGER," + // 2: studentid
                "'EXAM_DATE' TEXT," + // 3：examDate
                "'EXAM_NAME' TEXT," + // 4：examName
                "'PUBLISH_DATE' TEXT," + // 5：publishDate
                "'CLASS_NAME' TEXT," + // 6: className
                "'UN_READ' INTEGER," + // 7: unRead
                "'COURSE_TITLE' TEXT," + // 8: courseTitle
                "'COURSE_ICON' TEXT," + // 9: courseIcon
                "'COURSE_NUM' INTEGER);"); // 10: courseNum
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not present makes execSQL throw; true
        // turns that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXAM_SUBJECT'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ExamSubjectBean.ExamSubject entity) {
        // Clears the values left from the previous entity bound to this reused statement, so each
        // nullable field skipped below ends up NULL instead of keeping an older row's value.
        stmt.clearBindings();
        // Bind positions are the property ordinal plus one: erid at ordinal 0 goes to parameter 1,
        // and courseNum at ordinal 10 goes to parameter 11.
        stmt.bindLong(1, entity.getErid());

        // Each nullable field is bound only when it is set. A null courseid leaves parameter 2
        // unbound, which stores NULL in COURSEID.
        Long courseid = entity.getCourseid();
        if (courseid != null) {
            stmt.bindLong(2, courseid);
        }

        Long studentid = entity.getStudentid();
        if (studentid != null) {
            stmt.bindLong(3, studentid);
        }

        String examDate = entity.getExamDate();
        if (examDate != null) {
            stmt.bindString(4, examDate);
        }

        String examName = entity.getExamName();
        if (examName != null) {
            stmt.bindString(5, examName);
        }

        String publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindString(6, publishDate);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(7, className);
        }

        Long unRead = entity.getUnRead();
        if (unRead != null) {
            stmt.bindLong(8, unRead);
        }

        String courseTitle = entity.getCourseTitle();
        if (courseTitle != null) {
            stmt.bindString(9, courseTitle);
        }

        String courseIcon = entity.getCourseIcon();
        if (courseIcon != null) {
            stmt.bindString(10, courseIcon);
        }

        // The local named course holds courseNum. The Integer is widened to long because
        // SQLiteStatement binds integers only as long.
        Integer course = entity.getCourseNum();
        if (course != null) {
            stmt.bindLong(11, course);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads ERID without an isNull check because the column is declared NOT NULL. offset is
        // the row position where this entity's columns begin.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ExamSubjectBean.ExamSubject readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, and the isNull guards turn SQL NULL into
        // a Java null instead of 0. With offset 3, for example, courseNum is read from column 13.
        ExamSubjectBean.ExamSubject entity = new ExamSubjectBean.ExamSubject(
                cursor.getLong(offset + 0), // erid
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // courseid
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // studentid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // examDate
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // examName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // publishDate
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // className
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // unRead
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // courseTitle
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // courseIcon
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // courseNum
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ExamSubjectBean.ExamSubject entity, int offset) {
        // Fills an existing object in place using the same column mapping as the constructor form
        // above, so the two must change together.
        entity.setErid(cursor.getLong(offset + 0));
        entity.setCourseid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStudentid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setExamDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExamName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPublishDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClassName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnRead(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCourseTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCourseIcon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCourseNum(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ExamSubjectBean.ExamSubject entity, long rowId) {
        // SQLite's insert returns the rowid, and an INTEGER PRIMARY KEY column such as ERID is
        // that rowid. Storing it gives the entity the key its row actually received.
        entity.setErid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ExamSubjectBean.ExamSubject entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getErid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class the entity can be changed after construction, as the
        // setters used above and in updateKeyAfterInsert do.
        return true;
    }
}
