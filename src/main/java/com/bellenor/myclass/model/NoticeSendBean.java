/*
 * Models a list of sent notices, each with delivery counts (receiverNum, readNum, unConfirm),
 * scheduling and targeting fields and a raw attach_list string. NoticeSend.parseStrToList splits
 * attach_list by fileType into image, voice and office lists tagged with the notice's noticeid.
 * These list getters return the stored field, which is null until parseStrToList or a setter has
 * run, so callers must parse before reading them. Equality and hashing use noticeid alone.
 */
package com.bellenor.myclass.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息通知发送实体类
 */
public class NoticeSendBean extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and is handed out by reference through getmBeans, so caller changes affect this
	 * bean.
	 */
	private ArrayList<NoticeSend> mBeans = new ArrayList<NoticeSend>();

	public ArrayList<NoticeSend> getmBeans() {
		return mBeans;
	}

	public void setmBeans(ArrayList<NoticeSend> mBeans) {
		this.mBeans = mBeans;
	}

	@Override
	public String toString() {
		// Relies on NoticeSend.toString for each entry, which omits readNum, receiverNum,
		// attach_list and the attachments.
		return "NoticeSendBean [mBeans=" + mBeans + "]";
	}

	/**
	 * One sent notice, holding its counters, send settings and attachments.
	 */
	public static class NoticeSend implements Serializable {

		private static final long serialVersionUID = 1L;

		private long id;
		private Integer noticeid;

		private String content = "";
		private String sendTime = "";
		private String receiverInfo = "";
		private String sendStatus = "";
		private String receiver_list = "";
		private String scheduleTime = "";
		/**
		 * unConfirm and receiverNum start at 0, and readNum as a primitive does too, while
		 * attachNum stays null until set.
		 */
		private Integer unConfirm = 0;

		/**
		 * These defaults survive the twelve-argument constructor, which does not take sendType,
		 * createTime, limitGroup, limitGender or receiver_list.
		 */
		private String sendType = "1";
		private String createTime = "";
		private String limitGroup = "0";
		private String limitGender = "0";
		private String attach_list = "";// string表示 服务器返回的 数据

		private int receiverNum = 0;
		private Integer attachNum;

		private int readNum;

		/**
		 * No default value: these stay null until parseStrToList or a setter assigns them, and the
		 * getters below return them as they are.
		 */
		private ArrayList<ImgAttach> attaches;
		private ArrayList<VoiceAttach> voiceAttaches;
		private ArrayList<OfficeAttach> officeAttaches;

		public NoticeSend() {
		}

		/**
		 * Copies twelve values without checks; id, readNum and receiverNum are unboxed from
		 * wrapper types into primitives. attach_list is stored but not parsed.
		 */
		public NoticeSend(Long id, Integer noticeid, String content,
						  String sendTime, String sendStatus, String scheduleTime,
						  String receiverInfo, Integer unConfirm, Integer attachNum,
						  Integer readNum, String attach_list,Integer receiverNum) {
			super();
			this.id = id;
			this.noticeid = noticeid;
			this.content = content;
			this.sendTime = sendTime;
			this.sendStatus = sendStatus;
			this.scheduleTime = scheduleTime;
			this.receiverInfo = receiverInfo;
			this.unConfirm = unConfirm;
			this.attachNum = attachNum;
			this.readNum = readNum;
			this.attach_list = attach_list;
			this.receiverNum = receiverNum;
		}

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

		public String getScheduleTime() {
			return scheduleTime;
		}

		public void setScheduleTime(String scheduleTime) {
			this.scheduleTime = scheduleTime;
		}

		@Override
		public String toString() {
			return "NoticeSend [id=" + id + ", noticeid=" + noticeid
					+ ", content=" + content + ", sendTime=" + sendTime
					+ ", receiverInfo=" + receiverInfo + ", sendStatus="
					+ sendStatus + ", receiver_list=" + receiver_list
					+ ", scheduleTime=" + scheduleTime + ", unConfirm="
					+ unConfirm + ", attachNum=" + attachNum + ", sendType="
					+ sendType + ", createTime=" + createTime + ", limitGroup="
					+ limitGroup + ", limitGender=" + limitGender + "]";
		}

		@Override
		public boolean equals(Object o) {

			if (o instanceof NoticeSend && o != null) {
				NoticeSend a = (NoticeSend) o;
				// Only noticeid decides equality; two sends with noticeid 12 and different content
				// are equal.
				return this.noticeid.equals(a.noticeid);
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			// Hashes noticeid alone to stay in step with equals; null maps to 0.
			return noticeid == null ? 0 : noticeid.hashCode();
		}

		/*
		 * 根据 attach_list 解析附件列表
		 */
		public void parseStrToList() {
			// Each call starts from new lists, so parsing twice does not double the entries.
			attaches = new ArrayList<ImgAttach>();
			voiceAttaches = new ArrayList<VoiceAttach>();
			officeAttaches = new ArrayList<OfficeAttach>();

			try {
				// With a null or empty attach_list the method ends with all three lists empty, not
				// null.
				if (!TextUtils.isEmpty(attach_list)) {
					JSONArray mAttachAry = new JSONArray(attach_list);
					for (int j = 0; j < mAttachAry.length(); j++) {
						try {
						JSONObject mObj = mAttachAry.getJSONObject(j);
						// fileType 1 goes to attaches, 2 to voiceAttaches and 3 to officeAttaches;
						// anything else is passed over. Example: three entries with fileType 1, 1
						// and 4 give two images and empty voice and office lists.
						int fileType = mObj.getInt("fileType");

						switch (fileType) {
							case 1:// 图片

								ImgAttach attach = new ImgAttach();
								attach.setAttachId(mObj.getInt("attachid"));
								// Copies the current noticeid, so set it before parsing; changing
								// it later does not reach these attachments.
								attach.setNoticeId(noticeid);
								attach.setAttachUrl(mObj.getString("file"));
								// 缩略图
								attach.setThumbnail(mObj.getString("thumbnail"));
								// Type 1 is set on every kind of attachment, not the fileType
								// value.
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
								// Only office entries read fileName; if it, file or attachid is
								// missing, that entry alone is dropped.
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
				// An attach_list that is not a JSON array leaves the lists empty, and no exception
				// reaches the caller.
				e.printStackTrace();
			}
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

		public String getReceiver_list() {
			return receiver_list;
		}

		public void setReceiver_list(String receiver_list) {
			this.receiver_list = receiver_list;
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

		public String getSendTime() {
			return sendTime;
		}

		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

		public Integer getUnConfirm() {
			return unConfirm;
		}

		public void setUnConfirm(Integer unConfirm) {
			this.unConfirm = unConfirm;
		}

		public int getReadNum() {
			return readNum;
		}

		public void setReadNum(int readNum) {
			this.readNum = readNum;
		}
		
		/**
		 * receiverNum is kept as given; nothing here checks it against readNum or unConfirm.
		 */
		public int getReceiverNum() {
			return receiverNum;
		}

		public void setReceiverNum(int receiverNum) {
			this.receiverNum = receiverNum;
		}

		public String getAttach_list() {
			return attach_list;
		}

		public void setAttach_list(String attach_list) {
			this.attach_list = attach_list;
		}

		/**
		 * Returns the field itself, which is null before parseStrToList or setImgAttaches, so
		 * callers must allow for null.
		 */
		public ArrayList<ImgAttach> getImgAttaches() {
			return attaches;
		}

		public void setImgAttaches(ArrayList<ImgAttach> attaches) {
			this.attaches = attaches;
		}

		public ArrayList<VoiceAttach> getVoiceAttaches() {
			return voiceAttaches;
		}

		public void setVoiceAttaches(ArrayList<VoiceAttach> voiceAttaches) {
			this.voiceAttaches = voiceAttaches;
		}

		/**
		 * Like the other two list getters, gives the stored list or null, with no empty fallback.
		 */
		public ArrayList<OfficeAttach> getOfficeAttaches() {
			return officeAttaches;
		}

		public void setOfficeAttaches(ArrayList<OfficeAttach> officeAttaches) {
			this.officeAttaches = officeAttaches;
		}

	}
}
