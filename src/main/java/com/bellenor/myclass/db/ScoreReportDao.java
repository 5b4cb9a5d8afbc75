/*
 * Maps score reports to a twenty-column SQLite table through greenDAO's AbstractDao, keyed by a
 * nullable Long id. The ordinals in Properties fix the column order. createTable declares the
 * columns in that order, bindValues binds ordinal n to parameter n + 1, and the two readEntity
 * methods read ordinal n from cursor column offset + n, so a change to one must be made in all
 * four. The id aliases SQLite's rowid: when the entity has no id, SQLite assigns one on insert and
 * updateKeyAfterInsert stores it back in the entity.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.ScoreReportBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 成绩报告表
 */
public class ScoreReportDao extends AbstractDao<ScoreReportBean.ScoreReport, Long> {

    public static final String TABLENAME = "SCORE_REPORT";

    /**
     * Properties of entity ScoreReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A boxed Long, so a new report can be inserted with a null id and receive one from
         * SQLite.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * examId and the other primitive fields (analyseField1 to 4, type, childId, courseid and
         * teacherid) map to NOT NULL columns.
         */
        public final static Property ExamId = new Property(1, long.class, "examId", false, "EXAM_ID");
        public final static Property ExamTime = new Property(2, String.class, "examTime", false, "EXAM_TIME");
        public final static Property ExamName = new Property(3, String.class, "examName", false, "EXAM_NAME");
        /**
         * scoreType and level are boxed Integers with nullable columns.
         */
        public final static Property ScoreType = new Property(4, Integer.class, "scoreType", false, "SCORE_TYPE");
        /**
         * The four analysis fields are read and written as ints, and their columns reject NULL.
         */
        public final static Property AnalyseField1 = new Property(5, int.class, "analyseField1", false, "ANALYSE_FIELD1");
        public final static Property AnalyseField2 = new Property(6, int.class, "analyseField2", false, "ANALYSE_FIELD2");
        public final static Property AnalyseField3 = new Property(7, int.class, "analyseField3", false, "ANALYSE_FIELD3");
        public final static Property AnalyseField4 = new Property(8, int.class, "analyseField4", false, "ANALYSE_FIELD4");
        public final static Property Score = new Property(9, String.class, "score", false, "SCORE");
        public final static Property Comment = new Property(10, String.class, "comment", false, "COMMENT");
        public final static Property PublishDate = new Property(11, String.class, "publishDate", false, "PUBLISH_DATE");
        public final static Property ImgUrl = new Property(12, String.class, "imgUrl", false, "IMG_URL");
        public final static Property TeacherName = new Property(13, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property Level = new Property(14, Integer.class, "level", false, "LEVEL");
        /**
         * The subject list is held as a single text value; this class neither splits nor parses
         * it.
         */
        public final static Property MutiSubjectList = new Property(15, String.class, "mutiSubjectList", false, "MUTI_SUBJECT_LIST");
        public final static Property Type = new Property(16, int.class, "type", false, "TYPE");
        public final static Property ChildId = new Property(17, long.class, "childId", false, "CHILD_ID");
        public final static Property Courseid = new Property(18, long.class, "courseid", false, "COURSEID");
        public final static Property Teacherid = new Property(19, long.class, "teacherid", false, "TEACHERID");
    }


    public ScoreReportDao(DaoConfig config) {
        super(config);
    }

    public ScoreReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so
        // repeated calls do not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The ID column has no NOT NULL, so an unbound id lets SQLite pick the rowid, normally one
        // more than the largest existing id.
        db.execSQL("CREATE TABLE " + constraint + "'SCORE_REPORT' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'EXAM_ID' INTEGER NOT NULL ," + // 1: examId
                "'EXAM_TIME' TEXT ," + // 2: examTime
                "'EXAM_NAME' TEXT ," + // 3: examName
                "'SCORE_TYPE' INTEGER ," + // 4: scoreType
                "'ANALYSE_FIELD1' INTEGER NOT NULL ," + // 5: analyseField1
                "'ANALYSE_FIELD2' INTEGER NOT NULL ," + // 6: analyseField2
                "'ANALYSE_FIELD3' INTEGER NOT NULL ," + // 7: analyseField3
                "'ANALYSE_FIELD4' INTEGER NOT NULL ," + // 8: analyseField4
                "'SCORE' TEXT ," + // 9: score
                "'COMMENT' TEXT ," + // 10: comment
                "'PUBLISH_DATE' TEXT ," + // 11: publishDate
                "'IMG_URL' TEXT ," + // 12: imgUrl
                "'TEACHER_NAME' TEXT ," + // 13: teacherName
                "'LEVEL' INTEGER ," + // 14: level
                "'MUTI_SUBJECT_LIST' TEXT ," + // 15: mutiSubjectList
                "'TYPE' INTEGER NOT NULL ," + // 16: type
                "'CHILD_ID' INTEGER NOT NULL ," + // 17: childId
                "'COURSEID' INTEGER NOT NULL ," + // 18: courseid
                "'TEACHERID' INTEGER NOT NULL);"); // 19: teacherid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error
        // through execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCORE_REPORT'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ScoreReportBean.ScoreReport entity) {
        // Clearing first makes every field skipped below for being null end up NULL, instead of a
        // value bound by an earlier call on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound so SQLite assigns the key; a non-null id is stored
        // as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally; examId (ordinal 1) goes to parameter 2.
        stmt.bindLong(2, entity.getExamId());

