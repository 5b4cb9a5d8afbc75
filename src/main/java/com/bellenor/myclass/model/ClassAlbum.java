/*
 * Holds one class-album entry: class, album and sender ids, several display strings, a cover, an
 * unread count and two boolean role flags. It is filled either field by field through setters or
 * in one call by the thirteen-argument constructor. The boolean accessors use the get prefix, as
 * getIsTeacher and getIsAdmin, so tools that look for isTeacher-style getters will not find them.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 班级相册的班级
 */
public class ClassAlbum implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These ids are ints here, while ClassMessage stores its class id as a long, so moving an id
	 * between the two needs a cast.
	 */
	private int classid;
	private int albumid;
	private int senderid;
	// 班级名
	private String title;
	private String icon;
	private String content;
	private String summary;
	/**
	 * Stored as a plain string, so ordering albums by time compares text, not parsed dates.
	 */
	private String sendTime;
	// 发送者名字
	private String displayName;
	// 相册封面
	private String cover;
	// 未读数
	private int unread;
	private boolean isTeacher;
	private boolean isAdmin;

	public ClassAlbum() {
	}

	/**
	 * Parameters run three ints, seven Strings, an int, then two booleans. Same-typed neighbours
	 * can be swapped without a compile error, so keep the declared order.
	 */
	public ClassAlbum(int classid, int albumid, int senderid, String title, String icon, String content, String summary, String sendTime, String displayName, String cover, int unread, boolean isTeacher, boolean isAdmin) {
		this.classid = classid;
		this.albumid = albumid;
		this.senderid = senderid;
		this.title = title;
		this.icon = icon;
		this.content = content;
		this.summary = summary;
		this.sendTime = sendTime;
		this.displayName = displayName;
		this.cover = cover;
		this.unread = unread;
		this.isTeacher = isTeacher;
		this.isAdmin = isAdmin;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public int getAlbumid() {
		return albumid;
	}

	public void setAlbumid(int albumid) {
		this.albumid = albumid;
	}

	public int getSenderid() {
		return senderid;
	}

	public void setSenderid(int senderid) {
		this.senderid = senderid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public boolean getIsTeacher() {
		return isTeacher;
	}

	public void setIsTeacher(boolean isTeacher) {
		this.isTeacher = isTeacher;
	}

	public boolean getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
}
