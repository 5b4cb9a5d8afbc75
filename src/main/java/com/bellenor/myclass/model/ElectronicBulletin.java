/*
 * Bulletin model that sorts by id and turns its comma-separated room id string into readable room
 * names. parseToClassroomList reads ebClassLs and fills classroomList from the room map passed in.
 * For the list to match, it has to run after ebClassLs is set, and again whenever ebClassLs
 * changes. compareTo puts larger ids first.
 */
package com.bellenor.myclass.model;

import android.text.TextUtils;

import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** 电子公告 */
public class ElectronicBulletin implements Serializable, Comparable<ElectronicBulletin>
{
    private long id;

    private String ebTitle;

    private String ebTime;

    private String ebName;

    private String ebClassLs;

    private String imageUrl;

    private String content;

    // 是否准备发布
    private boolean isPublish;

    /**
     * Starts empty rather than null. setClassroomList can replace it with any list, including
     * null, and parseToClassroomList handles null by creating a new list.
     */
    private ArrayList<String> classroomList = new ArrayList<>();

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getEbTitle()
    {
        return ebTitle;
    }

    public void setEbTitle(String ebTitle)
    {
        this.ebTitle = ebTitle;
    }

    public String getEbTime()
    {
        return ebTime;
    }

    public void setEbTime(String ebTime)
    {
        this.ebTime = ebTime;
    }

    public String getEbName()
    {
        return ebName;
    }

    public void setEbName(String ebName)
    {
        this.ebName = ebName;
    }

    public String getEbClassLs()
    {
        return ebClassLs;
    }

    public void setEbClassLs(String ebClassLs)
    {
        this.ebClassLs = ebClassLs;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public boolean isPublish()
    {
        return isPublish;
    }

    public void setPublish(boolean publish)
    {
        isPublish = publish;
    }

    @Override
    public int compareTo(ElectronicBulletin another)
    {
        // Orders by id, descending. For ids 9 and 4 the difference is 5, so 9 returns -1 and sorts
        // before 4; equal ids return 0. A null argument also returns -1.
        if (null != another)
        {
            long thisValue = this.getId();
            long anotherValue = another.getId();

            long result = thisValue - anotherValue;
            if (result > 0)
            {
                return -1;
            }
            else if (result == 0)
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
        return -1;
    }

    /**
     * 根据转换关系表将 <code>ebClassLs</code> 中的 roomId 转换成可读的教室名
     */
    public void parseToClassroomList(HashMap<String, RongboTeacherLoginInfo.Room> roomArray)
    {
        // Reuses the existing list when there is one, so a reference obtained earlier from
        // getClassroomList sees the new names.
        if (classroomList == null)
        {
            classroomList = new ArrayList<String>();
        }
        else
        {
            classroomList.clear();
        }
        // A null or empty ebClassLs leaves the list empty.
        if (!TextUtils.isEmpty(ebClassLs))
        {
            // For "12,15" the split gives two ids. Each one is looked up in roomArray, and its
            // room name is appended in the same order. Every id must be a key of roomArray,
            // because the Room found is used directly.
            String[] strAry = ebClassLs.split(",");
            for (int i = 0; i < strAry.length; i++)
            {
                classroomList.add(roomArray.get(strAry[i]).getName());
            }
        }
    }

    public ArrayList<String> getClassroomList()
    {
        return classroomList;
    }

    public void setClassroomList(ArrayList<String> classroomList)
    {
        this.classroomList = classroomList;
    }

    @Override
    public String toString()
    {
        return "ElectronicBulletin{" + "id=" + id + ", ebTitle='" + ebTitle + '\'' + ", ebTime='" + ebTime + '\''
                + ", ebName='" + ebName + '\'' + ", ebClassLs='" + ebClassLs + '\'' + ", imageUrl='" + imageUrl + '\''
                + ", content='" + content + '\'' + ", isPublish=" + isPublish + '}';
    }
}
