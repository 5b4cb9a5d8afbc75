/*
 * Serializable contact-tree entry that can stand for a school, class, group or member, as given by
 * the Type constants. Public location ids and a UI check flag sit beside private display fields.
 * equals and hashCode look only at schoolId and clsId, so hash-based collections treat all entries
 * of one class as duplicates.
 */
package com.bellenor.myclass.bean;

import java.io.Serializable;

/**
 * 联系人信息
 *
 */

public class SchoolContactBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The values stored in type: -1 school, 0 class, 1 group, 2 member.
     */
    public static final class Type {
        public static final int SCHOOL = -1;
        public static final int CLASS = 0;
        public static final int GROUP = 1;
        public static final int MEMBER = 2;
    }

    /**
     * Boxed; getId unboxes it to int, so calling getId before setId throws NullPointerException.
     */
    private Integer id;//id 取决于type
    private Integer type;//-1:school 0:class 1:group 2:member
    private String name;//e.g.频道名,学校名，教师,家长等
    private String headPortrait; //图标
    private String student_id; //学生ID
    private String cellular;//电话号码
    private String displayName;//学生姓名+关系
    private String clsName;// 班级名
    private String course;// 任教科目
    private boolean isAllMemebersSelected = false;

    /**
     * Public location ids that default to -1; toLocationIds reads all four, and equals and
     * hashCode read schoolId and clsId.
     */
    public int gpId = -1;
    public int uid = -1;
    public int clsId = -1;
    public int schoolId = -1;

    /**
     * UI selection state, mutated directly because it has no accessor.
     */
    public boolean isChecked = false; //选中状态/ 多少人 UI使用

    public int getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    /**
     * Returns the same constant as getSerialVersionUID below.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getCellular() {
        return cellular;
    }

    public void setCellular(String cellular) {
        this.cellular = cellular;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return "schoolid_classid_gpid_uid_studendId"
     */
    public String toLocationIds() {
        // For example, schoolId 3, clsId 7, gpId -1, uid 12 and student_id "5" give "3_7_-1_12_5".
        // A null student_id appears as "null".
        return schoolId + "_" + clsId + "_" + gpId + "_" + uid + "_" + student_id;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isAllMemebersSelected() {
        return isAllMemebersSelected;
    }

    public void setAllMemebersSelected(boolean isAllMemebersSelected) {
        this.isAllMemebersSelected = isAllMemebersSelected;
    }


    @Override
    public boolean equals(Object o) {
        // Only schoolId and clsId are compared, so two members of class 7 in school 3 are equal
        // even when their uid, type or name differ.
        return (o instanceof SchoolContactBean) && (schoolId == ((SchoolContactBean)o).schoolId) && (clsId == ((SchoolContactBean)o).clsId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike; schoolId 3 and clsId 7
        // give 31*3+7 = 100.
        return 31 * schoolId + clsId;
    }

    @Override
    public String toString() {
        return "SchoolContactBean{" +
                "id=" + id +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", headPortrait='" + headPortrait + '\'' +
                ", student_id='" + student_id + '\'' +
                ", cellular='" + cellular + '\'' +
                ", displayName='" + displayName + '\'' +
                ", clsName='" + clsName + '\'' +
                ", course='" + course + '\'' +
                ", isAllMemebersSelected=" + isAllMemebersSelected +
                ", gpId=" + gpId +
                ", uid=" + uid +
                ", clsId=" + clsId +
                ", schoolId=" + schoolId +
                ", isChecked=" + isChecked +
                '}';
    }
}
