/*
 * Declares the TEACH_CLASS_INFO table for ClassDetailBean.TeachClassInfo objects on top of the
 * generic ClassInfoDao. The row mapping methods are not overridden here, so they come from
 * ClassInfoDao. This class supplies the table name, the property list, table creation through the
 * inherited three-argument createTable, dropping, and a factory for empty entities.
 */
package com.bellenor.myclass.db;

import android.database.sqlite.SQLiteDatabase;

import com.bellenor.myclass.model.ClassDetailBean;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 我任教的班级表
 */
public class TeachClassDao extends ClassInfoDao<ClassDetailBean.TeachClassInfo> {

    /**
     * This name is passed to the shared createTable, while dropTable spells it literally, so both
     * must change together.
     */
    public static final String TABLENAME = "TEACH_CLASS_INFO";

    /**
     * Properties of entity TeachClassInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is column n of the table. Classid is the only primitive long and IsAdmin,
         * IsTeacher and IsParent the only primitive ints. Every other property is an object type
         * whose field can be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Classid = new Property(1, long.class, "classid", false, "CLASSID");
        public final static Property Grade = new Property(2, Long.class, "grade", false, "GRADE");
        public final static Property Classno = new Property(3, Long.class, "classno", false, "CLASSNO");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Identify = new Property(5, String.class, "identify", false, "IDENTIFY");
        public final static Property PushStatus = new Property(6, Integer.class, "pushStatus", false, "PUSH_STATUS");
        public final static Property PersonInfoVisible = new Property(7, Integer.class, "personInfoVisible", false, "PERSON_INFO_VISIBLE");
        public final static Property Course = new Property(8, String.class, "course", false, "COURSE");
        public final static Property JoinAudit = new Property(9, Long.class, "joinAudit", false, "JOIN_AUDIT");
        public final static Property SchoolTitle = new Property(10, String.class, "schoolTitle", false, "SCHOOL_TITLE");
        public final static Property HeadPortrait = new Property(11, String.class, "headPortrait", false, "HEAD_PORTRAIT");
        public final static Property IsAdmin = new Property(12, int.class, "isAdmin", false, "IS_ADMIN");
        public final static Property IsTeacher = new Property(13, int.class, "isTeacher", false, "IS_TEACHER");
        public final static Property IsParent = new Property(14, int.class, "isParent", false, "IS_PARENT");
        public final static Property ConnectSchoolID = new Property(15, String.class, "connectSchoolID", false, "CONNECT_SCHOOL_ID");
        public final static Property ConnectSchoolStatus = new Property(16, String.class, "connectSchoolStatus", false, "CONNECT_SCHOOL_STATUS");
        public final static Property InviteTeacher = new Property(17, String.class, "inviteTeacher", false, "INVITE_TEACHER");
        public final static Property InviteParent = new Property(18, String.class, "inviteParent", false, "INVITE_PARENT");
        public final static Property TeacherPreviewUrl = new Property(19, String.class, "teacherPreviewUrl", false, "TEACHER_PREVIEW_URL");
        public final static Property ParentPreviewUrl = new Property(20, String.class, "parentPreviewUrl", false, "PARENT_PREVIEW_URL");
        public final static Property AdminName = new Property(21, String.class, "adminName", false, "ADMIN_NAME");
        public final static Property Cover = new Property(22, String.class, "cover", false, "COVER");
    }


    public TeachClassDao(DaoConfig config) {
        super(config);
    }

    public TeachClassDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Uses the inherited three-argument createTable with this table's name.
        createTable(db, ifNotExists, TABLENAME);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is true this becomes DROP TABLE IF EXISTS, so dropping a missing table
        // does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEACH_CLASS_INFO'";
        db.execSQL(sql);
    }

    /**
     * Gives ClassInfoDao a new, empty TeachClassInfo on every call. The generic parameter alone
     * cannot be instantiated in Java, so the concrete type must come from here.
     */
    @Override
    protected ClassDetailBean.TeachClassInfo newEntity() {
        return new ClassDetailBean.TeachClassInfo();
    }
}
