/*
 * Shared constants for message models: long ID_* codes, the two read-state values and int Type_*
 * codes. The class is declared abstract but adds no abstract methods, so only its subclasses can
 * be created, and each of them inherits BaseModel's response fields.
 */
package com.bellenor.myclass.model;

public abstract class BaseMessage extends  BaseModel{
	private static final long serialVersionUID = 1L;
	public static final long ID_NOTICE = 1;
    public static final long ID_SYSTEM =2;
    public static final long ID_SCORE = 4;
    public static final long ID_ENTRY_NOTICE = 5;
    public static final long ID_PAY = 6;

    /**
     * Read state is 1 once read and 0 while unread. Both are long, like the ID_* codes, while the
     * Type_* codes below are int.
     */
    public static final long READ_STATUS_DO = 1;//以读状态
    public static final long READ_STATUS_UN = 0;//未读状态

    public static final int Type_System=0;
    public static final int Type_Private=5;//私信
    public static final int Type_Notice=3;//通知
    public static final int Type_Score=4;
    public static final int Type_Entry_Notice=9;//入学通知
    public static final int Type_Class = 10;
    public static final int Type_Elective = 11;//选修课
    public static  final int Type_Pay = 12; //缴费
    public static final int Type_Bureau_Of_Education = 13;
    public static final int Type_Class_Album = 14;

    public static final int Type_School = 7;//学校
    public static final int Type_Group = 101;//群组
}
