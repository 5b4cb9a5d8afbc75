/*
 * Holds one class's header data as a mutable bean: numeric ids such as id, classid, grade, classno
 * and joinAudit, display strings, integer flags, and an attached list of ChildBean.Child entries.
 * Values come in through the fourteen-argument constructor or through setters, and toString prints
 * every field, kids included. No constructor sets the kids list; only setKids does.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassHeadInfo extends BaseModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * classid is a primitive long, unlike the boxed Long ids beside it, so it reads 0 rather than
     * null when never set.
     */
    private long classid;

    private Long grade;

    private Long classno;

    private String title;

    private String identify;

    private Integer pushStatus;

    private Integer personInfoVisible;

    private String course;

    private Long joinAudit;

    private String schoolTitle;

    private int type;

    private String headPortrait;
    /**
     * Stays null after every constructor. setKids stores the caller's list reference as is, and
     * getKids hands that same reference back, so edits made through either side show up in this
     * object.
     */
    private ArrayList<ChildBean.Child> kids;

    /**
     * A primitive int, so an unset value reads 0.
     */
    private int isAdmin;

    @Override
    public String toString()
    {
        return "ClassHeadInfo [id=" + id + ", classid=" + classid + ", grade=" + grade + ", classno=" + classno
                + ", title=" + title + ", identify=" + identify + ", pushStatus=" + pushStatus
                + ", personInfoVisible=" + personInfoVisible + ", course=" + course + ", joinAudit=" + joinAudit
                + ", schoolTitle=" + schoolTitle + ", type=" + type + ", headPortrait=" + headPortrait + ", kids="
                + kids + ", isAdmin=" + isAdmin + "]";
    }

    public int getIsAdmin()
    {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin)
    {
        this.isAdmin = isAdmin;
    }

    /**
     * Copies each argument straight into its field. isAdmin arrives as an Integer and is unboxed
     * into the int field, so passing null throws NullPointerException. kids is not among the
     * arguments and stays null.
     */
    public ClassHeadInfo(Long id, long classid, Long grade, Long classno, String title, String identify,
            Integer pushStatus, Integer personInfoVisible, String course, Long joinAudit, String schoolTitle, int type,
            String headPortrait, Integer isAdmin)
    {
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
        this.type = type;
        this.headPortrait = headPortrait;
        this.isAdmin = isAdmin;
    }

    /**
     * Leaves every field at its default: boxed fields and strings are null, while classid, type
     * and isAdmin are zero.
     */
    public ClassHeadInfo()
    {

    }


    /**
     * Sets only id, and every other field keeps its default.
     */
    public ClassHeadInfo(Long id)
    {
        this.id = id;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public long getClassid()
    {
        return classid;
    }

    public void setClassid(long classid)
    {
        this.classid = classid;
    }

    public Long getGrade()
    {
        return grade;
    }

    public void setGrade(Long grade)
    {
        this.grade = grade;
    }

    public Long getClassno()
    {
        return classno;
    }

    public void setClassno(Long classno)
    {
        this.classno = classno;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getIdentify()
    {
        return identify;
    }

    public void setIdentify(String identify)
    {
        this.identify = identify;
    }

    public Integer getPushStatus()
    {
        return pushStatus;
    }

    public void setPushStatus(Integer pushStatus)
    {
        this.pushStatus = pushStatus;
    }

    public Integer getPersonInfoVisible()
    {
        return personInfoVisible;
    }

    public void setPersonInfoVisible(Integer personInfoVisible)
    {
        this.personInfoVisible = personInfoVisible;
    }

    public String getCourse()
    {
        return course;
    }

    public void setCourse(String course)
    {
        this.course = course;
    }

    public Long getJoinAudit()
    {
        return joinAudit;
    }

    public void setJoinAudit(Long joinAudit)
    {
        this.joinAudit = joinAudit;
    }

    public String getSchoolTitle()
    {
        return schoolTitle;
    }

    public void setSchoolTitle(String schoolTitle)
    {
        this.schoolTitle = schoolTitle;
    }

    public int getType()
    {
        return type;
    }

    /**
     * type is a primitive int with no range check, so any value passed here is kept as given.
     */
    public void setType(int type)
    {
        this.type = type;
    }

    public String getHeadPortrait()
    {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait)
    {
        this.headPortrait = headPortrait;
    }

    public void setKids(ArrayList<ChildBean.Child> mKids){
        this.kids = mKids;
    }

    public ArrayList<ChildBean.Child> getKids(){
        return kids;
    }



}
