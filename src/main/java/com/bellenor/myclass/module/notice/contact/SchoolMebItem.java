package com.bellenor.myclass.module.notice.contact;

/**
 * 类描述：学校通讯录成员的勾选状态<br>
 * key与收件人标识（{@link Contact#getIds()}）同构。
 */
public class SchoolMebItem {
	/** 唯一标识 */
	private String key;
	/** 显示名称 */
	private String title;
	/** 是否勾选 */
	private boolean isChecked;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
