/*
 * A serializable result with one extra field; noticeId reads 0 until setNoticeId is called, since
 * an int field has no null state.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 发送通知的返回结果，带新通知的id
 */
public class NotificationSendBean extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 通知id */
	private int noticeId;

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}
}
