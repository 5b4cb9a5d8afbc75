/*
 * Holds the column layout and row mapping shared by greenDAO DAOs whose entities are
 * ClassDetailBean.ClassInfo or a subtype of it. A subclass supplies its table name to the static
 * createTable and an empty entity from newEntity. Everything else runs here unchanged for every
 * such table: binding an entity's fields to a statement, reading a cursor row back and copying the
 * row id into the entity after insert. The CREATE TABLE column order, the bind indices and the
 * cursor offsets must stay aligned, since none of them is looked up by name.
 */
package com.bellenor.myclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bellenor.myclass.model.ClassDetailBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 班级表、我任教的班级表、我管理的班级表：同样的列，同样的读写，只是表名和实体类型不同。
 * greenDAO reads each DAO's own nested Properties class, so every subclass declares its Properties.
 */
public abstract class ClassInfoDao<T extends ClassDetailBean.ClassInfo> extends AbstractDao<T, Long> {

    public ClassInfoDao(DaoConfig config) {
        super(config);
    }

    public ClassInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the table of that name.
     */
    static void createTable(SQLiteDatabase db, boolean ifNotExists, String tableName) {
        // ifNotExists true makes repeated calls harmless on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // tableName goes between single quotes straight into the SQL text, so it must be a plain
        // identifier such as CLASS_INFO. ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is
        // the SQLite row id: a supplied id is stored as given, and a NULL one gets a new row id
        // from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'" + tableName + "' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'CLASSID' INTEGER NOT NULL ," + // 1: classid
                "'GRADE' INTEGER ," + // 2: grade
                "'CLASSNO' INTEGER ," + // 3: classno
                "'TITLE' TEXT ," + // 4: title
                "'IDENTIFY' TEXT ," + // 5: identify
                "'PUSH_STATUS' INTEGER ," + // 6: pushStatus
                "'PERSON_INFO_VISIBLE' INTEGER ," + // 7: personInfoVisible
                "'COURSE' TEXT ," + // 8: course
                "'JOIN_AUDIT' INTEGER ," + // 9: joinAudit
                "'SCHOOL_TITLE' TEXT ," + // 10: schoolTitle
                "'HEAD_PORTRAIT' TEXT ," + // 11: headPortrait
                "'IS_ADMIN' INTEGER NOT NULL ," + // 12: isAdmin
                "'IS_TEACHER' INTEGER NOT NULL ," + // 13: isTeacher
                "'IS_PARENT' INTEGER NOT NULL ," + // 14: isParent
                "'CONNECT_SCHOOL_ID' TEXT ," + // 15: connectSchoolID
                "'CONNECT_SCHOOL_STATUS' TEXT ," + // 16: connectSchoolStatus
                "'INVITE_TEACHER' TEXT ," + // 17: inviteTeacher
                "'INVITE_PARENT' TEXT ," + // 18: inviteParent
                "'TEACHER_PREVIEW_URL' TEXT ," + // 19: teacherPreviewUrl
                "'PARENT_PREVIEW_URL' TEXT ," + // 20: parentPreviewUrl
                "'ADMIN_NAME' TEXT ," + // 21: adminName
                "'COVER' TEXT);"); // 22: cover
    }

    /**
     * A new, empty entity of this table's type, which readEntity fills.
     */
    protected abstract T newEntity();

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // clearBindings resets every parameter to NULL, so each nullable field skipped below is
        // written as NULL instead of inheriting the previous entity's value on this reused
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // When the id is null, parameter 1 stays NULL and SQLite picks the row id;
        // updateKeyAfterInsert then stores it in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are column positions plus one because SQLite parameters start at 1;
        // classid, at position 1 in the schema, goes to index 2.
        stmt.bindLong(2, entity.getClassid());

        Long grade = entity.getGrade();
        // Boxed numeric fields (grade, classno, pushStatus, personInfoVisible, joinAudit) are
        // bound only when non-null, so their columns may hold NULL.
        if (grade != null) {
            stmt.bindLong(3, grade);
        }

        Long classno = entity.getClassno();
        if (classno != null) {
            stmt.bindLong(4, classno);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String identify = entity.getIdentify();
        if (identify != null) {
            stmt.bindString(6, identify);
        }

        Integer pushStatus = entity.getPushStatus();
        if (pushStatus != null) {
            // Integer values are widened to long for bindLong and come back through getInt in
            // readEntity.
            stmt.bindLong(7, pushStatus);
        }

        Integer personInfoVisible = entity.getPersonInfoVisible();
        if (personInfoVisible != null) {
            stmt.bindLong(8, personInfoVisible);
        }

        String course = entity.getCourse();
        if (course != null) {
            stmt.bindString(9, course);
        }

        Long joinAudit = entity.getJoinAudit();
        if (joinAudit != null) {
            stmt.bindLong(10, joinAudit);
        }

        String schoolTitle = entity.getSchoolTitle();
        if (schoolTitle != null) {
            stmt.bindString(11, schoolTitle);
        }

        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(12, headPortrait);
        }
        // The role flags are primitive ints and their columns are NOT NULL, so they are bound with
        // no null check.
        stmt.bindLong(13, entity.getIsAdmin());
        stmt.bindLong(14, entity.getIsTeacher());
        stmt.bindLong(15, entity.getIsParent());

        String connectSchoolID = entity.getConnectSchoolID();
        if (connectSchoolID != null) {
            stmt.bindString(16, connectSchoolID);
        }

        String connectSchoolStatus = entity.getConnectSchoolStatus();
        if (connectSchoolStatus != null) {
            stmt.bindString(17, connectSchoolStatus);
        }

        String inviteTeacher = entity.getInviteTeacher();
        if (inviteTeacher != null) {
            stmt.bindString(18, inviteTeacher);
        }

        String inviteParent = entity.getInviteParent();
        if (inviteParent != null) {
            stmt.bindString(19, inviteParent);
        }

        String teacherPreviewUrl = entity.getTeacherPreviewUrl();
        if (teacherPreviewUrl != null) {
            stmt.bindString(20, teacherPreviewUrl);
        }

        String parentPreviewUrl = entity.getParentPreviewUrl();
        if (parentPreviewUrl != null) {
            stmt.bindString(21, parentPreviewUrl);
        }

        String adminName = entity.getAdminName();
        if (adminName != null) {
            stmt.bindString(22, adminName);
        }

        String cover = entity.getCover();
        if (cover != null) {
            // cover is column 22 and therefore parameter 23, the last of the statement's 23
            // placeholders.
            stmt.bindString(23, cover);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the primary key from the first of this entity's columns; offset is where those
        // columns start in the cursor row, which can be non-zero when the row holds other columns
        // first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public T readEntity(Cursor cursor, int offset) {
        // Gets a blank instance of the subclass's type and fills it through the method below, so
        // the column mapping exists once for all subclasses.
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        // Each nullable column is checked with isNull first so a NULL cell becomes a null field;
        // for example, a row with GRADE NULL leaves grade null, while CLASSID, which is NOT NULL,
        // is read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassid(cursor.getLong(offset + 1));
        entity.setGrade(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setClassno(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIdentify(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPushStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPersonInfoVisible(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCourse(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setJoinAudit(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setSchoolTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHeadPortrait(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsAdmin(cursor.getInt(offset + 12));
        entity.setIsTeacher(cursor.getInt(offset + 13));
        entity.setIsParent(cursor.getInt(offset + 14));
        entity.setConnectSchoolID(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setConnectSchoolStatus(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setInviteTeacher(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setInviteParent(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTeacherPreviewUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setParentPreviewUrl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAdminName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCover(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        // rowId is the id SQLite assigned or kept on insert; writing it back means getKey returns
        // it afterwards, so the same entity can be updated or deleted.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(T entity) {
        // Returns null for a null entity, and also for one never inserted whose id is still null.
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
        // Allows greenDAO to issue UPDATE statements for these entities, addressed by the Long id.
        return true;
    }
}
