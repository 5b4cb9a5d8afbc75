/*
 * Carries one fee-bill push message as a Serializable bean, so it can be attached to a broadcast
 * Intent. dataId is the value used to match the message to a bill, and the remaining fields are
 * display data and an unread marker.
 */
package com.bellenor.myclass.push.model;

import java.io.Serializable;

/**
 * 缴费推送消息：MCPushReceiver 从推送内容解析后随广播发出，PayInfoListActivity 按 dataId 找到对应的缴费单。
 */
public class PushPayBean implements Serializable {

	/**
	 * Set explicitly so that serialized instances do not depend on a UID derived from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	private int type;
	/**
	 * A long, so it can hold the full bill id range without truncation.
	 */
	private long dataId;
	private String content;
	private String title;
	private String createTime;
	private String icon;
	private int unRead;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}
}
