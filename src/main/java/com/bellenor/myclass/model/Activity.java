/*
 * Serializable record of one activity with a database id, title, image address, page address and
 * creation time. It is built either empty and filled by setters, or all at once by the
 * five-argument constructor.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 活动
 */
public class Activity implements Serializable {

	private static final long serialVersionUID = 1L;

	// 表id，由数据库生成
	private Long id;
	private String title;
	private String imageUrl;
	// 活动页面地址
	private String visitUrl;
	private String createTime;

	/**
	 * No-argument constructor for code that fills the fields with setters.
	 */
	public Activity() {
	}

	/**
	 * Arguments follow field order, and id may be null before the row is stored.
	 */
	public Activity(Long id, String title, String imageUrl, String visitUrl, String createTime) {
		this.id = id;
		this.title = title;
		this.imageUrl = imageUrl;
		this.visitUrl = visitUrl;
		this.createTime = createTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVisitUrl() {
		return visitUrl;
	}

	public void setVisitUrl(String visitUrl) {
		this.visitUrl = visitUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
