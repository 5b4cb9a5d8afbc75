/*
 * Converts JSON responses from the server into the app's model beans for classes, score reports,
 * exam subjects, notice previews, recipients, system messages, contacts, class members, business
 * cards and frequent members. Every public method follows one pattern: it returns null for a null
 * response, logs the body, and copies "code" and "err" onto a new or supplied bean. It parses the
 * payload only when the code is the string "1". Each method catches and prints JSONException, so
 * callers get a bean back rather than that exception; only the class-list and class-member parsers
 * then clear respCode. The methods share no state, and the one private helper turns a student
 * array into children for the class-list parser.
 */
package com.bellenor.myclass.api;

import android.annotation.SuppressLint;
import android.util.Log;

import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.Activity;
import com.bellenor.myclass.model.BusinessCardBean;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.ChildBean.Child;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.model.ClassDetailBean.AdminClassInfo;
import com.bellenor.myclass.model.ClassDetailBean.ClassInfo;
import com.bellenor.myclass.model.ClassDetailBean.TeachClassInfo;
import com.bellenor.myclass.model.ClassMemberBean;
import com.bellenor.myclass.model.ClassMemberBean.ClassMember;
import com.bellenor.myclass.model.ClassMemberListBean;
import com.bellenor.myclass.model.ContactBean;
import com.bellenor.myclass.model.ContactGroupBean;
import com.bellenor.myclass.model.ExamSubjectBean;
import com.bellenor.myclass.model.ExamSubjectBean.ExamSubject;
import com.bellenor.myclass.model.Frequent;
import com.bellenor.myclass.model.FrequentMember;
import com.bellenor.myclass.model.FrequentMemberBean;
import com.bellenor.myclass.model.GpContact;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.model.MessageBean;
import com.bellenor.myclass.model.RecipientsBean;
import com.bellenor.myclass.model.RecipientsBean.Recipient;
import com.bellenor.myclass.model.School;
import com.bellenor.myclass.model.ScoreReportBean;
import com.bellenor.myclass.model.ScoreReportBean.ScoreReport;
import com.bellenor.myclass.model.SystemMessage;
import com.bellenor.myclass.model.SystemMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls do not affect one another.
 */
public class ResponseParser2 {

