/*
 * Turns JSON responses from the server into the app's model beans, with one static method per kind
 * of response. Each method returns null for a null input. Otherwise it creates a fresh bean,
 * copies the top-level "code" into respCode and "err" into error, and only then reads the payload,
 * in most methods only when the code is the string "1". A JSONException is caught and printed, and
 * the bean is returned holding whatever was set before the read that failed. The methods share no
 * state and need no call order.
 */
package com.bellenor.myclass.api;

import android.util.Log;

import com.bellenor.myclass.bean.ClassBean;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.AddClassBean;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.CheckBean;
import com.bellenor.myclass.model.CheckVaildCodeBean;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.ClassHeadInfo;
import com.bellenor.myclass.model.ClassMemberBean;
import com.bellenor.myclass.model.ContactsBean;
import com.bellenor.myclass.model.EBureauBean;
import com.bellenor.myclass.model.EducationBureauMessage;
import com.bellenor.myclass.model.ExaminationInfoBean;
import com.bellenor.myclass.model.ImgAttach;
import com.bellenor.myclass.model.NoticeDraftBean;
import com.bellenor.myclass.model.NoticeReceiveBean;
import com.bellenor.myclass.model.NoticeSendBean;
import com.bellenor.myclass.model.NotificationAttach;
import com.bellenor.myclass.model.NotificationConfirmBean;
import com.bellenor.myclass.model.NotificationSendBean;
import com.bellenor.myclass.model.OfficeAttach;
import com.bellenor.myclass.model.SchoolMemberBean;
import com.bellenor.myclass.model.SchoolMessageBean;
import com.bellenor.myclass.model.StudentExaminationInfoBean;
import com.bellenor.myclass.model.UserBean;
import com.bellenor.myclass.model.VoiceAttach;
import com.bellenor.myclass.model.classroom.CRTeacherContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果解析器
 */
public class ResponseParser {
	/**
	 * Reads only the common status pair. respCode comes from "code" and error from "err", and each
	 * is set only when its key is present and not JSON null, so {"code":"1"} leaves error unset.
	 */
	public static BaseModel parseJSONObjectToBase(JSONObject result) {
		BaseModel mBean = null;
		if (result == null)
			return null;
		// Logs the whole response text under the tag "response" before any parsing, so a failed
		// parse can still be matched to the raw body in the log.
		Log.i("response", result.toString());
		mBean = new BaseModel();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

		} catch (JSONException e) {
			// A failure here is only printed and the bean is still returned, so callers must judge
			// success from respCode rather than from a null result.
			e.printStackTrace();
		}

