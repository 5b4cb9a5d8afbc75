/*
 * Plain serializable holder for one contact phone number, with direct getters and setters and no
 * validation or defaults beyond Java's (0 for contactId, null for the strings).
 */
package com.bellenor.myclass.bean;

import java.io.Serializable;

/**
 * 手机通讯录里的一个号码：联系人id、显示名、号码、排序字母和号码类型
 */
public class Contact implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 联系人id */
	private long contactId;
	/** 显示名 */
	private String desplayName;
	/** 电话号码 */
	private String phoneNum;
	/** 排序用的字母 */
	private String sortKey;
	/** 号码类型（手机、住宅等） */
	private String phoneType;

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getDesplayName() {
		return desplayName;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getPhoneType() {
		return phoneType;
	}

	/** 号码类型，读取用getPhoneType */
	public void setPhontType(String phoneType) {
		this.phoneType = phoneType;
	}
}
