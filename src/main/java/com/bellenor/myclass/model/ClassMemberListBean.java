/*
 * Wraps a single HashMap from an Integer key to the ClassMember list for that key. The map is null
 * until setMap is called, and getMap returns the stored reference itself, so lookups of absent
 * keys yield null.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** 班级成员列表概要信息（身份，对应的列表数据）*/
public class ClassMemberListBean extends BaseModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    private HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>> map;

    public HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>> getMap()
    {
        return map;
    }

    public void setMap(HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>> map)
    {
        this.map = map;
    }

    @Override
    public String toString()
    {
        return "ClassMemberListBean [map=" + map + "]";
    }

}
