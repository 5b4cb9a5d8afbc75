/*
 * Response model for a class overview: lists of classes, schools, frequent entries, taught classes
 * and administered classes, each a private ArrayList with accessors. ClassInfo is the shared
 * per-class record. TeachClassInfo and AdminClassInfo extend it without adding anything, so the
 * two lists hold distinct element types with identical fields. The lists stay null until a setter
 * runs, and toString reports only classes and schools.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Its own private serialVersionUID fixes the serialized version for this class; the protected one
 * in BaseModel applies only to BaseModel itself.
 */
public class ClassDetailBean extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * None of these lists is initialised, so each getter returns null until its setter is called,
     * and a caller must check for null before iterating.
     */
    private ArrayList<ClassInfo> mClasses;
    private ArrayList<School> mSchools;
    private ArrayList<Frequent> mFrequents;
    private ArrayList<TeachClassInfo> mTeachClass;
    private ArrayList<AdminClassInfo> mAdminClass;
    public ClassDetailBean() {
        super();
    }

    /**
     * Only mClasses and mSchools appear; the frequent, taught and administered lists are left out
     * of the output.
     */
    @Override
    public String toString() {
        return "ClassDetailBean [mClasses=" + mClasses + ", mSchools=" + mSchools + "]";
    }

    /**
     * Getters return the stored ArrayList itself rather than a copy, so changes made through a
     * returned list alter this bean.
     */
    public ArrayList<School> getSchools() {
        return mSchools;
    }

    public ArrayList<ClassInfo> getClasses() {
        return mClasses;
    }

    public void setClasses(ArrayList<ClassInfo> mClasses) {
        this.mClasses = mClasses;
    }

    public void setSchools(ArrayList<School> mSchools) {
        this.mSchools = mSchools;
    }
    /**
     * These accessors keep the m prefix (getmFrequents, setmFrequents), and the taught-class
     * setter is setmTeachClass while its getter is getTeachClass. Code that finds accessors by
     * name has to use these exact names.
     */
    public ArrayList<Frequent> getmFrequents() {
        return mFrequents;
    }
    public void setmFrequents(ArrayList<Frequent> mFrequents) {
        this.mFrequents = mFrequents;
    }

    public ArrayList<TeachClassInfo> getTeachClass() {
        return mTeachClass;
    }

    public void setmTeachClass(ArrayList<TeachClassInfo> mTeachClass) {
        this.mTeachClass = mTeachClass;
    }

    public ArrayList<AdminClassInfo> getAdminClass() {
        return mAdminClass;
    }

    public void setAdminClass(ArrayList<AdminClassInfo> mAdminClass) {
        this.mAdminClass = mAdminClass;
    }

    /**
     * TeachClassInfo的数组
     */
    public static class TeachClassInfo extends ClassInfo{
        /**
         * Forwards all 23 arguments to ClassInfo in the same order. The twelfth argument, named
         * icon here, is stored in ClassInfo's headPortrait field.
         */
        public TeachClassInfo(Long id, long classid, Long grade, Long classno, String title, String identify, Integer pushStatus, Integer personInfoVisible, String course, Long joinAudit, String schoolTitle, String icon, int isAdmin, int isTeacher, int isParent, String connectSchoolID, String connectSchoolStatus, String inviteTeacher, String inviteParent, String teacherPreviewUrl, String parentPreviewUrl, String adminName, String cover) {
            super(id, classid, grade, classno, title, identify, pushStatus, personInfoVisible, course, joinAudit, schoolTitle, icon, isAdmin, isTeacher, isParent, connectSchoolID, connectSchoolStatus, inviteTeacher, inviteParent, teacherPreviewUrl, parentPreviewUrl, adminName, cover);
        }

        /**
         * Leaves every field at ClassInfo's defaults: kids is an empty list and
         * connectSchoolStatus an empty string.
         */
        public TeachClassInfo() {

        }
    }

    /**
     * AdminClassInfo的数组
     */
    public static class AdminClassInfo extends ClassInfo{

        /**
         * Forwards arguments the same way TeachClassInfo does, so argument order must match
         * ClassInfo's and icon is stored as headPortrait.
         */
        public AdminClassInfo(Long id, long classid, Long grade, Long classno, String title, String identify, Integer pushStatus, Integer personInfoVisible, String course, Long joinAudit, String schoolTitle, String icon, int isAdmin, int isTeacher, int isParent, String connectSchoolID, String connectSchoolStatus, String inviteTeacher, String inviteParent, String teacherPreviewUrl, String parentPreviewUrl, String adminName, String cover) {
            super(id, classid, grade, classno, title, identify, pushStatus, personInfoVisible, course, joinAudit, schoolTitle, icon, isAdmin, isTeacher, isParent, connectSchoolID, connectSchoolStatus, inviteTeacher, inviteParent, teacherPreviewUrl, parentPreviewUrl, adminName, cover);
        }

        /**
         * Leaves the same defaults as TeachClassInfo's no-arg form.
         */
        public AdminClassInfo() {

        }
    }

    /**
     * Per-class record used for all three class lists, with protected fields that the two
     * subclasses inherit. As a static nested class, its instances hold no reference to a
     * ClassDetailBean. It declares no serialVersionUID, so one is derived from its shape.
     */
    public static class ClassInfo implements Serializable {
        /**
         * id is a nullable Long, while classid is a primitive long that defaults to 0, so an unset
         * classid reads as 0 rather than null.
         */
        protected Long id;
        protected long classid;
        protected Long grade;
        protected Long classno;
        protected String title;
        protected String identify;
        protected Integer pushStatus;//推送选项
        protected Integer personInfoVisible;//对人可见
        protected String course;//科目

        protected Long joinAudit;//申请入班免审核
        protected String schoolTitle;
        protected String headPortrait; //班级头像
        /**
         * The role flags are ints that default to 0. Their values are not checked anywhere in this
         * class.
         */
        protected int isTeacher;
        protected int isAdmin; //是否是管理员
        protected int isParent; //是否是家长
        protected String connectSchoolID;
        /**
         * Starts as an empty string for objects built with the no-arg or id-only constructor. The
         * full constructor overwrites it with whatever is passed, null included.
         */
        protected String connectSchoolStatus = "";
        protected String inviteTeacher;
        protected String inviteParent;
        protected String teacherPreviewUrl;
        protected String parentPreviewUrl;
        protected String adminName; //管理员名字
        protected String cover; //相册封面
        /**
         * Starts as an empty list, but setKids can replace it with any list, including null, and
         * getKids returns that same list rather than a copy.
         */
        protected ArrayList<ChildBean.Child> kids = new ArrayList<ChildBean.Child>();

        /**
         * Prints kids right after headPortrait, using each child's own toString.
         */
        @Override
        public String toString() {
            return "ClassInfo{" +
                    "id=" + id +
                    ", classid=" + classid +
                    ", grade=" + grade +
                    ", classno=" + classno +
                    ", title='" + title + '\'' +
                    ", identify='" + identify + '\'' +
                    ", pushStatus=" + pushStatus +
                    ", personInfoVisible=" + personInfoVisible +
                    ", course='" + course + '\'' +
                    ", joinAudit=" + joinAudit +
                    ", schoolTitle='" + schoolTitle + '\'' +
                    ", headPortrait='" + headPortrait + '\'' +
                    ", kids=" + kids +
                    ", isAdmin=" + isAdmin +
                    ", isParent=" + isParent +
                    ", isTeacher=" + isTeacher +
                    ", connectSchoolID='" + connectSchoolID + '\'' +
                    ", connectSchoolStatus='" + connectSchoolStatus + '\'' +
                    ", inviteTeacher='" + inviteTeacher + '\'' +
                    ", inviteParent='" + inviteParent + '\'' +
                    ", teacherPreviewUrl='" + teacherPreviewUrl + '\'' +
                    ", parentPreviewUrl='" + parentPreviewUrl + '\'' +
                    ", adminName='" + adminName + '\'' +
                    ", cover='" + cover + '\'' +
                    '}';
        }

        public ClassInfo() {
        }

        /**
         * Sets only id. All other fields keep their defaults, including the empty kids list and
         * the empty connectSchoolStatus.
         */
        public ClassInfo(Long id) {
            this.id = id;
        }

        /**
         * The parameter order is isAdmin, isTeacher, isParent, while the body assigns them in a
         * different order. Each value is stored under its own name, so a caller must pass them in
         * parameter order. The headPortrait argument sits where the subclasses pass icon. kids is
         * not a parameter and keeps its empty initial list.
         */
        public ClassInfo(Long id, long classid, Long grade, Long classno, String title, String identify, Integer pushStatus, Integer personInfoVisible, String course, Long joinAudit, String schoolTitle, String headPortrait, int isAdmin, int isTeacher, int isParent, String connectSchoolID, String connectSchoolStatus, String inviteTeacher, String inviteParent, String teacherPreviewUrl, String parentPreviewUrl, String adminName, String cover) {
            this.id = id;
            this.classid = classid;
            this.grade = grade;
            this.classno = classno;
            this.title = title;
            this.identify = identify;
            this.pushStatus = pushStatus;
            this.personInfoVisible = personInfoVisible;
            this.course = course;
            this.joinAudit = joinAudit;
            this.schoolTitle = schoolTitle;
            this.headPortrait = headPortrait;
            this.isAdmin = isAdmin;
            this.isParent = isParent;
            this.isTeacher = isTeacher;
            this.connectSchoolID = connectSchoolID;
            this.connectSchoolStatus = connectSchoolStatus;
            this.inviteTeacher = inviteTeacher;
            this.inviteParent = inviteParent;
            this.teacherPreviewUrl = teacherPreviewUrl;
            this.parentPreviewUrl = parentPreviewUrl;
            this.adminName = adminName;
            this.cover = cover;
        }

        public int getIsTeacher() {
            return isTeacher;
        }

        public void setIsTeacher(int isTeacher){
            this.isTeacher = isTeacher;
        }
        public int getIsParent() {
            return isParent;
        }

        public void setIsParent(int isParent){
            this.isParent = isParent;
        }
        public int getIsAdmin(){
            return isAdmin;
        }
        public void setIsAdmin(int isAdmin){
            this.isAdmin = isAdmin;
        }
        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public long getClassid() {
            return classid;
        }

        /**
         * Accepts any long with no range check; 0 is also the value an unset classid reads as.
         */
        public void setClassid(long classid) {
            this.classid = classid;
        }

        public Long getGrade() {
            return grade;
        }

        public void setGrade(Long grade) {
            this.grade = grade;
        }

        public Long getClassno() {
            return classno;
        }

        public void setClassno(Long classno) {
            this.classno = classno;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIdentify() {
            return identify;
        }

        public void setIdentify(String identify) {
            this.identify = identify;
        }

        public Integer getPushStatus() {
            return pushStatus;
        }

        public void setPushStatus(Integer pushStatus) {
            this.pushStatus = pushStatus;
        }

        public Integer getPersonInfoVisible() {
            return personInfoVisible;
        }

        public void setPersonInfoVisible(Integer personInfoVisible) {
            this.personInfoVisible = personInfoVisible;
        }

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public Long getJoinAudit() {
            return joinAudit;
        }

        public void setJoinAudit(Long joinAudit) {
            this.joinAudit = joinAudit;
        }

        public String getSchoolTitle() {
            return schoolTitle;
        }

        public void setSchoolTitle(String schoolTitle) {
            this.schoolTitle = schoolTitle;
        }

        public String getAdminName(){
            return adminName;
        }

        public void setAdminName(String adminName){
            this.adminName = adminName;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        /**
         * Stores the given list by reference, so later changes the caller makes to that list show
         * up here.
         */
        public void setKids(ArrayList<ChildBean.Child> kids) {
            this.kids = kids;
        }

        public ArrayList<ChildBean.Child> getKids() {
            return kids;
        }

        public String getConnectSchoolID(){
            return connectSchoolID;
        }

        public void setConnectSchoolID(String connectSchool){
            this.connectSchoolID = connectSchool;
        }

        public String getConnectSchoolStatus(){
            return connectSchoolStatus;
        }

        /**
         * Accepts null, which replaces the empty-string default, so a later read can return null.
         */
        public void setConnectSchoolStatus(String connectSchoolStatus){
            this.connectSchoolStatus = connectSchoolStatus;
        }

        public String getInviteTeacher(){
            return inviteTeacher;
        }

        public void setInviteTeacher(String inviteTeacher){
            this.inviteTeacher = inviteTeacher;
        }

        public String getInviteParent(){
            return inviteParent;
        }

        public void setInviteParent(String inviteParent){
            this.inviteParent = inviteParent;
        }

        public String getTeacherPreviewUrl(){
            return teacherPreviewUrl;
        }

        public void setTeacherPreviewUrl(String teacherPreviewUrl){
            this.teacherPreviewUrl = teacherPreviewUrl;
        }

        public String getParentPreviewUrl(){
            return parentPreviewUrl;
        }

        public void setParentPreviewUrl(String parentPreviewUrl){
            this.parentPreviewUrl = parentPreviewUrl;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

}