        String examTime = entity.getExamTime();
        if (examTime != null) {
            // Every text field follows the same rule: it is bound only when non-null and is
            // otherwise left NULL by the earlier clearBindings.
            stmt.bindString(3, examTime);
        }

        String examName = entity.getExamName();
        if (examName != null) {
            stmt.bindString(4, examName);
        }
        stmt.bindLong(5, entity.getScoreType());
        stmt.bindLong(6, entity.getAnalyseField1());
        stmt.bindLong(7, entity.getAnalyseField2());
        stmt.bindLong(8, entity.getAnalyseField3());
        stmt.bindLong(9, entity.getAnalyseField4());

        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(10, score);
        }

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(11, comment);
        }

        String publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindString(12, publishDate);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(13, imgUrl);
        }

        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(14, teacherName);
        }
        stmt.bindLong(15, entity.getLevel());

        String mutiSubjectList = entity.getMutiSubjectList();
        if (mutiSubjectList != null) {
            stmt.bindString(16, mutiSubjectList);
        }
        stmt.bindLong(17, entity.getType());
        stmt.bindLong(18, entity.getChildId());
        stmt.bindLong(19, entity.getCourseid());
        // The last column, teacherid (ordinal 19), lands on parameter 20, one past its ordinal
        // like every other column.
        stmt.bindLong(20, entity.getTeacherid());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row. A NULL id returns
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ScoreReportBean.ScoreReport readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row. Nullable columns, including the boxed scoreType and
        // level, become null when NULL, and NOT NULL integer columns are read directly.
        ScoreReportBean.ScoreReport entity = new ScoreReportBean.ScoreReport( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // examId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // examTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // examName
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // scoreType
                cursor.getInt(offset + 5), // analyseField1
                cursor.getInt(offset + 6), // analyseField2
                cursor.getInt(offset + 7), // analyseField3
                cursor.getInt(offset + 8), // analyseField4
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // score
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // comment
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // publishDate
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imgUrl
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // teacherName
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // level
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // mutiSubjectList
                cursor.getInt(offset + 16), // type
                cursor.getLong(offset + 17), // childId
                cursor.getLong(offset + 18), // courseid
                cursor.getLong(offset + 19) // teacherid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ScoreReportBean.ScoreReport entity, int offset) {
        // Overwrites an existing instance's fields from the row at offset, in the same column
        // order as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExamId(cursor.getLong(offset + 1));
        entity.setExamTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExamName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setScoreType(cursor.getInt(offset + 4));
        entity.setAnalyseField1(cursor.getInt(offset + 5));
        entity.setAnalyseField2(cursor.getInt(offset + 6));
        entity.setAnalyseField3(cursor.getInt(offset + 7));
        entity.setAnalyseField4(cursor.getInt(offset + 8));
        entity.setScore(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setComment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPublishDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImgUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTeacherName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLevel(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setMutiSubjectList(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setType(cursor.getInt(offset + 16));
        // childId, courseid and teacherid are copied as plain longs; no related rows are loaded
        // here.
        entity.setChildId(cursor.getLong(offset + 17));
        entity.setCourseid(cursor.getLong(offset + 18));
        entity.setTeacherid(cursor.getLong(offset + 19));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ScoreReportBean.ScoreReport entity, long rowId) {
        // Stores the rowid as the id so the entity carries its key after insert. A report inserted
        // with a null id into a table whose largest id is 40 normally gets 41 here.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ScoreReportBean.ScoreReport entity) {
        if (entity != null) {
            // Returns null for a report built without an id and not yet inserted.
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
