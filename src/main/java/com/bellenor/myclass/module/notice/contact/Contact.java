package com.bellenor.myclass.module.notice.contact;

import java.io.Serializable;

/**
 * 类描述：联系人<br>
 * 通知收件人（ids为收件人标识，title为显示名称，随Intent以"Contacts"传递）与手机通讯录联系人共用此类。
 */
public class Contact implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 收件人标识，如"学校id_班级id"、"学校id_0_分组id_用户id" */
	private String ids;
	/** 收件人名称 */
	private String title;
	/** 头像地址 */
	private String headPortrait;
	/** 收件人对话框中是否勾选 */
	private boolean isSelected;

	/** 手机通讯录中的联系人id */
	private long contactId;
	/** 手机通讯录中的显示名称 */
	private String desplayName;
	/** 电话号码 */
	private String phoneNum;
	/** 排序字母 */
	private String sortKey;
	/** 号码类型（手机、住宅等） */
	private String phoneType;

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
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

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
}
