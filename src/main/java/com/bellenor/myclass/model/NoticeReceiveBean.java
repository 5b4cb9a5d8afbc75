/*
 * Models a response of received notices: an unread count plus a list of Notice entries, each with
 * sender, school and class details and a raw attach_list string. Notice.parseStrToList turns
 * attach_list into image, voice and office attachment lists chosen by fileType, tagging each with
 * the notice's noticeid. Until it or a setter runs, the list getters return fresh empty lists.
 * Notices compare equal by nrid alone, so collections such as HashSet treat two entries with the
 * same nrid as one.
 */
package com.bellenor.myclass.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息通知响应
 */
public class NoticeReceiveBean extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * unRead is a separate count set by its setter; nothing here derives it from the isRead values
	 * of the notices in mBeans.
	 */
	private int unRead;

	/**
	 * Starts as an empty list; getmBeans returns this same list, so changes made by callers show
	 * up in this bean.
	 */
	private ArrayList<Notice> mBeans = new ArrayList<Notice>();

	public ArrayList<Notice> getmBeans() {
		return mBeans;
	}

	public void setmBeans(ArrayList<Notice> mBeans) {
		this.mBeans = mBeans;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Prints only unRead, not the notices in mBeans.
		return "NoticeReceiveBean{" +
				"unRead=" + unRead +
				'}';
	}

	/**
	 * One received notice; ids and flags such as isRead and isConfirm are strings, while install,
	 * chatOn and senderid are primitives that start at 0.
	 */
	public static class Notice implements Serializable {

		private static final long serialVersionUID = 1L;

		private long id;
		/**
		 * nrid starts as an empty string rather than null, so two freshly built Notices are equal
		 * because both nrids are empty.
		 */
		private String nrid = "";// 接受ID
		private Integer noticeid;
		private String from = "";
		/**
		 * to alone has no default and stays null until set, which toString prints as the text
		 * null.
		 */
		private String to;

		private String content = "";
		private String sendTime = "";
		private String isRead = "";
		private String isConfirm = "";
		private String headPortrait = "";
		private Integer attachNum;

		private String classid = "";
		private String classTitle = "";
		private String schoolid = "";
		private String schoolName = "";
		private String cellular = ""; // 电话号码
		private String identify = "";
		private String attach_list = "";// string表示 服务器返回的 数据
		/**
		 * Null until parseStrToList or a setter runs; the getters cover that case with new empty
		 * lists.
		 */
		private ArrayList<ImgAttach> attaches;
		private ArrayList<VoiceAttach> voiceAttaches;
		private ArrayList<OfficeAttach> officeAttaches;

		private int install = 0;
		private int chatOn = 0;
		private long senderid;//发送者id

		public Notice() {
		}

		/**
		 * Takes id, chatOn, install and senderid as wrapper types and unboxes them into primitive
		 * fields. classid, classTitle and schoolid are not parameters, so they keep their empty
		 * defaults, and attach_list is stored but not parsed.
		 */
		public Notice(Long id, Integer noticeid, String nrid, String from,
					  String to, String content, String sendTime, String isRead,
					  String isConfirm, String headPortrait, Integer attachNum,
					  String cellular, String schoolName, String identify, String attach_list, Integer chatOn,Integer install,Long senderid) {
			super();
			this.id = id;
			this.noticeid = noticeid;
			this.nrid = nrid;
			this.from = from;
			this.to = to;
			this.content = content;
			this.sendTime = sendTime;
			this.isRead = isRead;
			this.isConfirm = isConfirm;
			this.headPortrait = headPortrait;
			this.attachNum = attachNum;
			this.cellular = cellular;
			this.schoolName = schoolName;
			this.identify = identify;
			this.attach_list = attach_list;
			this.chatOn = chatOn;
			this.install = install;
			this.senderid = senderid;
		}

		public String getNrid() {
			return nrid;
		}

		public void setNrid(String nrid) {
			this.nrid = nrid;
		}

		public String getClassid() {
			return classid;
		}

		public void setClassid(String classid) {
			this.classid = classid;
		}

		public String getClassTitle() {
			return classTitle;
		}

		public void setClassTitle(String classTitle) {
			this.classTitle = classTitle;
		}

		public String getSchoolid() {
			return schoolid;
		}

		public void setSchoolid(String schoolid) {
			this.schoolid = schoolid;
		}

		public String getSchoolName() {
			return schoolName;
		}

		public void setSchoolName(String schoolName) {
			this.schoolName = schoolName;
		}

		@Override
		public String toString() {
			// Leaves out attach_list, the parsed lists, install, chatOn and senderid.
			return "Notice{" +
					"id=" + id +
					", nrid='" + nrid + '\'' +
					", noticeid=" + noticeid +
					", from='" + from + '\'' +
					", to='" + to + '\'' +
					", content='" + content + '\'' +
					", sendTime='" + sendTime + '\'' +
					", isRead='" + isRead + '\'' +
					", isConfirm='" + isConfirm + '\'' +
					", headPortrait='" + headPortrait + '\'' +
					", attachNum=" + attachNum +
					", classid='" + classid + '\'' +
					", classTitle='" + classTitle + '\'' +
					", schoolid='" + schoolid + '\'' +
					", schoolName='" + schoolName + '\'' +
					", celluar='" + cellular + '\'' +
					", identify='" + identify + '\'' +
					'}';
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof Notice && o != null) {
				Notice a = (Notice) o;
				// Identity is nrid only; noticeid, content and the rest play no part, so two
				// notices with nrid "5" match even if their noticeid values differ.
				return this.nrid.equals(a.nrid);
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			// Consistent with equals: equal nrids give equal hashes, and a null nrid gives 0.
			return nrid == null ? 0 : nrid.hashCode();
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

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getTo() {
			return to;
		}

		public void setTo(String to) {
			this.to = to;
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

		public String getIsRead() {
			return isRead;
		}

		public void setIsRead(String isRead) {
			this.isRead = isRead;
		}

		public String getIsConfirm() {
			return isConfirm;
		}

		public String getCellular() {
			return cellular;
		}

		public void setCellular(String celluar) {
			this.cellular = celluar;
		}

		public String getIdentify() {
			return identify;
		}

		public void setIdentify(String identify) {
			this.identify = identify;
		}

		public void setIsConfirm(String isConfirm) {
			this.isConfirm = isConfirm;
		}

		public String getHeadPortrait() {
			return headPortrait;
		}

		public void setHeadPortrait(String headPortrait) {
			this.headPortrait = headPortrait;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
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

		/**
		 * A null attaches yields a new list on each call, so additions to it are lost; store a
		 * list with setImgAttaches or parseStrToList.
		 */
		public ArrayList<ImgAttach> getImgAttaches() {
			return attaches == null ? new ArrayList<ImgAttach>() : attaches;
		}

		public void setImgAttaches(ArrayList<ImgAttach> imgAttaches) {
			this.attaches = imgAttaches;
		}

		/**
		 * The voice and office getters follow the same rule: the stored list when present,
		 * otherwise a throwaway empty list.
		 */
		public ArrayList<VoiceAttach> getVoiceAttaches() {
			return voiceAttaches == null ? new ArrayList<VoiceAttach>()
					: voiceAttaches;
		}

		public void setVoiceAttaches(ArrayList<VoiceAttach> voiceAttaches) {
			this.voiceAttaches = voiceAttaches;
		}

		public ArrayList<OfficeAttach> getOfficeAttaches() {
			return officeAttaches == null ? new ArrayList<OfficeAttach>()
					: officeAttaches;
		}

		public void setOfficeAttaches(ArrayList<OfficeAttach> officeAttaches) {
			this.officeAttaches = officeAttaches;
		}

		public int getInstall() {
			return install;
		}

		public void setInstall(int install) {
			this.install = install;
		}

		public int getChatOn() {
			return chatOn;
		}

		public void setChatOn(int chatOn) {
			this.chatOn = chatOn;
		}

		public long getSenderid() {
			return senderid;
		}

		/**
		 * The value is stored as given; the constructor fills senderid from its Long argument.
		 */
		public void setSenderid(long senderId) {
			this.senderid = senderId;
		}

		/*
		 * 根据 attach_list 解析附件列表
		 */
		public void parseStrToList() {
			// Replacing all three lists up front means repeated calls rebuild from attach_list
			// instead of adding duplicates.
			attaches = new ArrayList<ImgAttach>();
			voiceAttaches = new ArrayList<VoiceAttach>();
			officeAttaches = new ArrayList<OfficeAttach>();
			try {

				// A null or empty attach_list skips parsing and leaves the three new lists empty.
				if (!TextUtils.isEmpty(attach_list)) {
					JSONArray mAttachAry = new JSONArray(attach_list);
					for (int j = 0; j < mAttachAry.length(); j++) {
						try {
						JSONObject mObj = mAttachAry.getJSONObject(j);
						// Dispatches on fileType: 1 image, 2 voice, 3 office, others ignored.
						// Example: an entry {fileType:3, attachid:9, file:..., fileName:...}
						// becomes an OfficeAttach with id 9 in officeAttaches.
						int fileType = mObj.getInt("fileType");

						switch (fileType) {
							case 1:
								ImgAttach attach = new ImgAttach();
								attach.setAttachId(mObj.getInt("attachid"));
								// noticeid is read at parse time, may be null, and is the same for
								// every attachment of this notice.
								attach.setNoticeId(noticeid);
								attach.setAttachUrl(mObj.getString("file"));
								// 缩略图
								attach.setThumbnail(mObj.getString("thumbnail"));
								// Every kind is stamped type 1 regardless of fileType.
								attach.setType(1);
								attaches.add(attach);
								break;
							case 2:
								VoiceAttach mVoiceAttach = new VoiceAttach();
								mVoiceAttach.setAttachId(mObj.getInt("attachid"));
								mVoiceAttach.setNoticeId(noticeid);
								// Voice entries need only attachid and file.
								mVoiceAttach.setAttachUrl(mObj.getString("file"));
								mVoiceAttach.setType(1);
								voiceAttaches.add(mVoiceAttach);
								break;

							case 3:
								OfficeAttach mOfficeAttach = new OfficeAttach();
								mOfficeAttach.setAttachId(mObj.getInt("attachid"));
								mOfficeAttach.setNoticeId(noticeid);
								mOfficeAttach.setAttachUrl(mObj.getString("file"));
								// Office entries also need fileName; getString throws when it is
								// absent, so such an entry is skipped.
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
				// An attach_list that is not a JSON array leaves the lists empty, and the caller
				// sees no exception.
				e.printStackTrace();
			}
		}
	}


}
