package com.bellenor.myclass.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Selectable entry with an id, a class name and two flags; its identity is the id alone.
 */
public class EbSelection implements Serializable
{
    private String id;
    private String className;
    private boolean isChecked;      //  是否被选中
    private boolean isAdmin;        //  是否管理员

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }

    public boolean isAdmin()
    {
        return isAdmin;
    }

    @Override
    public boolean equals(Object o)
    {
        // Only id takes part in equality, through TextUtils.equals, which also treats two null ids
        // as equal. So two entries with id "7" but different className or isChecked are equal, and
        // a HashSet keeps only one of them.
        if (o instanceof EbSelection)
        {
            return TextUtils.equals(this.id, ((EbSelection)o).id);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Matches equals: a null id hashes to 0, and otherwise the result is the id's String hash.
        // The flags are left out, so toggling them never moves an entry within a hash set.
        return id == null ? 0 : id.hashCode();
    }

    public void setAdmin(boolean isAdmin)
    {
        this.isAdmin = isAdmin;
    }

    @Override
    public String toString()
    {
        return "EbSelection{" + "id='" + id + '\'' + ", className='" + className + '\'' + ", isChecked=" + isChecked
                + ", isAdmin=" + isAdmin + '}';
    }
}
