/*
 * Response wrapping a list of school news items, each a nested SchoolMessage that implements
 * Serializable on its own. msgList starts as an empty LinkedList, so getMsgList returns null only
 * if setMsgList was given null.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 学校消息列表
 */
public class SchoolMessageBean extends BaseModel {

	/**
	 * Starting with an empty list lets callers iterate or append without a null check; the setter
	 * replaces the list object itself rather than copying it.
	 */
	private LinkedList<SchoolMessage> msgList = new LinkedList<SchoolMessage>();

	public LinkedList<SchoolMessage> getMsgList() {
		return msgList;
	}

	public void setMsgList(LinkedList<SchoolMessage> msgList) {
		this.msgList = msgList;
	}

	/**
	 * 学校消息
	 */
	public static class SchoolMessage implements Serializable {

		private static final long serialVersionUID = 1L;

		private long newsid;
		private long schoolId;
		private String title;
		private String createTime;
		private String summary;
		private String imageUrl;
		// 详情页地址
		private String newsUrl;

		public SchoolMessage() {
		}

		/**
		 * All-field constructor; arguments are assigned in declaration order, with newsid first
		 * and newsUrl last.
		 */
		public SchoolMessage(long newsid, long schoolId, String title, String createTime, String summary, String imageUrl, String newsUrl) {
			this.newsid = newsid;
			this.schoolId = schoolId;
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

		public long getSchoolId() {
			return schoolId;
		}

		public void setSchoolId(long schoolId) {
			this.schoolId = schoolId;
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
}
