/*
 * Holds a list of notice drafts, and for each draft its send settings, the raw attachment JSON
 * text (attach_list) and three typed attachment lists built from it. A draft is filled through
 * setters or the ten-argument constructor. parseStrToList then reads attach_list and sorts each
 * entry by fileType into image, voice or office lists, tagging each with the draft's current
 * noticeid. Until parseStrToList or a setter stores a list, the list getters return a new empty
 * list, so set attach_list and noticeid before parsing. equals and hashCode use noticeid alone.
 */
package com.bellenor.myclass.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps the drafts as one model object; mBeans starts as an empty list, so getmBeans gives null
 * only if setmBeans was handed null.
 */
public class NoticeDraftBean extends BaseModel {

	private static final long serialVersionUID = 1L;
	private ArrayList<NoticeDraft> mBeans = new ArrayList<NoticeDraft>();

	/**
	 * Returns the live list, not a copy, so callers that add or remove drafts change this bean's
	 * contents.
	 */
	public ArrayList<NoticeDraft> getmBeans() {
		return mBeans;
	}

	public void setmBeans(ArrayList<NoticeDraft> mBeans) {
		this.mBeans = mBeans;
	}

	@Override
	public String toString() {
		// Each draft is printed through NoticeDraft.toString, which leaves out attach_list and the
		// parsed attachment lists.
		return "NoticeDraftBean{" +
				"mBeans=" + mBeans +
				'}';
	}

	/**
	 * One notice draft, made of scalar fields as strings or boxed numbers, the raw attach_list
	 * text, and three lists derived from it by parseStrToList.
	 */
	public static class NoticeDraft implements Serializable {

		private static final long serialVersionUID = 1L;

		private long id;
		/**
		 * Boxed, so it can be null; it is the only key for equals and hashCode and is copied into
		 * every attachment parseStrToList builds.
		 */
		private Integer noticeid;

		private String content = "";
		private String receiverInfo = "";
		private String sendStatus = "";
		private String scheduleTime = "";
		/**
		 * attachNum is stored as given and is never compared with the number of entries
		 * parseStrToList finds in attach_list.
		 */
		private Integer attachNum;
		private String sendType = "1";
		private String createTime = "";
		private String limitGroup = "0";
		private String limitGender = "0";
		private String receiver_list = "";
		private String attach_list = "";// string表示 服务器返回的 数据

		/**
		 * Null until parseStrToList or a setter assigns them; the getters hide that null by
		 * returning a fresh empty list.
		 */
		private ArrayList<ImgAttach> attaches;
		private ArrayList<VoiceAttach> voiceAttaches;
		private ArrayList<OfficeAttach> officeAttaches;

		public String getLimitGroup() {
			return limitGroup;
		}

		public void setLimitGroup(String limitGroup) {
			this.limitGroup = limitGroup;
		}

		public String getLimitGender() {
			return limitGender;
		}

