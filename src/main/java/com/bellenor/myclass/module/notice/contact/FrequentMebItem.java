package com.bellenor.myclass.module.notice.contact;

/**
 * 类描述：常用联系人成员的勾选状态，字段与{@link ClassMebItem}相同
 */
public class FrequentMebItem extends ClassMebItem {
}
