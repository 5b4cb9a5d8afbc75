/*
 * Serializable notification contact identified by uid, class, school, student and group ids, plus
 * display-only name, icon and class name. The ids start at -1 until set, and toString prints every
 * field.
 */
package com.bellenor.myclass.bean;

import java.io.Serializable;

/**
 * 通知模块联系人信息
 * 
 */

public class NotificationContactInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * A default of -1 lets callers tell an id that was never set apart from a real id of 0.
     */
    private int uid = -1;
    private int clsid = -1;
    private int schoolid = -1;
    /**
     * Unlike the numeric ids, the student id is a String, with a default of "-1".
     */
    private String student_id = "-1";
    private int gpid = -1;
    
    /**
     * for ui
     */
    private String name;//e.g.频道名,学校名，教师,家长等
    private String headPortrait; //图标
    private String clsName;// 班级名

    
    public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public int getClsid() {
        return clsid;
    }
    public void setClsid(int clsid) {
        this.clsid = clsid;
    }
    public int getSchoolid() {
        return schoolid;
    }
    public void setSchoolid(int schoolid) {
        this.schoolid = schoolid;
    }
    public int getGpid() {
        return gpid;
    }
    public void setGpid(int gpid) {
        this.gpid = gpid;
    }
    
    public String getStudent_id() {
        return student_id;
    }
    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }
    public String getHeadPortrait() {
        return headPortrait;
    }
    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }
    public String getName() {
        return name;
    }
    public String getClsName() {
        return clsName;
    }
    public void setClsName(String clsName) {
        this.clsName = clsName;
    }
    public void setName(String name) {
        this.name = name;
    }
    @Override
    public String toString() {
        return "NotificationContactInfo [uid=" + uid + ", clsid=" + clsid + ", schoolid=" + schoolid + ", student_id="
                + student_id + ", gpid=" + gpid + ", name=" + name + ", headPortrait=" + headPortrait + ", clsName="
                + clsName + "]";
    }
    
}