		public void setLimitGender(String limitGender) {
			this.limitGender = limitGender;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getSendType() {
			return sendType;
		}

		public void setSendType(String sendType) {
			this.sendType = sendType;
		}

		/**
		 * Leaves noticeid and attachNum null and the string fields at their defaults; the
		 * attachment lists stay unset until parseStrToList or a setter runs.
		 */
		public NoticeDraft() {
		}

		/**
		 * Copies ten values as given, with no null checks, so a null string here replaces the
		 * empty default. limitGroup, limitGender and receiver_list are not parameters and keep
		 * their defaults, and attach_list is stored but not parsed.
		 */
		public NoticeDraft(long id, Integer noticeid, String content,
						   String sendStatus, String scheduleTime, String receiverInfo,
						   Integer attachNum, String sendType, String createTime, String attach_list) {
			super();
			this.id = id;
			this.noticeid = noticeid;
			this.content = content;
			this.receiverInfo = receiverInfo;
			this.sendStatus = sendStatus;
			this.scheduleTime = scheduleTime;
			this.attachNum = attachNum;
			this.sendType = sendType;
			this.createTime = createTime;
			this.attach_list = attach_list;
		}

		public String getScheduleTime() {
			return scheduleTime;
		}

		public void setScheduleTime(String scheduleTime) {
			this.scheduleTime = scheduleTime;
		}

		@Override
		public boolean equals(Object o) {

			if (o instanceof NoticeDraft && o != null) {
				NoticeDraft a = (NoticeDraft) o;
				// Compares only noticeid, so two drafts with different content but the same
				// noticeid, say 42, count as the same draft for List.contains or remove.
				return this.noticeid.equals(a.noticeid);
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			// Matches equals by hashing noticeid alone; a null noticeid hashes to 0.
			return noticeid == null ? 0 : noticeid.hashCode();
		}

		@Override
		public String toString() {
			return "NoticeDraft{" +
					"id=" + id +
					", noticeid=" + noticeid +
					", content='" + content + '\'' +
					", receiverInfo='" + receiverInfo + '\'' +
					", sendStatus='" + sendStatus + '\'' +
					", scheduleTime='" + scheduleTime + '\'' +
					", attachNum=" + attachNum +
					", sendType='" + sendType + '\'' +
					", createTime='" + createTime + '\'' +
					", limitGroup='" + limitGroup + '\'' +
					", limitGender='" + limitGender + '\'' +
					", receiver_list='" + receiver_list + '\'' +
					'}';
		}

		/*
		 * 根据 attach_list 解析附件列表
		 */
		public void parseStrToList() {

			// New lists are made before any parsing, so each call replaces the results of the
			// previous one instead of appending to them.
			attaches = new ArrayList<ImgAttach>();
			voiceAttaches = new ArrayList<VoiceAttach>();
			officeAttaches = new ArrayList<OfficeAttach>();

			try {
				// TextUtils.isEmpty is true for null as well as an empty string, so a draft with
				// no attach_list ends with three empty lists rather than null ones.
				if (!TextUtils.isEmpty(attach_list)) {

					JSONArray mAttachAry = new JSONArray(attach_list);
					for (int j = 0; j < mAttachAry.length(); j++) {
						try {
						JSONObject mObj = mAttachAry.getJSONObject(j);
						// fileType picks the target list: 1 for images, 2 for voice, 3 for office
						// files, and any other number is passed over without error. Example:
						// [{fileType:2, attachid:7, file:...}] yields one VoiceAttach with id 7
						// and empty image and office lists.
						int fileType = mObj.getInt("fileType");
						switch (fileType) {
							case 1:
								ImgAttach attach = new ImgAttach();
								attach.setAttachId(mObj.getInt("attachid"));
								// Uses noticeid as it is when this method runs, so set it first; a
								// later setNoticeid does not update attachments already built.
								attach.setNoticeId(noticeid);
								attach.setAttachUrl(mObj.getString("file"));
								attach.setThumbnail(mObj.getString("thumbnail"));
								// Every attachment kind is given type 1 here, whatever its
								// fileType.
								attach.setType(1);
								attaches.add(attach);
								break;
							case 2:
								VoiceAttach mVoiceAttach = new VoiceAttach();
								mVoiceAttach.setAttachId(mObj.getInt("attachid"));
								mVoiceAttach.setNoticeId(noticeid);
								mVoiceAttach.setAttachUrl(mObj.getString("file"));
								mVoiceAttach.setType(1);
								voiceAttaches.add(mVoiceAttach);
								break;

							case 3:
								OfficeAttach mOfficeAttach = new OfficeAttach();
								mOfficeAttach.setAttachId(mObj.getInt("attachid"));
								mOfficeAttach.setNoticeId(noticeid);
								mOfficeAttach.setAttachUrl(mObj.getString("file"));
								// Office entries also need fileName and image entries need
								// thumbnail; getString throws on a missing key, while voice
								// entries need only attachid and file.
								mOfficeAttach.setFileName(mObj.getString("fileName"));
								mOfficeAttach.setType(1);
								officeAttaches.add(mOfficeAttach);
								break;
							default:
								break;
						}
						} catch (Exception e) {
							// A missing key or bad entry skips only that entry; the others are kept.
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				// An attach_list that is not a JSON array leaves the lists empty, and nothing
				// reaches the caller.
				e.printStackTrace();
			}
		}

		public String getReceiver_list() {
			return receiver_list;
		}

		public String getAttach_list() {
			return attach_list;
		}

		public void setAttach_list(String attach_list) {
			this.attach_list = attach_list;
		}

		public Integer getAttachNum() {
			return attachNum;
		}

		public void setAttachNum(Integer attachNum) {
			this.attachNum = attachNum;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public Integer getNoticeid() {
			return noticeid;
		}

		public void setNoticeid(Integer noticeid) {
			this.noticeid = noticeid;
		}

		public String getReceiverInfo() {
			return receiverInfo;
		}

		public void setReceiverInfo(String receiverInfo) {
			this.receiverInfo = receiverInfo;
		}

		public String getSendStatus() {
			return sendStatus;
		}

		public void setSendStatus(String sendStatus) {
			this.sendStatus = sendStatus;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

		public void setReceiver_list(String receiver) {
			this.receiver_list = receiver;
		}

		/**
		 * While attaches is null this returns a new empty list each time, so items added to that
		 * returned list are not kept; use setImgAttaches or parseStrToList to store one.
		 */
		public ArrayList<ImgAttach> getImgAttaches() {
			return attaches == null ? new ArrayList<ImgAttach>() : attaches;
		}

		public void setImgAttaches(ArrayList<ImgAttach> imgAttaches) {
			this.attaches = imgAttaches;
		}

		public ArrayList<VoiceAttach> getVoiceAttaches() {
			return voiceAttaches == null ? new ArrayList<VoiceAttach>()
					: voiceAttaches;
		}

		public void setVoiceAttaches(ArrayList<VoiceAttach> voiceAttaches) {
			this.voiceAttaches = voiceAttaches;
		}

		/**
		 * Same fallback as the other list getters: a fresh empty list while the field is null,
		 * otherwise the stored list itself.
		 */
		public ArrayList<OfficeAttach> getOfficeAttaches() {
			return officeAttaches == null ? new ArrayList<OfficeAttach>()
					: officeAttaches;
		}

		public void setOfficeAttaches(ArrayList<OfficeAttach> officeAttaches) {
			this.officeAttaches = officeAttaches;
		}
	}
}