		return mBean;
	}

	// 校验短信验证码
	public static CheckVaildCodeBean parseJSONObjectToCheckVaildCodeBean(
			JSONObject result) {
		// Uses the same status handling as parseJSONObjectToBase, plus the top-level "verifyid".
		// That key is read whatever the code is, so an error response that carries a verifyid
		// still fills it.
		CheckVaildCodeBean mBean = null;
		if (result == null)
			return null;
		Log.i("response", result.toString());
		mBean = new CheckVaildCodeBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}
			if (!result.isNull("verifyid")) {
				mBean.setVerifyid(result.getString("verifyid"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	// 检查版本更新
	public static CheckBean parseJSONObjectToAppInfo(JSONObject result) {
		// Version check. Unlike most methods here, the payload depends on the "new" flag rather
		// than on "code". Only when "new" is the string "1" is the "data" object read for update
		// type, version, description, download url and appid; otherwise those fields are never
		// set.
		CheckBean mBean = null;
		if (result == null)
			return null;
		Log.i("response", result.toString());
		mBean = new CheckBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if (!result.isNull("new")) {
				mBean.setIsNew(result.getString("new"));
			}
			// If "new" is "1" but "data" is absent, getJSONObject throws and the bean keeps only
			// the status and the flag. Inside "data" each of the five fields is optional.
			if ("1".equals(mBean.getIsNew())) {
				JSONObject jsonObject = result.getJSONObject("data");
				if (!jsonObject.isNull("isUpdate")) {
					// isUpdate is read as an int into setType. A non-numeric value throws here and
					// skips the later version, description, url and appid reads.
					mBean.setType(jsonObject.getInt("isUpdate"));
				}
				if (!jsonObject.isNull("version")) {
					mBean.setVersion(jsonObject.getString("version"));
				}
				if (!jsonObject.isNull("description")) {
					mBean.setContent(jsonObject.getString("description"));
				}
				if (!jsonObject.isNull("url")) {
					mBean.setDownloadUrl(jsonObject.getString("url"));
				}
				if (!jsonObject.isNull("appid")) {
					mBean.setAppid(jsonObject.getLong("appid"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	// 登录用户信息
	public static UserBean parseJSONObjectToUserInfo(JSONObject result) {
		// Login response. It fills the user profile only when "code" is "1", and reads every field
		// of "userinfo" as optional, so a missing key leaves that field unset. Unlike most parsers
		// here, it does not log the response.
		UserBean mBean = null;
		if (result == null)
			return null;
		mBean = new UserBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			// A failed login returns a bean carrying only code and err; the profile and kids stay
			// unset.
			if ("1".equals(mBean.respCode)) {
				// userinfo itself is required on success. Without it getJSONObject throws and the
				// returned bean has the status fields only.
				JSONObject jsonObject = result.getJSONObject("userinfo");
				if (!jsonObject.isNull("uid")) {
					mBean.setUid(jsonObject.getInt("uid"));
				}

				if (!jsonObject.isNull("cellular")) {
					mBean.setCellular(jsonObject.getString("cellular"));
				}

				if (!jsonObject.isNull("name")) {
					mBean.setName(jsonObject.getString("name"));
				}
				if (!jsonObject.isNull("sex")) {
					mBean.setSex(jsonObject.getString("sex"));
				}
				if (!jsonObject.isNull("email")) {
					mBean.setEmail(jsonObject.getString("email"));
				}
				if (!jsonObject.isNull("birthday")) {
					mBean.setBirthday(jsonObject.getString("birthday"));
				}
				if (!jsonObject.isNull("headPortrait")) {
					mBean.setHeadPortrait(jsonObject.getString("headPortrait"));
				}
				if (!jsonObject.isNull("pushStatus")) {
					mBean.setPushStatus(jsonObject.getInt("pushStatus"));
				}
				if (!jsonObject.isNull("dndStatus")) {
					mBean.setDndStatus(jsonObject.getInt("dndStatus"));
				}
				if (!jsonObject.isNull("personInfoVisible")) {
					mBean.setSecretStatus(jsonObject
							.getInt("personInfoVisible"));
				}

				if (!jsonObject.isNull("dndStartTime")) {
					mBean.setDndStartTime(jsonObject.getString("dndStartTime"));
				}

				if (!jsonObject.isNull("dndEndTime")) {
					mBean.setDndEndTime(jsonObject.getString("dndEndTime"));
				}

				if (!jsonObject.isNull("sessionid")) {
					mBean.setSessionid(jsonObject.getString("sessionid"));
				}

				if (!jsonObject.isNull("isTeacher")) {
					mBean.setIsTeacher(jsonObject.getString("isTeacher"));
				}

				if (!jsonObject.isNull("hasJoinClass")) {
					mBean.setHasJoinClass(jsonObject.getString("hasJoinClass"));
				}

				if (!jsonObject.isNull("loginTime")) {
					mBean.setLoginTime(jsonObject.getString("loginTime"));
				}

				if (!jsonObject.isNull("guideUrl")) {
					mBean.setGuideUrl(jsonObject.getString("guideUrl"));
				}
				if (!jsonObject.isNull("chatOn")) {
					mBean.setChatOn(jsonObject.getInt("chatOn"));
				}

				if (!jsonObject.isNull("rongboOn")) {
					mBean.setRongboOn(jsonObject.getInt("rongboOn"));
				}

				if (!jsonObject.isNull("accountid")) {
					mBean.setAccountid(jsonObject.getInt("accountid"));
				}

				if (!jsonObject.isNull("accountTitle")) {
					mBean.setAccountTitle(jsonObject.getString("accountTitle"));
				}

				// balance is the only double read here. A non-numeric value throws, so
				// hasAccountPassword and the kids list below are not filled.
				if (!jsonObject.isNull("balance")) {
					mBean.setBlance(jsonObject.getDouble("balance"));
				}

				if (!jsonObject.isNull("hasAccountPassword")) {
					mBean.setHasAccountPassword(jsonObject
							.getInt("hasAccountPassword"));
				}
				// 包含子元素的json 解析
				ArrayList<ChildBean.Child> kids;
				// Kids are built into a fresh list that is attached only after the loop ends. If
				// any kid object throws, setKids is never called and the bean has no kids list at
				// all.
				ChildBean.Child mKid;
				if (!jsonObject.isNull("kids")) {
					kids = new ArrayList<ChildBean.Child>();
					JSONArray kidsAry = jsonObject.getJSONArray("kids");
					int length = kidsAry.length();
					// Each kid field is optional as well. A kid object with none of the keys still
					// becomes a Child, so when nothing throws the list holds one Child per array
					// entry.
					for (int i = 0; i < length; i++) {
						JSONObject mkidJSON = kidsAry.getJSONObject(i);
						mKid = new ChildBean.Child();
						if (!mkidJSON.isNull("studentid")) {
							mKid.setStudentId(mkidJSON.getLong("studentid"));
						}

						if (!mkidJSON.isNull("name")) {
							mKid.setName(mkidJSON.getString("name"));
						}

						if (!mkidJSON.isNull("relation")) {
							mKid.setRelation(mkidJSON.getString("relation"));
						}

						if (!mkidJSON.isNull("headPortrait")) {
							mKid.setHeadPortrait(mkidJSON
									.getString("headPortrait"));
						}

						if (!mkidJSON.isNull("sex")) {
							mKid.setSex(mkidJSON.getString("sex"));
						}

						if (!mkidJSON.isNull("birthday")) {
							mKid.setBirthday(mkidJSON.getString("birthday"));
						}
						if (!mkidJSON.isNull("idnumber")) {
							mKid.setIdnumber(mkidJSON.getString("idnumber"));
						}

						if (!mkidJSON.isNull("vaccineno")) {
							mKid.setVaccineno(mkidJSON.getString("vaccineno"));
						}
						
						kids.add(mKid);
					}

					mBean.setKids(kids);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	// 需要加入班级提示信息
	public static ClassBean parseJSONObjectToClassInfo(JSONObject result) {
		// Class-created response. On code "1" the five fields classid, inviteParent,
		// inviteTeacher, teacherPreviewUrl and parentPreviewUrl are all required and read in that
		// order. The first one missing throws and leaves itself and every later field unset.
		ClassBean mBean = null;
		if (result == null)
			return null;
		Log.i("response", result.toString());
		mBean = new ClassBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}
            // The payload keys sit at the top level of the response, beside code and err, not
            // inside a nested object.
            if("1".equals(mBean.respCode)){
                mBean.setClassid(result.getLong("classid"));
                mBean.setInviteParent(result.getString("inviteParent"));
                mBean.setInviteTeacher(result.getString("inviteTeacher"));
                mBean.setTeacherPreviewUrl(result.getString("teacherPreviewUrl"));
                mBean.setParentPreviewUrl(result.getString("parentPreviewUrl"));
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	// 解析通讯录所有数据
	public static ContactsBean parseJSONObjectToContactsInfo(JSONObject result) {
		// Contacts tree parser. Schools sit in "data", each school has groups under "list", each
		// group has classes under "group", and each class has people under "member". Whether the
		// payload is parsed depends on "data" being present, not on the code value.
		ContactsBean mBean = null;
		if (result == null)
			return null;
		mBean = new ContactsBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}
			if (!result.isNull("data")) {
				JSONArray data = result.getJSONArray("data");
				int length = data.length();
				// Each child list is attached to its node before it is filled, but each node joins
				// its parent list only after its own children are done. A JSONException therefore
				// leaves every school finished before the failure and nothing from the school that
				// was being read.
				ArrayList<ContactsBean.SchoolBean> mBeans = new ArrayList<ContactsBean.SchoolBean>();
				mBean.setmBeans(mBeans);
				for (int i = 0; i < length; i++) {
					ContactsBean.SchoolBean sb = new ContactsBean.SchoolBean();
					JSONObject sbObject = data.getJSONObject(i);
					// Every key in the tree is required: id, school_name and list here, and
					// likewise for groups, classes and members below. One missing key drops the
					// whole school it belongs to, along with every school after it.
					sb.setId(sbObject.getInt("id"));
					sb.setSchoolName(sbObject.getString("school_name"));
					ArrayList<ContactsBean.SchoolBean.GroupBean> mGroupBeans = new ArrayList<ContactsBean.SchoolBean.GroupBean>();
					sb.setClsOrGroups(mGroupBeans);
					JSONArray groupAry = sbObject.getJSONArray("list");
					int p = groupAry.length();
					for (int d = 0; d < p; d++) {
						JSONObject gourpObject = groupAry.getJSONObject(d);
						ContactsBean.SchoolBean.GroupBean mGroupBean = new ContactsBean.SchoolBean.GroupBean();
						mGroupBean.setGpId(gourpObject.getInt("id"));
						mGroupBean.setGpTitle(gourpObject.getString("title"));
						// isTeacher is stored per group as an int. Member entries below are not
						// read for any such flag.
						mGroupBean.setIsTeacher(gourpObject.getInt("isTeacher"));
						ArrayList<ContactsBean.SchoolBean.ClsBean> mClsBeans = new ArrayList<ContactsBean.SchoolBean.ClsBean>();
						mGroupBean.setmClsBeans(mClsBeans);
						JSONArray ary = gourpObject.getJSONArray("group");
						int size = ary.length();
						for (int j = 0; j < size; j++) {
							ContactsBean.SchoolBean.ClsBean clsBean = new ContactsBean.SchoolBean.ClsBean();
							JSONObject clsObject = ary.getJSONObject(j);
							clsBean.setGpId(clsObject.getInt("id"));
							clsBean.setGpTitle(clsObject.getString("title"));
							ArrayList<ContactsBean.SchoolBean.Member> members = new ArrayList<ContactsBean.SchoolBean.Member>();
							clsBean.setMembers(members);
							JSONArray memberAry = clsObject
									.getJSONArray("member");
							int memberCount = memberAry.length();
							for (int k = 0; k < memberCount; k++) {
								ContactsBean.SchoolBean.Member member = new ContactsBean.SchoolBean.Member();
								JSONObject memberObject = memberAry
										.getJSONObject(k);
								// Each member needs all seven keys: headPortrait, name, display,
								// cellular, uid, studentid and course. For example, a member
								// without "course" throws and drops the enclosing school.
								member.setHeadProtrait(memberObject
										.getString("headPortrait"));
								member.setName(memberObject.getString("name"));
								member.setDisplayName(memberObject
										.getString("display"));
								member.setCellular(memberObject
										.getString("cellular"));
								member.setUid(memberObject.getInt("uid"));
								member.setStudent_id(memberObject
										.getInt("studentid"));
								member.setCourse(memberObject
										.getString("course"));
								members.add(member);
							}

							mClsBeans.add(clsBean);
						}

						mGroupBeans.add(mGroupBean);
					}
					mBeans.add(sb);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	/**
	 * Join-class response: the status plus the optional top-level "className", read whatever the
	 * code is.
	 */
	public static AddClassBean parseJSONObjectToAddClass(JSONObject result) {
		AddClassBean mBean = null;
		if (result == null)
			return null;
		mBean = new AddClassBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if (!result.isNull("className")) {
				mBean.setClassName(result.getString("className"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	/**
	 * Send-notification response: the status plus the optional top-level "noticeid", read as an
	 * int whatever the code is.
	 */
	public static NotificationSendBean parseJSONObjectToNotificationSendInfo(
			JSONObject result) {
		NotificationSendBean mBean = null;
		if (result == null)
			return null;
		mBean = new NotificationSendBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if (!result.isNull("noticeid")) {
				mBean.setNoticeId(result.getInt("noticeid"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	/**
	 * Inbox parser. "unread" is read before the code check, so the count is kept even on a failure
	 * response that includes it. On code "1" every item of "list" becomes a Notice whose keys are
	 * all required, and its "attach_list" is split by fileType into image, office and voice lists.
	 */
	public static NoticeReceiveBean parseJSONObjectToNoticeReceiveInfo(
			JSONObject result) {
		NoticeReceiveBean mBean = null;
		if (result == null)
			return null;
		Log.i("response", result.toString());
		mBean = new NoticeReceiveBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if (!result.isNull("unread")) {
				mBean.setUnRead(result.getInt("unread"));
			}

			if ("1".equals(mBean.respCode)) {

				// list is required once the code is "1". Its absence throws before the result list
				// is attached, so the bean ends up with no notice list.
				JSONArray data = result.getJSONArray("list");
				int length = data.length();
				ArrayList<NoticeReceiveBean.Notice> mBeans = new ArrayList<NoticeReceiveBean.Notice>();
				mBean.setmBeans(mBeans);
				for (int i = 0; i < length; i++) {
					NoticeReceiveBean.Notice nb = new NoticeReceiveBean.Notice();
					JSONObject sbObject = data.getJSONObject(i);
					// "nrid" is read twice, as an int into setId and as a string into setNrid, so
					// the item keeps both forms of the same key.
					nb.setId(sbObject.getInt("nrid"));
					nb.setNrid(sbObject.getString("nrid"));
					nb.setNoticeid(sbObject.getInt("noticeid"));
					nb.setFrom(sbObject.getString("from"));
					nb.setTo(sbObject.getString("to"));
					nb.setContent(sbObject.getString("content"));
					nb.setSendTime(sbObject.getString("sendTime"));
					nb.setIsRead(sbObject.getString("isRead"));
					nb.setIsConfirm(sbObject.getString("isConfirm"));
					nb.setHeadPortrait(sbObject.getString("headPortrait"));
					nb.setAttachNum(sbObject.getInt("attachNum"));
					nb.setClassid(sbObject.getString("classid"));
					nb.setClassTitle(sbObject.getString("classTitle"));
					nb.setSchoolid(sbObject.getString("schoolid"));
					nb.setSchoolName(sbObject.getString("schoolName"));
					nb.setInstall(sbObject.getInt("install"));
					nb.setSenderid(sbObject.getLong("senderid"));
					nb.setChatOn(sbObject.getInt("chatOn"));
					nb.setCellular(sbObject.getString("cellular"));
					nb.setIdentify(sbObject.getString("identify"));

					// 包含子元素
					JSONArray mAttachAry = sbObject.getJSONArray("attach_list");
					nb.setAttach_list(mAttachAry.toString());
					// The three typed lists are attached before the loop fills them, but the item
					// is added to mBeans only after the loop. An item with a failing attachment is
					// therefore never added, while earlier items stay in the result.
					ArrayList<ImgAttach> mAttachList = new ArrayList<ImgAttach>();
					nb.setImgAttaches(mAttachList);

					ArrayList<OfficeAttach> mOfficeAttachList = new ArrayList<OfficeAttach>();
					nb.setOfficeAttaches(mOfficeAttachList);

					ArrayList<VoiceAttach> mVoiceAttachList = new ArrayList<VoiceAttach>();
					nb.setVoiceAttaches(mVoiceAttachList);

					JSONObject mObj;
					for (int j = 0; j < mAttachAry.length(); j++) {
						mObj = mAttachAry.getJSONObject(j);
						// fileType chooses the list: 1 is an image with a thumbnail, 2 is voice
						// with a size, and 4 is an office file with a name and size. Any other
						// value is skipped, so entries with types 1, 3 and 4 give one image, one
						// office file and no voice.
						int fileType = mObj.getInt("fileType");
						switch (fileType) {
						case 1: {
							ImgAttach attach = new ImgAttach();
							attach.setAttachId(mObj.getInt("attachid"));
							// Each attachment's notice id is read back from the item after
							// setNoticeid has been called on it above, so the attachments follow
							// the item's noticeid.
							attach.setNoticeId(nb.getNoticeid());
							attach.setAttachUrl(mObj.getString("file"));
							attach.setThumbnail(mObj.getString("thumbnail"));
							// Attachments parsed from received and sent notices are stamped type
							// 1, while the draft list parser stamps 2.
							attach.setType(1);
							mAttachList.add(attach);
							break;
						}
						case 4: {
							OfficeAttach mOfficeAttach = new OfficeAttach();
							mOfficeAttach.setAttachId(mObj.getInt("attachid"));
							mOfficeAttach.setNoticeId(nb.getNoticeid());
							mOfficeAttach.setFileName(mObj.getString("fileName"));
							mOfficeAttach.setAttachUrl(mObj.getString("file"));
							mOfficeAttach.setFileSize(mObj.getInt("fileSize"));
							mOfficeAttach.setType(1);
							mOfficeAttachList.add(mOfficeAttach);
							break;
						}
						case 2: {
							VoiceAttach mVoiceAttach = new VoiceAttach();
							mVoiceAttach.setAttachId(mObj.getInt("attachid"));
							mVoiceAttach.setNoticeId(nb.getNoticeid());
							mVoiceAttach.setAttachUrl(mObj.getString("file"));
							mVoiceAttach.setType(1);
							mVoiceAttach.setFileSize(mObj.getInt("fileSize"));
							mVoiceAttachList.add(mVoiceAttach);
							break;
						}
						default:
							break;
						}
					}

					mBeans.add(nb);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}
	
	//定时发通知详情
	public static NotificationAttach parseJSONObjectToNotificationDetail(JSONObject result, Integer noticeId){
		// Scheduled-notice detail. On code "1" it reads scheduleTime and receiver_list from
		// "data", both required and both plain strings. No attachments are parsed here.
		NotificationAttach mBean = null;
		if (result == null)
			return null;
		mBean = new NotificationAttach();
		Log.i("response", result.toString());
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}
	
			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}
			if ("1".equals(mBean.respCode)) {
	
				JSONObject obj = result.getJSONObject("data");
				mBean.setScheduleTime(obj.getString("scheduleTime"));
				mBean.setReceiver_list(obj.getString("receiver_list"));
			}
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return mBean;
	}
	//草稿详情
	public static NotificationAttach parseJSONObjectToDraftDetail(JSONObject result, Integer noticeId){
		// Draft detail: the same as the scheduled detail plus data's "attach_list". Each entry
		// becomes an Attach stamped with the caller's noticeId and type 1, with no fileType split.
		NotificationAttach mBean = null;
		if (result == null)
			return null;
		mBean = new NotificationAttach();
		Log.i("response", result.toString());
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}
	
			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}
			if ("1".equals(mBean.respCode)) {
	
				JSONObject obj = result.getJSONObject("data");
				mBean.setScheduleTime(obj.getString("scheduleTime"));
				mBean.setReceiver_list(obj.getString("receiver_list"));
				
				// The attachment list is attached to the bean before it is filled. An entry
				// missing "thumbnail" stops the loop but keeps the entries parsed before it.
				JSONArray data = obj.getJSONArray("attach_list");
				int length = data.length();
				ArrayList<NotificationAttach.Attach> mBeans = new ArrayList<NotificationAttach.Attach>();
				mBean.setAttachs(mBeans);
				for (int i = 0; i < length; i++) {
					NotificationAttach.Attach nb = new NotificationAttach.Attach();

					JSONObject sbObject = data.getJSONObject(i);
					nb.setAttachId(sbObject.getInt("attachid"));
					nb.setAttachUrl(sbObject.getString("file"));
					nb.setThumbnail(sbObject.getString("thumbnail"));
					// The notice id comes from the noticeId argument, because each entry is read
					// only for attachid, file and thumbnail.
					nb.setNoticeId(noticeId);
					nb.setType(1);
					mBeans.add(nb);
				}
	
			}
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return mBean;
	}
	
	/**
	 * Sent-notice list. On code "1" each "list" item becomes a NoticeSend, with the same fileType
	 * split of attach_list as the inbox parser.
	 */
	public static NoticeSendBean parseJSONObjectToNoticeSendInfo(
			JSONObject result) {
		NoticeSendBean mBean = null;
		if (result == null)
			return null;
		Log.i("response", result.toString());
		mBean = new NoticeSendBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if ("1".equals(mBean.respCode)) {

				// A success response without "list" throws here, before mBeans is attached, so the
				// bean ends up with no list.
				JSONArray data = result.getJSONArray("list");
				int length = data.length();
				ArrayList<NoticeSendBean.NoticeSend> mBeans = new ArrayList<NoticeSendBean.NoticeSend>();
				mBean.setmBeans(mBeans);
				for (int i = 0; i < length; i++) {
					NoticeSendBean.NoticeSend nb = new NoticeSendBean.NoticeSend();

					JSONObject sbObject = data.getJSONObject(i);
					// noticeid fills both the id and the notice id of the item, and the
					// attachments below take the latter.
					nb.setId(sbObject.getInt("noticeid"));
					nb.setNoticeid(sbObject.getInt("noticeid"));
					nb.setContent(sbObject.getString("content"));
					nb.setCreateTime(sbObject.getString("createTime"));
					nb.setSendTime(sbObject.getString("sendTime"));
					nb.setSendType(sbObject.getString("sendType"));
					// scheduleTime and sendStatus are not read from the response; they are set to
					// empty strings rather than left unset.
					nb.setScheduleTime("");
					nb.setReceiverInfo(sbObject.getString("receiverInfo"));
					nb.setSendStatus("");
					// The response key "noConfirm" feeds setUnConfirm. The four counters are
					// required ints, so a missing readNum drops the item.
					nb.setUnConfirm(sbObject.getInt("noConfirm"));
					nb.setAttachNum(sbObject.getInt("attachNum"));
					nb.setReadNum(sbObject.getInt("readNum"));
					nb.setReceiverNum(sbObject.getInt("receiverNum"));

					JSONArray mAttachAry = sbObject.getJSONArray("attach_list");
					nb.setAttach_list(mAttachAry.toString());
					ArrayList<ImgAttach> mAttachList = new ArrayList<ImgAttach>();
					nb.setImgAttaches(mAttachList);

					ArrayList<OfficeAttach> mOfficeAttachList = new ArrayList<OfficeAttach>();
					nb.setOfficeAttaches(mOfficeAttachList);

					ArrayList<VoiceAttach> mVoiceAttachList = new ArrayList<VoiceAttach>();
					nb.setVoiceAttaches(mVoiceAttachList);

					JSONObject mObj;
					for (int j = 0; j < mAttachAry.length(); j++) {
						mObj = mAttachAry.getJSONObject(j);
						int fileType = mObj.getInt("fileType");
						switch (fileType) {
						case 1: {
							ImgAttach attach = new ImgAttach();
							attach.setAttachId(mObj.getInt("attachid"));
							attach.setNoticeId(nb.getNoticeid());
							attach.setAttachUrl(mObj.getString("file"));
							attach.setThumbnail(mObj.getString("thumbnail"));
							attach.setType(1);
							mAttachList.add(attach);
							break;
						}
						case 4: {
							OfficeAttach mOfficeAttach = new OfficeAttach();
							mOfficeAttach.setAttachId(mObj.getInt("attachid"));
							mOfficeAttach.setNoticeId(nb.getNoticeid());
							mOfficeAttach.setFileName(mObj.getString("fileName"));
							mOfficeAttach.setAttachUrl(mObj.getString("file"));
							mOfficeAttach.setType(1);
							mOfficeAttach.setFileSize(mObj.getInt("fileSize"));
							mOfficeAttachList.add(mOfficeAttach);
							break;
						}
						case 2: {
							VoiceAttach mVoiceAttach = new VoiceAttach();
							mVoiceAttach.setAttachId(mObj.getInt("attachid"));
							mVoiceAttach.setNoticeId(nb.getNoticeid());
							mVoiceAttach.setAttachUrl(mObj.getString("file"));
							mVoiceAttach.setType(1);
							mVoiceAttach.setFileSize(mObj.getInt("fileSize"));
							mVoiceAttachList.add(mVoiceAttach);
							break;
						}
						default:
							break;
						}
					}

					mBeans.add(nb);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	/**
	 * Draft list. On code "1" each "list" item becomes a NoticeDraft keyed by "draftid". It also
	 * reads scheduleTime, sendStatus, limitGroup and limitGender from the response, which the
	 * sent-list parser does not read.
	 */
	public static NoticeDraftBean parseJSONObjectToNoticeDraftInfo(
			JSONObject result) {
		NoticeDraftBean mBean = null;
		if (result == null)
			return null;
		Log.i("response", result.toString());
		mBean = new NoticeDraftBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if ("1".equals(mBean.respCode)) {

				JSONArray data = result.getJSONArray("list");
				int length = data.length();
				ArrayList<NoticeDraftBean.NoticeDraft> mBeans = new ArrayList<NoticeDraftBean.NoticeDraft>();
				mBean.setmBeans(mBeans);
				for (int i = 0; i < length; i++) {
					NoticeDraftBean.NoticeDraft nb = new NoticeDraftBean.NoticeDraft();

					JSONObject sbObject = data.getJSONObject(i);
					// draftid fills both the id and the notice id, so the attachments below are
					// linked to the draft id.
					nb.setId(sbObject.getInt("draftid"));
					nb.setNoticeid(sbObject.getInt("draftid"));
					nb.setContent(sbObject.getString("content"));
					nb.setCreateTime(sbObject.getString("createTime"));
					nb.setSendType(sbObject.getString("sendType"));
					nb.setScheduleTime(sbObject.getString("scheduleTime"));
					nb.setReceiverInfo(sbObject.getString("receiverInfo"));
					nb.setSendStatus(sbObject.getString("sendStatus"));

					nb.setAttachNum(sbObject.getInt("attachNum"));
					nb.setLimitGroup(sbObject.getString("limitGroup"));
					nb.setLimitGender(sbObject.getString("limitGender"));

					JSONArray mAttachAry = sbObject.getJSONArray("attach_list");
					nb.setAttach_list(mAttachAry.toString());
					ArrayList<ImgAttach> mAttachList = new ArrayList<ImgAttach>();
					nb.setImgAttaches(mAttachList);

					ArrayList<OfficeAttach> mOfficeAttachList = new ArrayList<OfficeAttach>();
					nb.setOfficeAttaches(mOfficeAttachList);

					ArrayList<VoiceAttach> mVoiceAttachList = new ArrayList<VoiceAttach>();
					nb.setVoiceAttaches(mVoiceAttachList);

					JSONObject mObj;
					for (int j = 0; j < mAttachAry.length(); j++) {
						mObj = mAttachAry.getJSONObject(j);
						int fileType = mObj.getInt("fileType");
						switch (fileType) {
						case 1: {
							ImgAttach attach = new ImgAttach();
							attach.setAttachId(mObj.getInt("attachid"));
							attach.setNoticeId(nb.getNoticeid());
							attach.setAttachUrl(mObj.getString("file"));
							attach.setThumbnail(mObj.getString("thumbnail"));
							// Draft attachments are stamped type 2, against type 1 in the inbox
							// and sent parsers.
							attach.setType(2);
							mAttachList.add(attach);
							break;
						}
						case 4: {
							OfficeAttach mOfficeAttach = new OfficeAttach();
							mOfficeAttach.setAttachId(mObj.getInt("attachid"));
							mOfficeAttach.setNoticeId(nb.getNoticeid());
							mOfficeAttach.setFileName(mObj
									.getString("fileName"));
							mOfficeAttach.setAttachUrl(mObj.getString("file"));
							mOfficeAttach.setFileSize(mObj.getInt("fileSize"));
							mOfficeAttach.setType(2);
							mOfficeAttachList.add(mOfficeAttach);
							break;
						}
						case 2: {
							VoiceAttach mVoiceAttach = new VoiceAttach();
							mVoiceAttach.setAttachId(mObj.getInt("attachid"));
							mVoiceAttach.setNoticeId(nb.getNoticeid());
							mVoiceAttach.setAttachUrl(mObj.getString("file"));
							mVoiceAttach.setFileSize(mObj.getInt("fileSize"));
							mVoiceAttach.setType(2);
							mVoiceAttachList.add(mVoiceAttach);
							break;
						}
						default:
							break;
						}
					}

					mBeans.add(nb);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	/**
	 * Confirmation list. On code "1" each "list" entry gives one recipient from seven required
	 * keys: to, headPortrait, className, confirm (an int), cellular, identify and schoolName.
	 */
	public static NotificationConfirmBean parseJSONObjectToNotificationConfirmBean(JSONObject result){
		NotificationConfirmBean mBean = null;
		if (result == null)
			return null;
		Log.i("response", result.toString());
		mBean = new NotificationConfirmBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}
			if ("1".equals(mBean.respCode)) {
				JSONArray data = result.getJSONArray("list");
				int length = data.length();
				ArrayList<NotificationConfirmBean.NotificationConfirmInfo> mBeans = new ArrayList<NotificationConfirmBean.NotificationConfirmInfo>();
				// The result list is attached first, and each entry is appended once it is fully
				// read. A failure keeps all earlier entries and drops the failing one and every
				// later one.
				mBean.setInfos(mBeans);
				for (int i = 0; i < length; i++) {
					NotificationConfirmBean.NotificationConfirmInfo info = new NotificationConfirmBean.NotificationConfirmInfo();
					JSONObject rspJSONObject = data.getJSONObject(i);
					info.setTo(rspJSONObject.getString("to"));
					info.setHeadPortrait(rspJSONObject.getString("headPortrait"));
					info.setClassName(rspJSONObject.getString("className"));
					info.setConfirm(rspJSONObject.getInt("confirm"));
					info.setCelluar(rspJSONObject.getString("cellular"));
					info.setIdentify(rspJSONObject.getString("identify"));
					info.setSchoolName(rspJSONObject.getString("schoolName"));
					mBeans.add(info);
				}
				
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}
	
	// 获取考试指导
	public static ExaminationInfoBean parseJSONObjectToExaminationInfo(
			JSONObject result) {
		// Exam report list. "unread" is read whatever the code is, and on code "1" each "list"
		// item becomes an Examination whose keys are all required.
		ExaminationInfoBean mBean = null;
		if (result == null)
			return null;
		Log.i("response", result.toString());
		mBean = new ExaminationInfoBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if (!result.isNull("unread")) {
				mBean.setUnRead(result.getInt("unread"));
			}

			if ("1".equals(mBean.respCode)) {

				JSONArray data = result.getJSONArray("list");
				int length = data.length();
				ArrayList<ExaminationInfoBean.Examination> examinations = new ArrayList<ExaminationInfoBean.Examination>();
				mBean.setExaminations(examinations);
				for (int i = 0; i < length; i++) {

					JSONObject rspJSONObject = data.getJSONObject(i);
					ExaminationInfoBean.Examination info = new ExaminationInfoBean.Examination();
					// erid is read as a long into setId, while examid and studentid are ints.
					info.setId(rspJSONObject.getLong("erid"));
					info.setExamId(rspJSONObject.getInt("examid"));
					info.setStudentName(rspJSONObject.getString("studentName"));
					info.setTitle(rspJSONObject.getString("title"));
					info.setClassName(rspJSONObject.getString("className"));
					info.setStudentId(rspJSONObject.getInt("studentid"));
					info.setExamDate(rspJSONObject.getString("examDate"));
					info.setReadStatus(rspJSONObject.getInt("read"));
					// The "report" value is fetched as a string and handed to setReportAry. A
					// missing publishDate still drops the whole item, because the item is added
					// only after every read.
					String reports = rspJSONObject.getString("report");
					info.setPublishDate(rspJSONObject.getString("publishDate"));
					info.setReportAry(reports);
					examinations.add(info);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	// 获取考试指导(孩子接收列表)
	public static StudentExaminationInfoBean parseJSONObjectToStudentExaminationInfo(
			JSONObject result) {
		// Student-side counterpart of parseJSONObjectToExaminationInfo, reading the same keys into
		// StudentExamination items. Only the order of the publishDate and read lookups differs,
		// which has no effect because each item is added after all its reads.
		StudentExaminationInfoBean mBean = null;
		if (result == null)
			return null;
		Log.i("response", result.toString());
		mBean = new StudentExaminationInfoBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if (!result.isNull("unread")) {
				mBean.setUnRead(result.getInt("unread"));
			}

			if ("1".equals(mBean.respCode)) {

				JSONArray data = result.getJSONArray("list");
				int length = data.length();
				ArrayList<StudentExaminationInfoBean.StudentExamination> examinations = new ArrayList<StudentExaminationInfoBean.StudentExamination>();
				mBean.setExaminations(examinations);
				for (int i = 0; i < length; i++) {

					JSONObject rspJSONObject = data.getJSONObject(i);
					StudentExaminationInfoBean.StudentExamination info = new StudentExaminationInfoBean.StudentExamination();
					info.setId(rspJSONObject.getLong("erid"));
					info.setExamId(rspJSONObject.getInt("examid"));
					info.setStudentName(rspJSONObject.getString("studentName"));
					info.setTitle(rspJSONObject.getString("title"));
					info.setClassName(rspJSONObject.getString("className"));
					info.setStudentId(rspJSONObject.getInt("studentid"));
					info.setExamDate(rspJSONObject.getString("examDate"));
					info.setPublishDate(rspJSONObject.getString("publishDate"));
					info.setReadStatus(rspJSONObject.getInt("read"));
					String reports = rspJSONObject.getString("report");
					info.setReportAry(reports);
					examinations.add(info);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	/**
	 * Children list. On code "1" each "list" item becomes a Child from seven required keys. Unlike
	 * the kids inside the login response, "vaccineno" is not read here.
	 */
	public static ChildBean parseJSONObjectToChildrenInfo(JSONObject result) {
		ChildBean mBean = null;
		if (result == null)
			return null;
		Log.i("response", result.toString());
		mBean = new ChildBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if ("1".equals(mBean.respCode)) {

				// list is required on success. Its absence throws before mChildren is attached, so
				// the bean has no children list.
				JSONArray data = result.getJSONArray("list");
				int length = data.length();
				ArrayList<ChildBean.Child> mChildren = new ArrayList<ChildBean.Child>();
				mBean.setmChildren(mChildren);
				for (int i = 0; i < length; i++) {

					JSONObject rspJSONObject = data.getJSONObject(i);
					ChildBean.Child mChild = new ChildBean.Child();
					mChild.setStudentId(rspJSONObject.getLong("studentid"));
					mChild.setName(rspJSONObject.getString("name"));
					mChild.setSex(rspJSONObject.getString("sex"));
					mChild.setBirthday(rspJSONObject.getString("birthday"));
					mChild.setHeadPortrait(rspJSONObject
							.getString("headPortrait"));
					mChild.setRelation(rspJSONObject.getString("relation"));
					mChild.setIdnumber(rspJSONObject.getString("idnumber"));
					mChildren.add(mChild);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	// parse classmembers
	public static ClassMemberBean parseJSONObjectToClassMembersList(
			JSONObject result) {
		// Class member parser. It splits "userList" into teachers under map key 1 with type 1 and
		// parents under key 2 with type 2. A key is present only when its array has at least one
		// member, so an empty group shows up as an absent key. On a JSONException respCode is
		// cleared, so the response no longer reads as success.
		ClassMemberBean mBean = null;
		if (result == null)
			return null;
		mBean = new ClassMemberBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if ("1".equals(mBean.respCode)) {
				// userList is required on success. Its absence throws before the map is created,
				// so the bean gets no map and its respCode is cleared.
				JSONObject classList = result.getJSONObject("userList");
				// The map is attached to the bean before it is filled. If the parent array is
				// missing and throws, the bean keeps the teacher entry under key 1 but loses its
				// success code.
				HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>> map = new HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>>();
				mBean.setClsMembers(map);
				int i = 0;

				// 老师列表
				JSONArray mAryTeachs = classList.getJSONArray("teacher");
				JSONObject mObj;
				ArrayList<ClassMemberBean.ClassMember> mTeachers = new ArrayList<ClassMemberBean.ClassMember>();
				for (i = 0; i < mAryTeachs.length(); i++) {
					mObj = mAryTeachs.getJSONObject(i);
					ClassMemberBean.ClassMember member = new ClassMemberBean.ClassMember();
					member.setUid(mObj.getLong("uid"));
					member.setType(1);
					member.setName(mObj.getString("name"));
					member.setCellular(mObj.getString("cellular"));
					member.setHeadPortrait(mObj.getString("headPortrait"));
					member.setIdentity(mObj.getString("identity"));
					member.setIsAdmin(mObj.getInt("isAdmin"));
					member.setDisplayName(mObj.getString("display"));
					member.setCourse(mObj.getString("course"));
					member.setStudentid(mObj.getString("studentid"));
					member.setChatOn(mObj.getInt("chatOn"));
					member.setInstall(mObj.getInt("install"));
					member.setCellularDisplay(mObj.getString("cellularDisplay"));
					// Every member parsed here is marked recognized with "1"; no response key
					// decides it.
					member.setRecognized("1");
					mTeachers.add(member);
				}

				// Example: an empty teacher array and a parent array of 3 give a map with only key
				// 2, holding 3 members.
				if (mTeachers.size() > 0) {
					map.put(1, mTeachers);
				}

				// 家长列表
				JSONArray mAryParents = classList.getJSONArray("parent");
				ArrayList<ClassMemberBean.ClassMember> mParents = new ArrayList<ClassMemberBean.ClassMember>();
				for (i = 0; i < mAryParents.length(); i++) {
					mObj = mAryParents.getJSONObject(i);
					ClassMemberBean.ClassMember member = new ClassMemberBean.ClassMember();
					member.setUid(mObj.getLong("uid"));
					member.setType(2);
					member.setName(mObj.getString("name"));
					member.setCellular(mObj.getString("cellular"));
					member.setHeadPortrait(mObj.getString("headPortrait"));
					member.setIdentity(mObj.getString("identity"));
					member.setDisplayName(mObj.getString("display"));
					member.setCourse(mObj.getString("course"));
					member.setStudentid(mObj.getString("studentid"));
					member.setChatOn(mObj.getInt("chatOn"));
					member.setRecognized("1");
					member.setInstall(mObj.getInt("install"));
					member.setCellularDisplay(mObj.getString("cellularDisplay"));
					mParents.add(member);
				}

				if (mParents.size() > 0) {
					map.put(2, mParents);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException in this method lands here. Unlike the other parsers, which keep
			// the code they read, this one signals failure by nulling respCode.
			mBean.respCode = null;
		}

		return mBean;
	}

	// parse SchoolMembers
	public static SchoolMemberBean parseJSONObjectToSchoolMembersList(
			JSONObject result) {
		// School member parser. Each "list" entry is a group with groupid, groupTitle and
		// userList. Group ids and titles go into two lists at matching indexes, and every user
		// across all groups goes into one flat member list tagged with its group id.
		SchoolMemberBean mBean = null;
		if (result == null)
			return null;
		AppManager.Log_i(result);
		mBean = new SchoolMemberBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if ("1".equals(mBean.respCode)) {
				JSONArray schoolList = result.getJSONArray("list");
				ArrayList<SchoolMemberBean.SchoolMember> members = new ArrayList<SchoolMemberBean.SchoolMember>();
				ArrayList<Long> groupids = new ArrayList<Long>();
				ArrayList<String> groupTitles = new ArrayList<String>();
				for (int i = 0; i < schoolList.length(); i++) {
					// groupids and groupTitles grow together, once per group, so index i of each
					// refers to the same group. A group with an empty userList still gets its id
					// and title.
					groupids.add(schoolList.getJSONObject(i).getLong("groupid"));
					groupTitles.add(schoolList.getJSONObject(i).getString(
							"groupTitle"));
					JSONArray mArySchool = schoolList.getJSONObject(i)
							.getJSONArray("userList");

					int length = mArySchool.length();
					JSONObject sbObject;
					for (int j = 0; j < length; j++) {
						SchoolMemberBean.SchoolMember sm = new SchoolMemberBean.SchoolMember();
						sbObject = mArySchool.getJSONObject(j);
						sm.setUid(sbObject.getLong("uid"));
						sm.setName(sbObject.getString("name"));
						sm.setDisplay(sbObject.getString("display"));
						sm.setCellular(sbObject.getString("cellular"));
						sm.setHeadPortrait(sbObject.getString("headPortrait"));
						// groupid is read again from the group object for each member rather than
						// taken from groupids, which gives the same value.
						sm.setGroupid(schoolList.getJSONObject(i).getLong(
								"groupid"));
						members.add(sm);
					}
				}

				// The three lists are set only after every group is parsed. Any JSONException
				// therefore leaves none of them on the bean, unlike the parsers that attach lists
				// before filling them.
				mBean.setGroupid(groupids);
				mBean.setGroupTitle(groupTitles);
				mBean.setSchoolMembers(members);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	/**
	 * Avatar-change response: the status plus the optional top-level "headPortrait", read whatever
	 * the code is.
	 */
	public static UserBean parseJSONObjectToModifyHead(JSONObject result) {
		UserBean mBean = null;
		if (result == null)
			return null;
		mBean = new UserBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if (!result.isNull("headPortrait")) {
				mBean.setHeadPortrait(result.getString("headPortrait"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}

	/**
	 * Class avatar change: the status plus the optional "classHeadPortrait", stored through
	 * setHeadPortrait.
	 */
	public static ClassHeadInfo parseJSONObjectToModifyClassHead(
			JSONObject result) {
		ClassHeadInfo cBean = null;
		if (result == null)
			return null;
		cBean = new ClassHeadInfo();
		try {
			if (!result.isNull("code")) {
				cBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				cBean.error = result.getString("err");
			}

			if (!result.isNull("classHeadPortrait")) {
				String classHeadPortrait = result
						.getString("classHeadPortrait");

				cBean.setHeadPortrait(classHeadPortrait);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cBean;
	}

	/**
	 * School news list. Each "list" entry becomes a SchoolMessage in which every field is
	 * optional, stamped with the caller's schoolId. The code value is not checked, so any response
	 * with a list is parsed.
	 */
	public static SchoolMessageBean parseJSONObjectToSchoolMsg(
			JSONObject result, long schoolId) {
		SchoolMessageBean mbean = null;
		if (result == null)
			return null;
		mbean = new SchoolMessageBean();
		try {
			if (!result.isNull("code")) {
				mbean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mbean.error = result.getString("err");
			}

			// The empty list is attached before "list" is read. A response without "list" still
			// gives an empty list, and a failing entry leaves the earlier ones in place.
			LinkedList<SchoolMessageBean.SchoolMessage> mList = new LinkedList<SchoolMessageBean.SchoolMessage>();
			mbean.setMsgList(mList);
			if(!result.isNull("list")){
				JSONArray mAry = result.getJSONArray("list");
				
				for (int i = 0; i < mAry.length(); i++) {
					SchoolMessageBean.SchoolMessage msg = new SchoolMessageBean.SchoolMessage();
					JSONObject mSchMsgResult = mAry.getJSONObject(i);
					if (!mSchMsgResult.isNull("title")) {
						msg.setTitle(mSchMsgResult.getString("title"));
					}
					if (!mSchMsgResult.isNull("newsid")) {
						msg.setNewsid(mSchMsgResult.getLong("newsid"));
					}
					if (!mSchMsgResult.isNull("createTime")) {
						msg.setCreateTime(mSchMsgResult.getString("createTime"));
					}
					
					if (!mSchMsgResult.isNull("summary")) {
						msg.setSummary(mSchMsgResult.getString("summary"));
					}
					
					if (!mSchMsgResult.isNull("imageUrl")) {
						msg.setImageUrl(mSchMsgResult.getString("imageUrl"));
					}
					
					if (!mSchMsgResult.isNull("newsUrl")) {
						msg.setNewsUrl(mSchMsgResult.getString("newsUrl"));
					}
					// schoolId comes from the argument; the entries are not read for any school
					// key.
					msg.setSchoolId(schoolId);
					
					mList.add(msg);
				}
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mbean;
	}
	/**
	 * Education bureau news, with the same shape and rules as parseJSONObjectToSchoolMsg. It
	 * produces EducationBureauMessage items stamped with the caller's ebid, and parses the list
	 * whatever the code is.
	 */
	public static EBureauBean parseJSONObjectToEBureauBean(JSONObject result, long ebid){
		
		EBureauBean mbean = null;
		if (result == null)
			return null;
		mbean = new EBureauBean();
		try {
			if (!result.isNull("code")) {
				mbean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mbean.error = result.getString("err");
			}

			// The list is attached before "list" is read, so a response without it still carries
			// an empty message list.
			LinkedList<EducationBureauMessage> mList = new LinkedList<EducationBureauMessage>();
			mbean.setMessages(mList);
			if(!result.isNull("list")){
				JSONArray mAry = result.getJSONArray("list");
				
				for (int i = 0; i < mAry.length(); i++) {
					EducationBureauMessage msg = new EducationBureauMessage();
					JSONObject eBResult = mAry.getJSONObject(i);
					if (!eBResult.isNull("title")) {
						msg.setTitle(eBResult.getString("title"));
					}
					if (!eBResult.isNull("newsid")) {
						msg.setNewsid(eBResult.getLong("newsid"));
					}
					if (!eBResult.isNull("createTime")) {
						msg.setCreateTime(eBResult.getString("createTime"));
					}
					
					if (!eBResult.isNull("summary")) {
						msg.setSummary(eBResult.getString("summary"));
					}
					
					if (!eBResult.isNull("imageUrl")) {
						msg.setImageUrl(eBResult.getString("imageUrl"));
					}
					
					if (!eBResult.isNull("newsUrl")) {
						msg.setNewsUrl(eBResult.getString("newsUrl"));
					}
					msg.setEbid(ebid);
					mList.add(msg);
				}
		}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		
		return mbean;
	}
	
	// parse teachers
	public static CRTeacherContent<ClassMemberBean.ClassMember> parseJSONObjectToTeacherMembersList(
			JSONObject result) {
		// Teacher-only variant of the class member parser. On code "1" it reads userList.teacher
		// into a flat list with the same fields, type 1 and recognized "1". Unlike
		// parseJSONObjectToClassMembersList, it keeps respCode on a JSONException and sets the
		// list even when it is empty.
		CRTeacherContent<ClassMemberBean.ClassMember> mBean = null;
		if (result == null)
			return null;
		mBean = new CRTeacherContent<ClassMemberBean.ClassMember>();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}

			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if ("1".equals(mBean.respCode)) {
				ArrayList<ClassMemberBean.ClassMember> mTeachers = new ArrayList<ClassMemberBean.ClassMember>();
				// The list is set before userList is read, so a success response lacking userList
				// or teacher still carries an empty list alongside code "1".
				mBean.setData(mTeachers);
				// 老师列表
				JSONArray mAryTeachs = result.getJSONObject("userList").getJSONArray("teacher");
				JSONObject mObj;
				for (int i = 0; i < mAryTeachs.length(); i++) {
					mObj = mAryTeachs.getJSONObject(i);
					ClassMemberBean.ClassMember member = new ClassMemberBean.ClassMember();
					member.setUid(mObj.getLong("uid"));
					member.setType(1);
					member.setName(mObj.getString("name"));
					member.setCellular(mObj.getString("cellular"));
					member.setHeadPortrait(mObj.getString("headPortrait"));
					member.setIdentity(mObj.getString("identity"));
					member.setIsAdmin(mObj.getInt("isAdmin"));
					member.setDisplayName(mObj.getString("display"));
					member.setCourse(mObj.getString("course"));
					member.setStudentid(mObj.getString("studentid"));
					member.setChatOn(mObj.getInt("chatOn"));
					member.setInstall(mObj.getInt("install"));
					member.setCellularDisplay(mObj.getString("cellularDisplay"));
					member.setRecognized("1");
					mTeachers.add(member);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;
	}
	
	
}
