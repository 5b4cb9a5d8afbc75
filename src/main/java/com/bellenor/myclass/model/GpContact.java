/*
 * Inherits every field and accessor from FrequentMember and adds none.
 */
package com.bellenor.myclass.model;

/**
 * 通讯录分组里的一个成员，与常用联系人分组的成员字段相同
 */
public class GpContact extends FrequentMember {
	private static final long serialVersionUID = 1L;
}
