/*
 * Selection states for group items: none, partial or all.
 */
package com.bellenor.myclass.module.notice.contact;

/**
 * 类描述：状态码类<br>
 * 
 */
public interface Status {
	public static final int STATUS_NONE = 0;

	public static final int STATUS_PART = 1;

	public static final int STATUS_ALL = 2;
}
