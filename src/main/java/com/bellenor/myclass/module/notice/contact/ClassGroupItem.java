/*
 * Holds the selection state of one address-book group as a key, a display title and an int status,
 * each read or set through plain accessors. SchoolGroupItem reuses these fields unchanged.
 */
package com.bellenor.myclass.module.notice.contact;

/**
 * 类描述：班级通讯录分组（教师或家长分组）的选择状态<br>
 * key与收件人标识（{@link Contact#getIds()}）同构。
 */
public class ClassGroupItem {
	/** 唯一标识 */
	private String key;
	/** 显示名称 */
	private String title;
	/** 选择状态，取值见{@link Status}：0不选，1部分选中，2全选 */
	private int status;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Any int is stored as given; nothing here limits it to the three documented values.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
