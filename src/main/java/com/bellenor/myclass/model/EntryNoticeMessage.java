/*
 * Holds one request to join a class: the audit id, the class and user ids, the requester's name,
 * identity, phone, school and portrait, and integer states for agreement, install and chat.
 * isAgreed takes the three constants declared here, and every field is read and written through
 * plain getters and setters.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/** 入班通知 对象 */
public class EntryNoticeMessage implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * auditid and userid are primitive longs and read 0 when unset, while classid is a boxed Long
     * and reads null.
     */
    private long auditid;

    private Long classid;

    private String username;

    private String classTitle;

    private String identify;

    private String cellular;

    private String schoolName;

    private String headPortrait;

    /**
     * Compared against HAS_AGREED, UN_AGREED and HAS_REJECT. As a primitive int it defaults to 0,
     * which equals HAS_AGREED, so an object built with the no-argument constructor reads as agreed
     * until setIsAgreed is called.
     */
    private int isAgreed;

    public static final int HAS_AGREED = 0;

    public static final int UN_AGREED = 1;

    public static final int HAS_REJECT = 2;

    /**
     * install and chatOn are primitive ints with no range check, and unset values read 0.
     */
    private int install;

    private int chatOn;

    private long userid;

    public EntryNoticeMessage()
    {
        super();
    }

    /**
     * The parameter identity is stored in the field identify. isAgreed, chatOn, install and userid
     * arrive boxed and are unboxed into primitive fields, so passing null for any of them throws
     * NullPointerException.
     */
    public EntryNoticeMessage(long auditid, Long classid, String username, String classTitle, String identity,
            String headPortrait, Integer isAgreed, String cellular, String schoolName, Integer chatOn, Integer install,
            Long userid)
    {
        this.auditid = auditid;
        this.classid = classid;
        this.username = username;
        this.classTitle = classTitle;
        this.identify = identity;
        this.headPortrait = headPortrait;
        this.isAgreed = isAgreed;
        this.cellular = cellular;
        this.schoolName = schoolName;
        this.chatOn = chatOn;
        this.install = install;
        this.userid = userid;
    }

    public long getAuditid()
    {
        return this.auditid;
    }

    public void setAuditid(long auditid)
    {
        this.auditid = auditid;
    }

    public Long getClassid()
    {
        return this.classid;
    }

    public void setClassid(Long classid)
    {
        this.classid = classid;
    }

    public String getUsername()
    {
        return this.username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getClassTitle()
    {
        return this.classTitle;
    }

    public void setClassTitle(String classTitle)
    {
        this.classTitle = classTitle;
    }

    public String getIdentify()
    {
        return this.identify;
    }

    public void setIdentify(String identify)
    {
        this.identify = identify;
    }

    @Override
    public String toString()
    {
        // Prints isAgreed first and leaves out install, chatOn and userid.
        return "EntryNoticeMessage{" + "isAgreed=" + isAgreed + ", auditid=" + auditid + ", classid=" + classid
                + ", username='" + username + '\'' + ", classTitle='" + classTitle + '\'' + ", identify='" + identify
                + '\'' + ", headPortrait='" + headPortrait + '\'' + ", celluar='" + cellular + '\'' + ", schoolName='"
                + schoolName + '\'' + '}';
    }

    public String getCellular()
    {
        return cellular;
    }

    public void setCellular(String celluar)
    {
        this.cellular = celluar;
    }

    public String getSchoolName()
    {
        return schoolName;
    }

    public void setSchoolName(String schoolName)
    {
        this.schoolName = schoolName;
    }

    public int getIsAgreed()
    {
        return isAgreed;
    }

    public void setIsAgreed(int isAgreed)
    {
        this.isAgreed = isAgreed;
    }

    public String getHeadPortrait()
    {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait)
    {
        this.headPortrait = headPortrait;
    }

    public int getInstall()
    {
        return install;
    }

    public void setInstall(int install)
    {
        this.install = install;
    }

    public int getChatOn()
    {
        return chatOn;
    }

    public void setChatOn(int chatOn)
    {
        this.chatOn = chatOn;
    }

    public long getUserid()
    {
        return userid;
    }

    public void setUserid(long userid)
    {
        this.userid = userid;
    }

}