	/**
	 * Builds a ClassDetailBean from the class-list response, with separate lists for parent,
	 * teacher and admin classes plus schools and frequent entries. It returns null only for a null
	 * response. Otherwise the bean's respCode is the server code, or null if any JSON read failed.
	 */
	public static ClassDetailBean parseJSONObjectToClassList(JSONObject result) {
		if (result == null) {
			return null;
		}
		// The whole response body is written to the log under the tag response before any parsing.
		Log.i("response", result.toString());
		ClassDetailBean mBean = new ClassDetailBean();

		try {
			// "code" and "err" are optional. isNull is true for both a missing key and an explicit
			// JSON null, and either case leaves the bean's field untouched. getString turns a
			// numeric code such as 1 into "1", so the comparison below accepts a number or a
			// string.
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}
			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			// The payload is parsed only for the exact string "1". Any other code, or none,
			// returns a bean with just code and error set and no lists attached.
			if ("1".equals(mBean.respCode)) {
				// All five arrays are fetched before anything is attached. If any key is missing
				// or is not an array, the catch runs here and the bean ends with no lists and a
				// null respCode.
				JSONArray classList = result.getJSONArray("parentClassList");
				JSONArray teachClassList = result
						.getJSONArray("teacherClassList");
				JSONArray adminClassList = result
						.getJSONArray("adminClassList");
				JSONArray schoolList = result.getJSONArray("schoolList");
				JSONArray frequentList = result.getJSONArray("frequentList");

				ArrayList<School> mSchools = new ArrayList<School>();
				ArrayList<ClassInfo> mClasses = new ArrayList<ClassDetailBean.ClassInfo>();
				ArrayList<TeachClassInfo> mTeachClasses = new ArrayList<ClassDetailBean.TeachClassInfo>();
				ArrayList<AdminClassInfo> mAdminClasses = new ArrayList<ClassDetailBean.AdminClassInfo>();
				ArrayList<Frequent> frequents = new ArrayList<Frequent>();

				// The lists are attached before any entry is parsed. If an entry throws, the
				// bean keeps the entries parsed so far but loses its success code.
				mBean.setClasses(mClasses);
				mBean.setmTeachClass(mTeachClasses);
				mBean.setAdminClass(mAdminClasses);
				mBean.setSchools(mSchools);
				mBean.setmFrequents(frequents);

				JSONObject jsonObject;
				// Each parent-class entry must carry every key read below. A missing key or an
				// unconvertible value throws and ends parsing of all remaining arrays. For
				// example, with three entries where the second lacks "cover", this list keeps only
				// the first and the other lists stay empty.
				for (int i = 0; i < classList.length(); i++) {
					jsonObject = classList.getJSONObject(i);

					ClassInfo mClass = new ClassInfo();
					mClass.setClassid(jsonObject.getLong("classid"));
					mClass.setClassno(jsonObject.getLong("classno"));
					mClass.setTitle(jsonObject.getString("title"));
					// The JSON key "identity" is stored through setIdentify.
					mClass.setIdentify(jsonObject.getString("identity"));
					mClass.setGrade(jsonObject.getLong("grade"));
					mClass.setCourse(jsonObject.getString("course"));
					mClass.setSchoolTitle(jsonObject.getString("schoolTitle"));
					mClass.setJoinAudit(jsonObject.getLong("joinAudit"));
					mClass.setHeadPortrait(jsonObject.getString("icon"));
					mClass.setIsAdmin(jsonObject.getInt("isAdmin"));
					mClass.setIsParent(jsonObject.getInt("isParent"));
					mClass.setIsTeacher(jsonObject.getInt("isTeacher"));
					mClass.setConnectSchoolID(jsonObject
							.getString("connectSchoolID"));
					mClass.setConnectSchoolStatus(jsonObject
							.getString("connectSchoolStatus"));
					mClass.setInviteParent(jsonObject.getString("inviteParent"));
					mClass.setInviteTeacher(jsonObject
							.getString("inviteTeacher"));
					mClass.setTeacherPreviewUrl(jsonObject
							.getString("teacherPreviewUrl"));
					mClass.setParentPreviewUrl(jsonObject
							.getString("parentPreviewUrl"));
					mClass.setAdminName(jsonObject
							.getString("adminName"));
					mClass.setCover(jsonObject.getString("cover"));

					// pushStatus is not read from the response, so every parsed class starts at 1.
					mClass.setPushStatus(1);

					// "studentList" is required on every class entry, but each student's fields
					// are optional, as handled by parseJSONAryToChildList.
					JSONArray mKidAry = jsonObject.getJSONArray("studentList");
					ArrayList<Child> mKids = parseJSONAryToChildList(mKidAry);
					mClass.setKids(mKids);
					mClasses.add(mClass);

				}
				// Teacher classes use the same keys as parent classes but are stored as
				// TeachClassInfo in their own list. A change to the key set has to be made in all
				// three class loops.
				for (int i = 0; i < teachClassList.length(); i++) {
					jsonObject = teachClassList.getJSONObject(i);

					TeachClassInfo mClass = new TeachClassInfo();
					mClass.setClassid(jsonObject.getLong("classid"));
					mClass.setClassno(jsonObject.getLong("classno"));
					mClass.setTitle(jsonObject.getString("title"));
					mClass.setIdentify(jsonObject.getString("identity"));
					mClass.setGrade(jsonObject.getLong("grade"));
					mClass.setCourse(jsonObject.getString("course"));
					mClass.setSchoolTitle(jsonObject.getString("schoolTitle"));
					mClass.setJoinAudit(jsonObject.getLong("joinAudit"));
					mClass.setHeadPortrait(jsonObject.getString("icon"));
					mClass.setIsAdmin(jsonObject.getInt("isAdmin"));
					mClass.setIsParent(jsonObject.getInt("isParent"));
					mClass.setIsTeacher(jsonObject.getInt("isTeacher"));
					mClass.setConnectSchoolID(jsonObject
							.getString("connectSchoolID"));
					mClass.setConnectSchoolStatus(jsonObject
							.getString("connectSchoolStatus"));
					mClass.setInviteParent(jsonObject.getString("inviteParent"));
					mClass.setInviteTeacher(jsonObject
							.getString("inviteTeacher"));
					mClass.setTeacherPreviewUrl(jsonObject
							.getString("teacherPreviewUrl"));
					mClass.setParentPreviewUrl(jsonObject
							.getString("parentPreviewUrl"));
					mClass.setAdminName(jsonObject
							.getString("adminName"));
					mClass.setCover(jsonObject.getString("cover"));

					mClass.setPushStatus(1);

					JSONArray mKidAry = jsonObject.getJSONArray("studentList");
					ArrayList<Child> mKids = parseJSONAryToChildList(mKidAry);
					mClass.setKids(mKids);

					mTeachClasses.add(mClass);

				}
				// Admin classes repeat the same mapping into AdminClassInfo and the admin list.
				for (int i = 0; i < adminClassList.length(); i++) {
					jsonObject = adminClassList.getJSONObject(i);

					AdminClassInfo mClass = new AdminClassInfo();
					mClass.setClassid(jsonObject.getLong("classid"));
					mClass.setClassno(jsonObject.getLong("classno"));
					mClass.setTitle(jsonObject.getString("title"));
					mClass.setIdentify(jsonObject.getString("identity"));
					mClass.setGrade(jsonObject.getLong("grade"));
					mClass.setCourse(jsonObject.getString("course"));
					mClass.setSchoolTitle(jsonObject.getString("schoolTitle"));
					mClass.setJoinAudit(jsonObject.getLong("joinAudit"));
					mClass.setHeadPortrait(jsonObject.getString("icon"));
					mClass.setIsAdmin(jsonObject.getInt("isAdmin"));
					mClass.setIsParent(jsonObject.getInt("isParent"));
					mClass.setIsTeacher(jsonObject.getInt("isTeacher"));
					mClass.setConnectSchoolID(jsonObject
							.getString("connectSchoolID"));
					mClass.setConnectSchoolStatus(jsonObject
							.getString("connectSchoolStatus"));
					mClass.setInviteParent(jsonObject.getString("inviteParent"));
					mClass.setInviteTeacher(jsonObject
							.getString("inviteTeacher"));
					mClass.setTeacherPreviewUrl(jsonObject
							.getString("teacherPreviewUrl"));
					mClass.setParentPreviewUrl(jsonObject
							.getString("parentPreviewUrl"));
					mClass.setAdminName(jsonObject
							.getString("adminName"));
					mClass.setCover(jsonObject.getString("cover"));

					mClass.setPushStatus(1);

					JSONArray mKidAry = jsonObject.getJSONArray("studentList");
					ArrayList<Child> mKids = parseJSONAryToChildList(mKidAry);
					mClass.setKids(mKids);

					mAdminClasses.add(mClass);

				}

				// Schools take "title" as the name and "icon" as the head portrait, and schoolid
				// is read as a long.
				for (int i = 0; i < schoolList.length(); i++) {
					jsonObject = schoolList.getJSONObject(i);
					School mSchool = new School();
					mSchool.setSchoolid(jsonObject.getLong("schoolid"));
					mSchool.setName(jsonObject.getString("title"));
					mSchool.setHeadPortrait(jsonObject.getString("icon"));
					mSchool.setAdminName(jsonObject
							.getString("adminName"));
					mSchools.add(mSchool);

				}
				
				// Frequent entries carry only id and title, both required.
				for (int i = 0; i < frequentList.length(); i++) {
					jsonObject = frequentList.getJSONObject(i);
					Frequent mFrequent = new Frequent();
					mFrequent.setId(jsonObject.getLong("id"));
					mFrequent.setTitle(jsonObject.getString("title"));
					frequents.add(mFrequent);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Clearing respCode marks the result as failed even though the lists may hold entries
			// parsed before the error.
			mBean.respCode = null;
		}

		return mBean;
	}

	/**
	 * Converts a student array into Child objects, one per element, in array order. Each field is
	 * copied only when its key is present and not JSON null, so a child with missing data keeps
	 * Child's defaults instead of failing. It still throws JSONException when an element is not an
	 * object or a present value cannot be converted, such as a non-numeric studentid, and the
	 * caller's catch handles that. An empty array gives an empty list.
	 */
	private static ArrayList<Child> parseJSONAryToChildList(JSONArray mAry)
			throws JSONException {
		ArrayList<Child> mKids = new ArrayList<ChildBean.Child>();
		for (int j = 0; j < mAry.length(); j++) {
			JSONObject mkidJSON = mAry.getJSONObject(j);
			Child mKid = new Child();
			if(!mkidJSON.isNull("studentid"))
				mKid.setStudentId(mkidJSON.getLong("studentid"));
			if(!mkidJSON.isNull("name"))
				mKid.setName(mkidJSON.getString("name"));
			if(!mkidJSON.isNull("relation"))
				mKid.setRelation(mkidJSON.getString("relation"));
			if(!mkidJSON.isNull("headPortrait"))
				mKid.setHeadPortrait(mkidJSON.getString("headPortrait"));
			if(!mkidJSON.isNull("sex"))
				mKid.setSex(mkidJSON.getString("sex"));
			if(!mkidJSON.isNull("birthday"))
				mKid.setBirthday(mkidJSON.getString("birthday"));
			if(!mkidJSON.isNull("idnumber"))
				mKid.setIdnumber(mkidJSON.getString("idnumber"));
			mKids.add(mKid);
		}
		return mKids;
	}

	/**
	 * Builds a ScoreReportBean from a list of exam results. studentId, type and courseid come from
	 * the caller and are stamped onto every report; the response entries are not read for them. On
	 * a JSON error, the reports parsed so far stay attached and respCode keeps the server value.
	 */
	public static ScoreReportBean parseJSONObjectToScoreReportBean(
			JSONObject result, long studentId, int type, long courseid) {
		if (result == null) {
			return null;
		}
		Log.i("response", result.toString());
		ScoreReportBean mBean = new ScoreReportBean();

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
				ArrayList<ScoreReport> reports = new ArrayList<ScoreReport>();
				// The list is attached before the loop, so an entry that throws leaves the earlier
				// reports in the bean.
				mBean.setReports(reports);
				for (int i = 0; i < length; i++) {
					JSONObject rspJSONObject = data.getJSONObject(i);
					ScoreReport info = new ScoreReportBean.ScoreReport();
					info.setExamId(rspJSONObject.getLong("examid"));
					info.setChildId(studentId);
				
					info.setComment(rspJSONObject.getString("estimate"));
					info.setExamName(rspJSONObject.getString("title"));
					info.setExamTime(rspJSONObject.getString("examDate"));
					info.setImgUrl(rspJSONObject
							.getString("teacherHeadPortrait"));
					info.setScoreType(rspJSONObject.getInt("scoreType"));
					info.setAnalyseField1(rspJSONObject.getInt("analyseField1"));
					info.setAnalyseField2(rspJSONObject.getInt("analyseField2"));
					info.setAnalyseField3(rspJSONObject.getInt("analyseField3"));
					info.setAnalyseField4(rspJSONObject.getInt("analyseField4"));
					info.setPublishDate(rspJSONObject.getString("publishDate"));
					info.setScore(rspJSONObject.getString("score"));
					info.setLevel(rspJSONObject.getInt("level"));
					info.setTeacherid(rspJSONObject.getInt("teacherID"));
					info.setCourseid(courseid);
					info.setTeacherName(rspJSONObject.getString("teacher"));
					// "detail" is the only optional field of a report. When present, its value is
					// stored unparsed as a string through setMutiSubjectList.
					if (!rspJSONObject.isNull("detail"))
						info.setMutiSubjectList(rspJSONObject
								.getString("detail"));
					info.setType(type);
					reports.add(info);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}

	/**
	 * Builds an ExamSubjectBean from the exam subject list. Unlike most parsers here, it attaches
	 * the empty list before the code check. The bean's subject list is therefore set, possibly
	 * empty, whenever the response is non-null.
	 */
	public static ExamSubjectBean parseJSONObjectToExamSubjectBean(
			JSONObject result) {
		if (result == null) {
			return null;
		}
		Log.i("response", "ExamSubjectBean==>"+result.toString());
		ExamSubjectBean mBean = new ExamSubjectBean();

		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}
			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}
			ArrayList<ExamSubject> reports = new ArrayList<ExamSubject>();
			mBean.setExamSubjects(reports);
			if ("1".equals(mBean.respCode)) {
				JSONArray data = result.getJSONArray("list");
				int length = data.length();
				for (int i = 0; i < length; i++) {
					JSONObject rspJSONObject = data.getJSONObject(i);
					ExamSubject info = new ExamSubjectBean.ExamSubject();
					info.setErid(rspJSONObject.getLong("erid"));
					info.setStudentid(rspJSONObject.getLong("studentid"));
					info.setExamName(rspJSONObject.getString("title"));
					info.setExamDate(rspJSONObject.getString("examDate"));
					info.setCourseIcon(rspJSONObject.getString("courseIcon"));
					info.setCourseid(rspJSONObject.getLong("courseid"));
					info.setCourseTitle(rspJSONObject.getString("courseTitle"));
					info.setPublishDate(rspJSONObject.getString("publishDate"));
					info.setCourseNum(rspJSONObject.getInt("courseNum"));
					// The JSON key "unread" is read as a long and stored through setUnRead.
					info.setUnRead(rspJSONObject.getLong("unread"));
					info.setClassName(rspJSONObject.getString("className"));
					reports.add(info);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}

	/**
	 * Builds a MessageBean holding activity entries and the notice preview list from one response.
	 * Both lists are attached only when the code is "1". Each preview's exMsgId is either a fixed
	 * number chosen by its type or the entry's own "extID".
	 */
	public static MessageBean getNoticePreviewList(JSONObject result) {
		if (result == null) {
			return null;
		}
		Log.i("response", "MessageBean==>"+result.toString());

		MessageBean mBean = new MessageBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}
			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if ("1".equals(mBean.respCode)) {

				ArrayList<Activity> mActivities = new ArrayList<Activity>();
				mBean.setActivities(mActivities);

				ArrayList<Message> msgs = new ArrayList<Message>();
				mBean.setMsgs(msgs);

				// "activity" is required. If it is missing, the catch runs before any message is
				// parsed, leaving both lists attached but empty.
				JSONArray activityAry = result.getJSONArray("activity");
				JSONObject mAcObj;
				for (int i = 0; i < activityAry.length(); i++) {
					mAcObj = activityAry.getJSONObject(i);

					Activity mActivity = new Activity();

					mActivity.setCreateTime(mAcObj.getString("createTime"));
					mActivity.setImageUrl(mAcObj.getString("imageUrl"));
					mActivity.setVisitUrl(mAcObj.getString("visitUrl"));
					mActivity.setTitle(mAcObj.getString("title"));
					mActivities.add(mActivity);

				}

				// 通知消息预览列表获取成功
				JSONArray resultAry = result.getJSONArray("list");
				// Entries in "list" are added in response order; an entry that throws stops the
				// loop but keeps the previews already added.
				for (int i = 0; i < resultAry.length(); i++) {
					Message msg = new Message();
					JSONObject resp = (JSONObject) resultAry.getJSONObject(i);

					// "type" is read first and decides how exMsgId is filled. "extID" is only
					// required for types that take their id from the response.
					int type = resp.getInt("type");

					msg.setType(type);

					// Types 0, 3, 4, 9 and 12 map to the fixed ids 2, 1, 4, 5 and 6 and never read
					// "extID". Types 7, 10 and 14 and every other value take "extID". For example,
					// an entry with type 10 and extID 88 gets exMsgId 88, while type 3 gets 1
					// whatever its extID. Cases 7, 10 and 14 behave the same as default.
					switch (type) {
					case 0: // 通知消息
						msg.setExMsgId(2L);
						break;
					case 3: // 沟通
						msg.setExMsgId(1L);
						break;
					case 4:
						msg.setExMsgId(4L);// 认证
						// studentID is read only for type 4, only when present, and is kept as a
						// string.
						if (!resp.isNull("studentID"))
							msg.setStudentID(resp.getString("studentID"));
						break;
					case 7:
						msg.setExMsgId(resp.getLong("extID"));
						break;
					case 9:
						msg.setExMsgId(5L);// 问卷
						break;
					case 10:
						msg.setExMsgId(resp.getLong("extID"));
						break;
					case 12:
						msg.setExMsgId(6L);// 活动
						break;
					case 14:
						msg.setExMsgId(resp.getLong("extID"));
						break;
					default:
						msg.setExMsgId(resp.getLong("extID"));
						break;
					}
					msg.setTitle(resp.getString("title"));
					msg.setExMsgContent(resp.getString("summary"));
					msg.setIconUrl(resp.getString("icon"));
					msg.setDate(resp.getString("updateTime"));
					msg.setUnRead(resp.getInt("unread"));
					// status is always 0 for parsed previews, while "unread" above is required and
					// read as an int.
					msg.setStatus(0);
					msgs.add(msg);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;

	}

	/**
	 * Builds a RecipientsBean in which regular recipients from "list" and frequent groups from
	 * "frequent" share one list. Regular entries come first in response order, followed by the
	 * frequent ones. The list is attached only on code "1", and both arrays are then required.
	 */
	public static RecipientsBean getNoticeContactGroupList(JSONObject result) {
		if (result == null) {
			return null;
		}
		Log.i("response","RecipientsBean==>"+result.toString());
		
		RecipientsBean mBean = new RecipientsBean();

		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}
			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if ("1".equals(mBean.respCode)) {
				// 通讯录列表获取成功

				ArrayList<Recipient> recipients = new ArrayList<RecipientsBean.Recipient>();
				mBean.setRecipinets(recipients);

				JSONArray resultAry = result.getJSONArray("list");
				for (int i = 0; i < resultAry.length(); i++) {
					Recipient recipient = new Recipient();
					JSONObject resp = (JSONObject) resultAry.getJSONObject(i);

					recipient.setId(resp.getLong("id"));
					recipient.setTitle(resp.getString("title"));
					recipient.setIcon(resp.getString("icon"));
					recipient.setIsSchool(resp.getInt("isSchool"));
					// schoolid is optional, while every other field of a regular entry is
					// required.
					if (!resp.isNull("schoolid"))
						recipient.setSchoolid(resp.getLong("schoolid"));

					recipients.add(recipient);
				}

				JSONArray frequentList = result.getJSONArray("frequent");
				for (int i = 0; i < frequentList.length(); i++) {
					Recipient recipient = new Recipient();
					JSONObject resp = (JSONObject) frequentList.getJSONObject(i);

					recipient.setId(resp.getLong("id"));
					recipient.setTitle(resp.getString("title"));
					// Frequent entries get isSchool 2 instead of a value from the response, and no
					// icon or schoolid.
					recipient.setIsSchool(2);

					recipients.add(recipient);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;

	}

	/**
	 * Builds a SystemMessageBean whose message list is a LinkedList attached before the code
	 * check. The list is therefore present, possibly empty, for any non-null response. Every field
	 * of an entry is optional, so an entry is still added when keys are missing.
	 */
	public static SystemMessageBean parseJSONToMyClassNoticeList(JSONObject result) {
		if (result == null) {
			return null;
		}
		Log.i("response", "SystemMsgList==>"+result.toString());
		
		SystemMessageBean mBean = new SystemMessageBean();

		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}
			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			LinkedList<SystemMessage> msgList = new LinkedList<SystemMessage>(); 
			mBean.setSystemMsgList(msgList);
			if ("1".equals(mBean.respCode)) {

				JSONArray mAry = result.getJSONArray("list");

				JSONObject data;
				SystemMessage msg;
				for (int i = 0; i < mAry.length(); i++) {
					data = mAry.getJSONObject(i);
					msg = new SystemMessage();

					if (!data.isNull("title"))
						msg.setTitle(data.getString("title"));
					if (!data.isNull("id"))
						msg.setId(data.getLong("id"));
					
					if (!data.isNull("createTime"))
						msg.setCreateTime(data.getString("createTime"));
					
					if(!data.isNull("summary"))
						msg.setSummary(data.getString("summary"));
					
					if (!data.isNull("imageUrl"))
						msg.setImageUrl(data.getString("imageUrl"));
					
					if (!data.isNull("url"))
						msg.setUrl(data.getString("url"));
					
					if(!data.isNull("channel"))
						msg.setChannel(data.getString("channel"));
					
					if(!data.isNull("type"))
						msg.setType(data.getInt("type"));
					
					// Every parsed message starts with readStatus 0.
					msg.setReadStatus(0);
					
					msgList.add(msg);

				}
				
			}
			// Log_e receives the list on success and failure codes alike. It is skipped when a
			// JSON error jumps to the catch.
			AppManager.Log_e(msgList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}

	/**
	 * Builds a ContactBean listing contact groups with their id, title and member count. The list
	 * is attached only on code "1", and all three keys are required on every entry.
	 */
	public static ContactBean parseJSONToContactGroupList(JSONObject result) {
		if (result == null) {
			return null;
		}
		Log.i("response", "ContactBean==>"+result.toString());
		
		ContactBean mBean = new ContactBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}
			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if ("1".equals(mBean.respCode)) {
				// 通讯录列表获取成功

				ArrayList<ContactGroupBean> contacts = new ArrayList<ContactGroupBean>();
				mBean.setContacts(contacts);

				JSONArray resultAry = result.getJSONArray("list");
				for (int i = 0; i < resultAry.length(); i++) {
					ContactGroupBean contactGp = new ContactGroupBean();
					JSONObject resp = (JSONObject) resultAry.getJSONObject(i);

					contactGp.setGroupId(resp.getLong("groupid"));
					contactGp.setGroupTitle(resp.getString("groupTitle"));
					// memberNum is read as an int. A non-numeric value throws and stops the loop,
					// leaving the earlier groups in the list.
					contactGp.setMemberNum((resp.getInt("memberNum")));

					contacts.add(contactGp);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}

	/**
	 * Fills a caller-supplied ContactGroupBean with the members of one group and returns that same
	 * bean. A null response returns null and leaves the caller's bean untouched. code and err are
	 * only overwritten when present, so a bean reused from an earlier call otherwise keeps its old
	 * values.
	 */
	public static ContactGroupBean parseJSONToGpContactList(JSONObject result,ContactGroupBean mBean) {
		
		if (result == null) {
			return null;
		}
		Log.i("response", "ContactGroupBean==>"+result.toString());
		
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}
			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if ("1".equals(mBean.respCode)) {
				// 通讯录列表获取成功

				ArrayList<GpContact> gpContacts = new ArrayList<GpContact>();
				// A new list is attached each time the code is "1", and members added before an
				// error stay in it.
				mBean.setGpContacts(gpContacts);

				JSONArray resultAry = result.getJSONArray("list");
				for (int i = 0; i < resultAry.length(); i++) {
					GpContact gpContact = new GpContact();
					JSONObject resp = (JSONObject) resultAry.getJSONObject(i);

					gpContact.setUid(resp.getLong("uid"));
					gpContact.setName(resp.getString("name"));
					gpContact.setCellular(resp.getString("cellular"));
					gpContact.setDisplay(resp.getString("display"));
					gpContact.setHeadPortrait(resp.getString("headPortrait"));
					// This overload also reads "install", which is required here; the overload
					// below does not read it.
					gpContact.setInstall(resp.getInt("install"));

					gpContacts.add(gpContact);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}
	
	/**
	 * Uses the same mapping as the overload above, but into a new bean and without "install", so a
	 * response lacking that key still parses here.
	 */
	public static ContactGroupBean parseJSONToGpContactList(JSONObject result) {
		
		if (result == null) {
			return null;
		}
		Log.i("response", "ContactGroupBean==>"+result.toString());
		ContactGroupBean mBean = new ContactGroupBean();
		
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}
			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if ("1".equals(mBean.respCode)) {
				// 通讯录列表获取成功

				ArrayList<GpContact> gpContacts = new ArrayList<GpContact>();
				mBean.setGpContacts(gpContacts);

				JSONArray resultAry = result.getJSONArray("list");
				for (int i = 0; i < resultAry.length(); i++) {
					GpContact gpContact = new GpContact();
					JSONObject resp = (JSONObject) resultAry.getJSONObject(i);

					gpContact.setUid(resp.getLong("uid"));
					gpContact.setName(resp.getString("name"));
					gpContact.setCellular(resp.getString("cellular"));
					gpContact.setDisplay(resp.getString("display"));
					gpContact.setHeadPortrait(resp.getString("headPortrait"));

					gpContacts.add(gpContact);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}
	
	/**
	 * Builds a ClassMemberListBean whose map groups members by role: key 1 holds teachers and key
	 * 2 holds parents. The map is attached before the code check, so it is present but empty when
	 * the code is not "1". On a JSON error respCode is cleared to null, as in the class-list
	 * parser.
	 */
	@SuppressLint("UseSparseArrays")
	public static ClassMemberListBean parseJSONObjectToClassMembersList(
			JSONObject result) {
		if (result == null)
			return null;

		Log.i("response", "ClassMemberList==>"+result.toString());
		
		ClassMemberListBean mBean = new ClassMemberListBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}
			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			HashMap<Integer, ArrayList<ClassMember>> map = new HashMap<Integer, ArrayList<ClassMember>>();
			mBean.setMap(map);
			
			if ("1".equals(mBean.respCode)) {
				
				// Both member arrays sit inside the "userList" object rather than at the top level
				// of the response.
				JSONObject classList = result.getJSONObject("userList");

				ArrayList<ClassMember> teachers = new ArrayList<ClassMemberBean.ClassMember>();
				ArrayList<ClassMember> parents = new ArrayList<ClassMemberBean.ClassMember>();

				// Both lists are put in the map before parsing, so a failure in the parent loop
				// still leaves the teachers parsed so far under key 1.
				map.put(1, teachers);
				map.put(2, parents);

				JSONObject mObj;
				JSONArray mAryTeachs = classList.getJSONArray("teacher");

				ClassMember member;
				for (int i = 0; i < mAryTeachs.length(); i++) {
					mObj = mAryTeachs.getJSONObject(i);
					member = new ClassMember();

					member.setUid(mObj.getLong("uid"));
					// The member type matches its map key, 1 for teachers.
					member.setType(1);
					member.setName(mObj.getString("name"));
					member.setCellular(mObj.getString("cellular"));
					member.setHeadPortrait(mObj.getString("headPortrait"));
					member.setIdentity(mObj.getString("identity"));
					// isAdmin is read only for teachers, so parent entries may omit it.
					member.setIsAdmin(mObj.getInt("isAdmin")); // 老师是否为管理员
					member.setDisplayName(mObj.getString("display"));
					member.setCourse(mObj.getString("course"));
					// studentid is kept as a string for both roles.
					member.setStudentid(mObj.getString("studentid"));
					member.setRecognized("1"); // 老师默认认证

					teachers.add(member);
				}

				JSONArray mAryParents = classList.getJSONArray("parent");

				for (int i = 0; i < mAryParents.length(); i++) {
					mObj = mAryParents.getJSONObject(i);
					member = new ClassMember();

					member.setUid(mObj.getLong("uid"));
					// The member type matches its map key, 2 for parents.
					member.setType(2);
					member.setName(mObj.getString("name"));
					member.setCellular(mObj.getString("cellular"));
					member.setHeadPortrait(mObj.getString("headPortrait"));
					member.setIdentity(mObj.getString("identity"));
					member.setDisplayName(mObj.getString("display"));
					member.setCourse(mObj.getString("course"));
					member.setStudentid(mObj.getString("studentid"));
					// Both roles are marked recognized as "1" without reading a value from the
					// response.
					member.setRecognized("1");// 家长默认认证

					parents.add(member);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mBean.respCode = null;
		}

		return mBean;
	}
	
	/**
	 * Builds a BusinessCardBean from fields at the top level of the response, beside code and err,
	 * using capitalized keys. Every key is required on code "1". A failure leaves the fields set
	 * before it and keeps respCode from the server.
	 */
	@SuppressLint("UseSparseArrays")
	public static BusinessCardBean parseJSONObjectToBusinessCard(
			JSONObject result) {
		if (result == null)
			return null;

		Log.i("response", "BusinessCard==>"+result.toString());
		
		BusinessCardBean mCard = new BusinessCardBean();
		try {
			if (!result.isNull("code")) {
				mCard.respCode = result.getString("code");
			}
			if (!result.isNull("err")) {
				mCard.error = result.getString("err");
			}

			if ("1".equals(mCard.respCode)) {
				
				mCard.setCellular(result.getString("Cellular"));
				mCard.setClassName(result.getString("ClassName"));
				mCard.setSchoolTitle(result.getString("SchoolTile"));
				// ChatOn, Install and RongboOn are read as ints, and the other values as strings.
				mCard.setChatOn(result.getInt("ChatOn"));
				mCard.setInstall(result.getInt("Install"));
				mCard.setName(result.getString("Name"));
				mCard.setHeadPortrait(result.getString("HeadPortrait"));
				mCard.setCellularDisplay(result.getString("CellularDisplay"));
				mCard.setRongboOn(result.getInt("RongboOn"));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mCard;
	}
	
	/**
	 * Builds a FrequentMemberBean from the "list" array, using the same required keys as the
	 * group-contact parser that reads "install". The list is attached only on code "1", and
	 * members parsed before a JSON error stay in it.
	 */
	public static FrequentMemberBean parseJSONToFrequentMemberList(JSONObject result) {
		
		if (result == null) {
			return null;
		}
		Log.i("response", "ContactGroupBean==>"+result.toString());
		
		FrequentMemberBean mBean = new FrequentMemberBean();
		try {
			if (!result.isNull("code")) {
				mBean.respCode = result.getString("code");
			}
			if (!result.isNull("err")) {
				mBean.error = result.getString("err");
			}

			if ("1".equals(mBean.respCode)) {
				// 通讯录列表获取成功

				ArrayList<FrequentMember> fMembers = new ArrayList<FrequentMember>();
				mBean.setFrequentMembers(fMembers);

				JSONArray resultAry = result.getJSONArray("list");
				for (int i = 0; i < resultAry.length(); i++) {
					FrequentMember member = new FrequentMember();
					JSONObject resp = (JSONObject) resultAry.getJSONObject(i);

					// uid is read as a long, so a missing key or a non-numeric value throws and
					// ends the loop.
					member.setUid(resp.getLong("uid"));
					member.setName(resp.getString("name"));
					member.setCellular(resp.getString("cellular"));
					member.setDisplay(resp.getString("display"));
					member.setHeadPortrait(resp.getString("headPortrait"));
					member.setInstall(resp.getInt("install"));

					fMembers.add(member);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}
}
