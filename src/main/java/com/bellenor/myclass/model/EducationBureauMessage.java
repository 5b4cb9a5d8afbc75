/*
 * Holds one education bureau news item, shaped like ClassMessage but with no local row id and with
 * ebid where ClassMessage has clsId.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 教育局消息
 */
public class EducationBureauMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private long newsid;
	private long ebid;
	private String title;
	/**
	 * Kept as text, so sorting items by time compares strings unless the caller parses them.
	 */
	private String createTime;
	private String summary;
	private String imageUrl;
	// 详情页地址
	private String newsUrl;

	public EducationBureauMessage() {
	}

	/**
	 * Starts with newsid, unlike ClassMessage's constructor, which begins with a row id. The
	 * adjacent longs newsid and ebid compile silently if swapped.
	 */
	public EducationBureauMessage(long newsid, long ebid, String title, String createTime, String summary, String imageUrl, String newsUrl) {
		this.newsid = newsid;
		this.ebid = ebid;
		this.title = title;
		this.createTime = createTime;
		this.summary = summary;
		this.imageUrl = imageUrl;
		this.newsUrl = newsUrl;
	}

	public long getNewsid() {
		return newsid;
	}

	public void setNewsid(long newsid) {
		this.newsid = newsid;
	}

	public long getEbid() {
		return ebid;
	}

	public void setEbid(long ebid) {
		this.ebid = ebid;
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
