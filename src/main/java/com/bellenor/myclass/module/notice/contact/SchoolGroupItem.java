package com.bellenor.myclass.module.notice.contact;

/**
 * 类描述：学校通讯录分组的选择状态，字段与{@link ClassGroupItem}相同
 */
public class SchoolGroupItem extends ClassGroupItem {
}
