/*
 * Describes one contact group: its id, its title, a member count and the list of GpContact
 * entries. All of these are set through setters and printed together by toString.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactGroupBean extends BaseModel implements Serializable
{
    private static final long serialVersionUID = 1L;
    private long groupId;

    private String groupTitle;

    /**
     * Stored independently of gpContacts. Nothing here derives it from the list size, so setting
     * gpContacts leaves this value as it was.
     */
    private int memberNum;

    /**
     * Null until setGpContacts is called, and the getter returns the same list reference that was
     * set.
     */
    private ArrayList<GpContact> gpContacts;

    public long getGroupId()
    {
        return groupId;
    }

    public void setGroupId(long groupId)
    {
        this.groupId = groupId;
    }

    public String getGroupTitle()
    {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle)
    {
        this.groupTitle = groupTitle;
    }

    public ArrayList<GpContact> getGpContacts()
    {
        return gpContacts;
    }

    public void setGpContacts(ArrayList<GpContact> gpContacts)
    {
        this.gpContacts = gpContacts;
    }

    @Override
    public String toString()
    {
        return "ContactGroupBean{" + "groupId=" + groupId + ", groupTitle='" + groupTitle + '\'' + ", memberNum="
                + memberNum + ", gpContacts=" + gpContacts + '}';
    }

    public int getMemberNum()
    {
        return memberNum;
    }

    public void setMemberNum(int memberNum)
    {
        this.memberNum = memberNum;
    }
}
