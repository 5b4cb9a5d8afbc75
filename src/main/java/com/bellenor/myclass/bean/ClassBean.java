/*
 * Class record over BaseModel holding the class id, invite strings for teachers and parents, and a
 * preview URL for each role. All fields have plain getters and setters with no validation.
 */
package com.bellenor.myclass.bean;

import com.bellenor.myclass.model.BaseModel;

/**
 *  Class Id and so on.
 *
 */

public class ClassBean extends BaseModel {

    /**
     * A fixed UID keeps Java serialization from computing one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private long classid;

    private String inviteTeacher;
    private String inviteParent;

    private String teacherPreviewUrl;
    private String parentPreviewUrl;

    public long getClassid() {
        return classid;
    }

    public void setClassid(long classid) {
        this.classid = classid;
    }

    public String getInviteTeacher() {
        return inviteTeacher;
    }

    public void setInviteTeacher(String inviteTeacher) {
        this.inviteTeacher = inviteTeacher;
    }

    public String getInviteParent() {
        return inviteParent;
    }

    public void setInviteParent(String inviteParent) {
        this.inviteParent = inviteParent;
    }

    public String getTeacherPreviewUrl() {
        return teacherPreviewUrl;
    }

    public void setTeacherPreviewUrl(String teacherPreviewUrl) {
        this.teacherPreviewUrl = teacherPreviewUrl;
    }

    public String getParentPreviewUrl() {
        return parentPreviewUrl;
    }

    public void setParentPreviewUrl(String parentPreviewUrl) {
        this.parentPreviewUrl = parentPreviewUrl;
    }
}
