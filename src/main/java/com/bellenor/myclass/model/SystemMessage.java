/*
 * Serializable record of one system message with a full-argument constructor and plain accessors.
 * Unlike the school news item it also has a channel, an int type and a readStatus flag; the code
 * documents only 0 as unread, so other values are not defined here.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SystemMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String createTime;
	private String summary;
	private String imageUrl;
	// 详情页地址
	private String url;
	private String channel;
	private int type;
	// 0未读
	private int readStatus;

	public SystemMessage() {
	}

	/**
	 * Arguments are assigned in declaration order, from id to readStatus; passing type and
	 * readStatus swapped still compiles, since both are int.
	 */
	public SystemMessage(long id, String title, String createTime, String summary, String imageUrl, String url, String channel, int type, int readStatus) {
		this.id = id;
		this.title = title;
		this.createTime = createTime;
		this.summary = summary;
		this.imageUrl = imageUrl;
		this.url = url;
		this.channel = channel;
		this.type = type;
		this.readStatus = readStatus;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getReadStatus() {
		return readStatus;
	}

	/**
	 * Stores the value as given; nothing limits it to 0 or any other known state.
	 */
	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}
}
