package com.bellenor.myclass.module.notice.contact;

/**
 * 类描述：学校通讯录成员的勾选状态，字段与{@link ClassMebItem}相同
 */
public class SchoolMebItem extends ClassMebItem {
}
