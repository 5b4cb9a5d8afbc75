/*
 * Holds one row of a message list: a nullable local id, a type, an external id, display texts, an
 * unread count, a status, pin data and a student id string. isTop and topTime are independent
 * fields, so code that pins or unpins a row should set both.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 消息列表中的一条消息
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	// 表id，由数据库生成
	private Long id;
	// 消息类型
	private int type;
	// 外部id（班级、用户等，随类型而定）
	private long exMsgId;
	private String title;
	// 摘要
	private String exMsgContent;
	private String iconUrl;
	// 更新时间
	private String date;
	// 未读数
	private int unRead;
	private int status;
	// 1为置顶
	private int isTop;
	// 置顶时间
	private long topTime;
	// 认证消息的学生id
	private String studentID;

	public Message() {
	}

	/**
	 * Takes a nullable Long, then type and exMsgId, then four Strings ending with date. Three
	 * adjacent ints follow, unRead, status and isTop, which compile silently if swapped, and then
	 * topTime and studentID.
	 */
	public Message(Long id, int type, long exMsgId, String title, String exMsgContent, String iconUrl, String date, int unRead, int status, int isTop, long topTime, String studentID) {
		this.id = id;
		this.type = type;
		this.exMsgId = exMsgId;
		this.title = title;
		this.exMsgContent = exMsgContent;
		this.iconUrl = iconUrl;
		this.date = date;
		this.unRead = unRead;
		this.status = status;
		this.isTop = isTop;
		this.topTime = topTime;
		this.studentID = studentID;
	}

	/**
	 * Null until an id is assigned, and unboxing it into a long throws NullPointerException.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getExMsgId() {
		return exMsgId;
	}

	public void setExMsgId(long exMsgId) {
		this.exMsgId = exMsgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExMsgContent() {
		return exMsgContent;
	}

	public void setExMsgContent(String exMsgContent) {
		this.exMsgContent = exMsgContent;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	/**
	 * topTime is a long compared numerically, while date is a String compared as text, so the two
	 * sort differently.
	 */
	public long getTopTime() {
		return topTime;
	}

	public void setTopTime(long topTime) {
		this.topTime = topTime;
	}

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}
}
