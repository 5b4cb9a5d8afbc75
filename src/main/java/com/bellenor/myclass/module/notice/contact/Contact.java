/*
 * Carries one notice recipient as a Serializable bean, so a list of recipients can travel as an
 * Intent extra. It pairs the recipient id string with a display title, an avatar address and a
 * dialog selection flag, all behind plain accessors.
 */
package com.bellenor.myclass.module.notice.contact;

import java.io.Serializable;

/**
 * 类描述：联系人<br>
 * 通知收件人（ids为收件人标识，title为显示名称，随Intent以"Contacts"传递）。
 */
public class Contact implements Serializable {
	/**
	 * Set explicitly so that Java serialization does not derive the UID from the class shape,
	 * which would change whenever fields change.
	 */
	private static final long serialVersionUID = 1L;

	/** 收件人标识，如"学校id_班级id"、"学校id_0_分组id_用户id" */
	private String ids;
	/** 收件人名称 */
	private String title;
	/** 头像地址 */
	private String headPortrait;
	/** 收件人对话框中是否勾选 */
	private boolean isSelected;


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
}
