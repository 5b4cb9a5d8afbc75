/*
 * Holds one class news item with a local row id, its news and class ids, a title, a time string, a
 * summary and two address strings.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 班级消息
 */
public class ClassMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	// 表id，由数据库生成
	private Long id;
	/**
	 * Separate from id; nothing here keeps the local row id and newsid in step.
	 */
	private long newsid;
	private long clsId;
	private String title;
	private String createTime;
	private String summary;
	private String imageUrl;
	// 详情页地址
	private String newsUrl;

	public ClassMessage() {
	}

	/**
	 * Takes a nullable Long, then newsid and clsId as two adjacent longs, then five Strings.
	 * Swapping the two longs compiles silently.
	 */
	public ClassMessage(Long id, long newsid, long clsId, String title, String createTime, String summary, String imageUrl, String newsUrl) {
		this.id = id;
		this.newsid = newsid;
		this.clsId = clsId;
		this.title = title;
		this.createTime = createTime;
		this.summary = summary;
		this.imageUrl = imageUrl;
		this.newsUrl = newsUrl;
	}

	/**
	 * Null until assigned, and unboxing it into a long throws NullPointerException.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getNewsid() {
		return newsid;
	}

	public void setNewsid(long newsid) {
		this.newsid = newsid;
	}

	public long getClsId() {
		return clsId;
	}

	public void setClsId(long clsId) {
		this.clsId = clsId;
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

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}
}
