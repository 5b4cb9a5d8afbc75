/*
 * Holds one notice's id, its receiver list and schedule time as plain strings, a count of
 * unconfirmed receivers, and the attachments sent with it, each an Attach. The fields start at an
 * empty string, 0 or an empty list, so their getters return non-null until a setter is handed
 * null. getAttachs returns the stored list itself, so callers that add to it change this object's
 * state.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationAttach extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer noticeId;
	private String receiver_list = "";
	private String scheduleTime = "";
	private int unConfirm = 0;
	/**
	 * Starts as an empty list; setAttachs replaces the whole reference rather than copying entries
	 * in.
	 */
	private ArrayList<Attach> attachs = new ArrayList<Attach>();
	

	public String getScheduleTime() {
		return scheduleTime;
	}

	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public String getReceiver_list() {
		return receiver_list;
	}

	public void setReceiver_list(String receiver_list) {
		this.receiver_list = receiver_list;
	}

	public Integer getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(Integer noticeId) {
		this.noticeId = noticeId;
	}

	public int getUnConfirm() {
		return unConfirm;
	}

	public void setUnConfirm(int unConfirm) {
		this.unConfirm = unConfirm;
	}

	public ArrayList<Attach> getAttachs() {
		return attachs;
	}

	public void setAttachs(ArrayList<Attach> attachs) {
		this.attachs = attachs;
	}

	@Override
	public String toString() {
		return "NotificationAttach [noticeId=" + noticeId + ", receiver_list="
				+ receiver_list + ", scheduleTime=" + scheduleTime
				+ ", attachs=" + attachs + "]";
	}

	/**
	 * One attachment of a notice; it implements Serializable on its own, so it can be written out
	 * apart from the outer object.
	 */
	public static class Attach implements Serializable {
		private static final long serialVersionUID = 1L;

		private long id;
		private long attachId;
		private String attachUrl;
		private Integer noticeId;
		private String thumbnail;
		private Integer type;
		private int fileSize;
		private String fileName;

		public Attach() {
			super();
		}
		
		/**
		 * Fills every field except fileSize and fileName, which stay at 0 and null until their
		 * setters run.
		 */
		public Attach(long id, long attachid, Integer noticeid, String fileUrl,String thumbnail, Integer type) {
			super();
			this.id = id;
			this.attachId = attachid;
			this.attachUrl = fileUrl;
			this.noticeId = noticeid;
			this.thumbnail= thumbnail;
			this.type = type;
		}

		/**
		 * Takes noticeid as an int, which is boxed into the Integer field, and sets no thumbnail,
		 * so getThumbnail returns null. It has five parameters against six above, so calls never
		 * clash between the two.
		 */
		public Attach(long id, long attachid, int noticeid, String fileUrl,
				 Integer type) {
			super();
			this.id = id;
			this.attachId = attachid;
			this.noticeId = noticeid;
			this.attachUrl = fileUrl;
			this.type = type;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		/**
		 * fileName is not part of this text.
		 */
		@Override
		public String toString() {
			return "Attach{" +
					"id=" + id +
					", attachId=" + attachId +
					", attachUrl='" + attachUrl + '\'' +
					", noticeId=" + noticeId +
					", thumbnail='" + thumbnail + '\'' +
					", type=" + type +
					", fileSize=" + fileSize +
					'}';
		}

		/**
		 * Row id of this entry, kept apart from attachId.
		 */
		public long getid() {
			return id;
		}

		public void setid(long id) {
			this.id = id;
		}

		public long getAttachId() {
			return attachId;
		}

		public void setAttachId(long attachId) {
			this.attachId = attachId;
		}

		public String getAttachUrl() {
			return attachUrl;
		}

		public void setAttachUrl(String attachUrl) {
			this.attachUrl = attachUrl;
		}

		public Integer getNoticeId() {
			return noticeId;
		}

		public void setNoticeId(Integer noticeId) {
			this.noticeId = noticeId;
		}

		public Integer getType() {
			return type;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public int getFileSize() {
			return fileSize;
		}

		public void setFileSize(int fileSize) {
			this.fileSize = fileSize;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
	}
}
