/*
 * Turns JSON responses from the app's server into model objects, with one static method per
 * response type and no state shared between calls. Every method except the payment-request one
 * follows the same path. It returns null for a null input, logs the whole response, copies "code"
 * and "err" onto a new result object, and reads the payload only when code equals "1". A
 * JSONException at any point is printed and swallowed, so callers get back whatever was filled in
 * before the failure and should check respCode rather than trust payload fields. The
 * payment-request method differs: it takes a raw string and fills an SDK request object directly.
 */
package com.bellenor.myclass.api;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.bellenor.myclass.bean.ElectiveBean;
import com.bellenor.myclass.bean.QueryClassBean;
import com.bellenor.myclass.bean.QueryResult;
import com.bellenor.myclass.model.AccountInfo;
import com.bellenor.myclass.model.Attendance;
import com.bellenor.myclass.model.BillDetail;
import com.bellenor.myclass.model.ChatConfig;
import com.bellenor.myclass.model.ChatConfigBean;
import com.bellenor.myclass.model.ClassAccount;
import com.bellenor.myclass.model.ClassroomAttendance;
import com.bellenor.myclass.model.EbSelection;
import com.bellenor.myclass.model.ElectronicBulletin;
import com.bellenor.myclass.model.EntryNoticeMessage;
import com.bellenor.myclass.model.NewEntryNoticeBean;
import com.bellenor.myclass.model.OrderBean;
import com.bellenor.myclass.model.OriginBean;
import com.bellenor.myclass.model.PayBean;
import com.bellenor.myclass.model.PayInfo;
import com.bellenor.myclass.model.ReceiverInfo;
import com.bellenor.myclass.model.ReceiverInfoBean;
import com.bellenor.myclass.model.School;
import com.bellenor.myclass.model.SchoolBean;
import com.bellenor.myclass.model.Share;
import com.bellenor.myclass.model.User;
import com.bellenor.myclass.model.account.AccountInfoContent;
import com.bellenor.myclass.model.account.BillDetailContent;
import com.bellenor.myclass.model.account.ClassAccountContent;
import com.bellenor.myclass.model.rongbo.AdInfoBean;
import com.bellenor.myclass.model.rongbo.AttendanceBean;
import com.bellenor.myclass.model.rongbo.AttendanceItem;
import com.bellenor.myclass.model.rongbo.ClassroomAttendanceBean;
import com.bellenor.myclass.model.rongbo.ClassroomBean;
import com.bellenor.myclass.model.rongbo.CourseAttendanceBean;
import com.bellenor.myclass.model.rongbo.EbSelectionBean;
import com.bellenor.myclass.model.rongbo.ElectronicBulletinBean;
import com.bellenor.myclass.model.rongbo.RongboBaseResp;
import com.bellenor.myclass.model.rongbo.RongboStudentLoginInfo;
import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo;
import com.bellenor.myclass.model.rongbo.StudentAcsBean;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与业务相关的json解析类
 *
 */
public class ResponseParser3 {

    /**
     * 短信登录验证
     *
     * @param result 待解析的网络查询结果
     * @return
     */
    @SuppressLint("UseSparseArrays")
    public static User parseJSONObjectToUser(JSONObject result) {
        User mBean = null;
        if (result == null) {
            return null;
        }
        // The whole response is logged before any check, so it reaches the device log even when
        // the code reports failure.
        Log.i("response", "User==>" + result.toString());
        mBean = new User();
        try {
            // code and err are each optional. A missing key or a JSON null leaves the field at its
            // default. Because the success test is "1".equals(respCode), a missing code counts as
            // failure instead of throwing.
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            // phoneId and headPortrait are required only on success, and they are read in that
            // order. If headPortrait is absent, getString throws after phoneId is already set.
            // Example: {"code":"1","phoneId":"x"} yields respCode "1", phoneId "x" and no
            // portrait.
            if ("1".equals(mBean.respCode)) {
                mBean.setPhoneId(result.getString("phoneId"));
                mBean.setHeadPortrait(result.getString("headPortrait"));
            }

        } catch (JSONException e) {
            // Only JSONException is handled here; the partly filled bean is still returned below,
            // never null once the input was non-null.
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取加入班级的信息
     *
     * @param result json数据
     * @return
     */
    public static NewEntryNoticeBean parseJSONObjectToNewEntryNoticeInfo(JSONObject result) {
        NewEntryNoticeBean mNewEntryNoticeBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        // The result object is created before parsing, so a malformed payload still produces a
        // bean carrying whatever code and err were present.
        mNewEntryNoticeBean = new NewEntryNoticeBean();
        try {
            if (!result.isNull("code")) {
                mNewEntryNoticeBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mNewEntryNoticeBean.error = result.getString("err");
            }

            if ("1".equals(mNewEntryNoticeBean.respCode)) {

                // The "list" array is required on success. If it is missing, getJSONArray throws
                // before setMsgs, so msgs stays unset while respCode is already "1".
                JSONArray jsonList = result.getJSONArray("list");
                ArrayList<EntryNoticeMessage> mBeans = new ArrayList<EntryNoticeMessage>();
                // The list is attached before the loop, so if one element fails midway, the
                // entries already added stay visible to the caller.
                mNewEntryNoticeBean.setMsgs(mBeans);

                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonList.getJSONObject(i);

                    EntryNoticeMessage mBean = new EntryNoticeMessage();

                    // Unlike most parsers in this class, every element field here is optional.
                    // Each one is copied only when present and not JSON null, so a sparse entry
                    // still produces a message instead of aborting the whole parse.
                    if (!jsonObject.isNull("auditid")) {
                        mBean.setAuditid(jsonObject.getLong("auditid"));
                    }
                    if (!jsonObject.isNull("classid")) {
                        mBean.setClassid(jsonObject.getLong("classid"));
                    }
                    if (!jsonObject.isNull("username")) {
                        mBean.setUsername(jsonObject.getString("username"));
                    }
                    if (!jsonObject.isNull("identity")) {
                        // The JSON key is "identity", and it is stored through setIdentify.
                        mBean.setIdentify(jsonObject.getString("identity"));
                    }

                    if (!jsonObject.isNull("classTitle")) {
                        mBean.setClassTitle(jsonObject.getString("classTitle"));
                    }

                    if (!jsonObject.isNull("headPortrait")) {
                        mBean.setHeadPortrait(jsonObject.getString("headPortrait"));
                    }

                    if (!jsonObject.isNull("schoolName")) {
                        mBean.setSchoolName(jsonObject.getString("schoolName"));
                    }

                    if (!jsonObject.isNull("cellular")) {
                        mBean.setCellular(jsonObject.getString("cellular"));
                    }

                    if (!jsonObject.isNull("install")) {
                        // install and chatOn are read as ints, while auditid, classid and userid
                        // are read as longs.
                        mBean.setInstall(jsonObject.getInt("install"));
                    }

                    if (!jsonObject.isNull("chatOn")) {
                        mBean.setChatOn(jsonObject.getInt("chatOn"));
                    }
                    if (!jsonObject.isNull("userid")) {
                        mBean.setUserid(jsonObject.getLong("userid"));
                    }
                    // isAgreed is set to 1 for every parsed entry, whatever the response contains.
                    mBean.setIsAgreed(1);
                    mBeans.add(mBean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mNewEntryNoticeBean;
    }

    /**
     * 获取通知发送的回执信息
     *
     * @param result json数据
     * @return
     */
    @SuppressLint("UseSparseArrays")
    public static ReceiverInfoBean parseJSONObjectToReceiverInfos(JSONObject result) {
        ReceiverInfoBean mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", "receiveInfo==>" + result.toString());
        mBean = new ReceiverInfoBean();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {

                ArrayList<ReceiverInfo> mAppReceivers = new ArrayList<ReceiverInfo>();
                // sendType sits at the top level, while the receivers are nested under a "list"
                // object holding two arrays, "app" and "sms". All three are required, and any
                // absence ends parsing through the catch.
                mBean.setSendType(result.getInt("sendType"));
                JSONObject data = result.getJSONObject("list");
                JSONArray app = data.getJSONArray("app");

                // Each app receiver needs all four fields. One missing field aborts the whole
                // method, not just that entry, because the single try block covers everything.
                for (int i = 0; i < app.length(); i++) {
                    JSONObject mObj = app.getJSONObject(i);
                    ReceiverInfo mInfo = new ReceiverInfo();
                    mInfo.setUserId(mObj.getLong("userid"));
                    mInfo.setDisplayName(mObj.getString("receiverDisplayName"));
                    mInfo.setHeadPortrait(mObj.getString("headPortrait"));
                    mInfo.setReadStatus(mObj.getInt("readStatus"));
                    // The type tag is the only difference between the two lists, since both use
                    // ReceiverInfo with the same key-to-field mapping.
                    mInfo.setTpye(ReceiverInfo.Type.APP);
                    mAppReceivers.add(mInfo);
                }
                // Each count and list is stored only after its loop completes. A failure inside
                // the sms loop therefore keeps the app data and count but leaves no sms data.
                // Example: 3 app entries and a bad second sms entry give appReceiverNum 3 and
                // smsReceiverNum unset.
                mBean.setAppReceiverNum(mAppReceivers.size());
                mBean.setmAppReceivers(mAppReceivers);
                ArrayList<ReceiverInfo> mSmsReceivers = new ArrayList<ReceiverInfo>();
                JSONArray sms = data.getJSONArray("sms");
                for (int i = 0; i < sms.length(); i++) {
                    JSONObject mObj = sms.getJSONObject(i);
                    ReceiverInfo mInfo = new ReceiverInfo();
                    mInfo.setUserId(mObj.getLong("userid"));
                    mInfo.setDisplayName(mObj.getString("receiverDisplayName"));
                    mInfo.setHeadPortrait(mObj.getString("headPortrait"));
                    mInfo.setReadStatus(mObj.getInt("readStatus"));
                    mInfo.setTpye(ReceiverInfo.Type.SMS);
                    mSmsReceivers.add(mInfo);
                }

                mBean.setSmsReceiverNum(mSmsReceivers.size());
                mBean.setmSmsReceivers(mSmsReceivers);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取本地相关的学校
     *
     * @param result json数据
     * @return
     */
    @SuppressLint("UseSparseArrays")
    public static SchoolBean parseJSONObjectToSchool(JSONObject result) {
        SchoolBean mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", "Schools==>" + result.toString());
        mBean = new SchoolBean();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                ArrayList<School> schools = new ArrayList<School>();
                // The school list is attached before the loop, so schools parsed before a failing
                // entry remain on the bean.
                mBean.setmBeans(schools);
                JSONArray mArrSchool = result.getJSONArray("list");
                for (int i = 0; i < mArrSchool.length(); i++) {
                    JSONObject mObj = mArrSchool.getJSONObject(i);
                    School school = new School();
                    // All six keys are required per entry. "schoolID" feeds schoolid and "icon"
                    // feeds headPortrait.
                    school.setSchoolid(mObj.getLong("schoolID"));
                    school.setName(mObj.getString("name"));
                    school.setHeadPortrait(mObj.getString("icon"));
                    school.setProvince(mObj.getString("province"));
                    school.setCity(mObj.getString("city"));
                    school.setDistrict(mObj.getString("district"));
                    schools.add(school);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取分享信息
     *
     * @param result json数据
     * @return
     */
    @SuppressLint("UseSparseArrays")
    public static Share parseJSONObjectToShare(JSONObject result) {
        Share mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", "Share==>" + result.toString());
        mBean = new Share();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // Entries come from the "share" array. Unlike the school list, marrShare is set
                // only after the loop, so any failing entry leaves the caller with no share list
                // at all.
                ArrayList<Share> mArrShare = new ArrayList<Share>();
                JSONArray marrShare = result.getJSONArray("share");
                for (int i = 0; i < marrShare.length(); i++) {
                    JSONObject mShare = marrShare.getJSONObject(i);
                    // The returned Share acts as a container: its own channel and content fields
                    // stay empty, and each array entry becomes a separate Share in marrShare.
                    Share share = new Share();
                    share.setChannel(mShare.getString("channel"));
                    share.setTitle(mShare.getString("title"));
                    share.setUrl(mShare.getString("url"));
                    share.setContent(mShare.getString("content"));
                    mArrShare.add(share);
                }
                mBean.setMarrShare(mArrShare);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取邀请分享信息
     *
     * @param result json数据
     * @return
     */
    @SuppressLint("UseSparseArrays")
    public static Share parseJSONObjectToInviteShare(JSONObject result) {
        Share mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", "Share==>" + result.toString());
        mBean = new Share();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                ArrayList<Share> mArrShare = new ArrayList<Share>();
                // Same layout and all-or-nothing list behaviour as parseJSONObjectToShare, but
                // read from the "invite" array instead of "share".
                JSONArray marrShare = result.getJSONArray("invite");
                for (int i = 0; i < marrShare.length(); i++) {
                    JSONObject mShare = marrShare.getJSONObject(i);
                    Share share = new Share();
                    share.setChannel(mShare.getString("channel"));
                    share.setTitle(mShare.getString("title"));
                    share.setUrl(mShare.getString("url"));
                    share.setContent(mShare.getString("content"));
                    mArrShare.add(share);
                }
                mBean.setMarrShare(mArrShare);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取关联学校的信息
     *
     * @param result json数据
     * @return
     */
    @SuppressLint("UseSparseArrays")
    public static School parseJSONObjectToSchoolInfo(JSONObject result) {
        School mBean = null;

        if (result == null) {
            return null;
        }
        Log.i("response", "Schools==>" + result.toString());
        mBean = new School();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // The fields come from a nested "schoolInfo" object and are set on the returned
                // School itself rather than on a list. connectSchoolName becomes the name,
                // connectStatus the connect state as an int, and icon the head portrait. A missing
                // later key leaves the earlier ones filled.
                JSONObject mSchool = result.getJSONObject("schoolInfo");
                mBean.setName(mSchool.getString("connectSchoolName"));
                mBean.setConnectState(mSchool.getInt("connectStatus"));
                mBean.setHeadPortrait(mSchool.getString("icon"));
                mBean.setProvince(mSchool.getString("province"));
                mBean.setCity(mSchool.getString("city"));
                mBean.setDistrict(mSchool.getString("district"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 根据原有消息构造消息模型
     *
     * @param result json数据
     * @param noticeId 消息Id
     * @return
     */
    public static OriginBean parseJSONObjectToOriginBean(JSONObject result, Integer noticeId) {
        OriginBean mBean = null;
        if (result == null) {
            return null;
        }
        mBean = new OriginBean();
        Log.i("response", result.toString());
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // receivers is stored as the raw string from the response, with no further
                // parsing.
                String receivers = result.getString("receivers");
                mBean.setReceivers(receivers);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 根据班级号，查询班级列表
     *
     * @param result json数据
     * @return
     */
    public static QueryResult<QueryClassBean> parseJSONObjectToQueryClassList(JSONObject result) {
        QueryResult<QueryClassBean> mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new QueryResult<QueryClassBean>();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {

                // classList is required on success. The result list is attached before the loop,
                // so classes parsed before a failing element survive.
                JSONArray classList = result.getJSONArray("classList");
                ArrayList<QueryClassBean> mClasses = new ArrayList<QueryClassBean>();
                mBean.setQueryResultList(mClasses);
                for (int i = 0; i < classList.length(); i++) {
                    JSONObject jsonObject = (JSONObject) classList.getJSONObject(i);
                    QueryClassBean mClass = new QueryClassBean();
                    // classid, classno and grade are read as longs, and "icon" feeds headPortrait.
                    // All seven keys are required per class.
                    mClass.setClassid(jsonObject.getLong("classid"));
                    mClass.setClassno(jsonObject.getLong("classno"));
                    mClass.setTitle(jsonObject.getString("title"));
                    mClass.setGrade(jsonObject.getLong("grade"));
                    mClass.setSchoolTitle(jsonObject.getString("schoolTitle"));
                    mClass.setHeadPortrait(jsonObject.getString("icon"));
                    mClass.setAdminName(jsonObject.getString("adminName"));
                    mClasses.add(mClass);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取聊天配置信息
     *
     * @param result json数据
     * @return
     */
    public static ChatConfigBean parseJSONObjectToChatConfig(JSONObject result, long userid) {
        ChatConfigBean mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new ChatConfigBean();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // The config is attached to the bean before its fields are filled, so a missing
                // key leaves a partly filled ChatConfig rather than none.
                ChatConfig mChatConfig = new ChatConfig();
                mBean.setChatConfig(mChatConfig);
                // The id comes from the caller's userid argument and createTime from the device
                // clock at parse time, not from the response. The remaining six fields are
                // required top-level keys.
                mChatConfig.setId(userid);
                mChatConfig.setCreateTime(System.currentTimeMillis());
                mChatConfig.setFullTimeOn(result.getInt("fullTimeOn"));
                // weekDays, startTime and endTime are kept as strings; fullTimeOn, effectiveMinute
                // and duringMinute are ints.
                mChatConfig.setWeeekDays(result.getString("weekDays"));
                mChatConfig.setStartTime(result.getString("startTime"));
                mChatConfig.setEndTime(result.getString("endTime"));
                mChatConfig.setEffectiveMinute(result.getInt("effectiveMinute"));
                mChatConfig.setDuringMinute(result.getInt("duringMinute"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取选课详情信息
     *
     * @param result json数据
     * @return
     */
    public static ElectiveBean parseJSONObjectToElectiveBean(JSONObject result) {
        ElectiveBean mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new ElectiveBean();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // errno is required on success. If it is missing, parsing stops before any
                // elective list is created.
                mBean.setErrno(result.getInt("errno"));
                JSONArray electiveAry = result.getJSONArray("electiveList");
                // Three nested levels (elective, course, teaching class) are built top down. Each
                // child list is attached to its parent, and the parent added, before the child is
                // filled, so a failure deep inside still leaves every earlier level reachable.
                ArrayList<ElectiveBean.Elective> electives = new ArrayList<ElectiveBean.Elective>();
                mBean.setElectives(electives);

                for (int i = 0; i < electiveAry.length(); i++) {
                    JSONObject mElectiveObject = electiveAry.getJSONObject(i);
                    ElectiveBean.Elective mElective = new ElectiveBean.Elective();
                    // Keys at every level are capitalised, as in Title and TimePeriod, unlike the
                    // lowercase keys of the other responses in this class.
                    mElective.setTitle(mElectiveObject.getString("Title"));
                    mElective.setTimePeriod(mElectiveObject.getString("TimePeriod"));

                    ArrayList<ElectiveBean.ElectiveCourse> ecList = new ArrayList<ElectiveBean.ElectiveCourse>();
                    mElective.setCourseList(ecList);
                    electives.add(mElective);

                    JSONArray ecAry = mElectiveObject.getJSONArray("CourseList");
                    for (int j = 0; j < ecAry.length(); j++) {
                        JSONObject mEcObject = ecAry.getJSONObject(j);
                        ElectiveBean.ElectiveCourse mec = new ElectiveBean.ElectiveCourse();
                        mec.setTitle(mEcObject.getString("Title"));
                        mec.setCategory(mEcObject.getString("Category"));
                        mec.setMethod(mEcObject.getString("Method"));
                        mec.setShortDesc(mEcObject.getString("ShortDesc"));
                        mec.setCredit(mEcObject.getString("Credit"));
                        ArrayList<ElectiveBean.TeachInfo> mTeachInfos = new ArrayList<ElectiveBean.TeachInfo>();
                        mec.setTeachInfoList(mTeachInfos);
                        ecList.add(mec);
                        JSONArray tcAry = mEcObject.getJSONArray("ClassList");
                        for (int k = 0; k < tcAry.length(); k++) {
                            JSONObject mTcObject = tcAry.getJSONObject(k);
                            ElectiveBean.TeachInfo mTeacher = new ElectiveBean.TeachInfo();
                            mTeacher.setTitle(mTcObject.getString("Title"));
                            mTeacher.setTeacher(mTcObject.getString("Teacher"));
                            mTeacher.setTeacherDesc(mTcObject.getString("TeacherDesc"));
                            mTeacher.setCourseTime(mTcObject.getString("CourseTime"));
                            // The teaching class's "Minimum" value is stored through setCredit as
                            // an int, separate from the course-level "Credit" string read above.
                            mTeacher.setCredit(mTcObject.getInt("Minimum"));
                            mTeacher.setEstimatedNum(mTcObject.getInt("EstimatedNum"));
                            mTeacher.setExistingNum(mTcObject.getInt("ExistingNum"));
                            mTeachInfos.add(mTeacher);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mBean;
    }

    /**
     * 获取缴费信息列表
     *
     * @param result json数据
     * @return
     */
    public static PayBean parseJSONObjectToPayInfoList(JSONObject result) {
        PayBean mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new PayBean();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // The pay list is attached before the loop, so charges parsed before a failing
                // entry remain on the bean.
                ArrayList<PayInfo> mInfos = new ArrayList<PayInfo>();
                mBean.setInfos(mInfos);
                JSONArray mAry = result.getJSONArray("chargeList");

                for (int i = 0; i < mAry.length(); i++) {
                    PayInfo mInfo = new PayInfo();
                    JSONObject mObj = mAry.getJSONObject(i);
                    // Each charge needs all twelve keys. chargeID feeds accountNumber,
                    // shortDescription feeds event, detail feeds payDes, chargeFrom feeds payee
                    // and expendName feeds payer. money stays a string, payStatus and payType are
                    // ints, and oriOrderID is a long.
                    mInfo.setAccountNumber(mObj.getString("chargeID"));
                    mInfo.setEvent(mObj.getString("shortDescription"));
                    mInfo.setPayDes(mObj.getString("detail"));
                    mInfo.setFee(mObj.getString("money"));
                    mInfo.setAccountTime(mObj.getString("createTime"));
                    mInfo.setPayee(mObj.getString("chargeFrom"));
                    mInfo.setPayer(mObj.getString("expendName"));
                    mInfo.setStatus(mObj.getInt("payStatus"));
                    mInfo.setType(mObj.getString("category"));
                    mInfo.setIcon(mObj.getString("icon"));
                    mInfo.setOriorderid(mObj.getLong("oriOrderID"));
                    mInfo.setPayType(mObj.getInt("payType"));
                    mInfos.add(mInfo);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取预支付信息
     *
     * @param result json数据
     * @return
     */
    public static OrderBean parseJSONObjectToOrderBean(JSONObject result) {
        OrderBean mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new OrderBean();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // payInfo is stored unparsed as a string; payType is read as an int right after
                // it, so a missing payType leaves payInfo already set.
                mBean.setPayInfo(result.getString("payInfo"));
                mBean.setPayType(result.getInt("payType"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * @param result json数据
     * @return PayReq
     */
    public static PayReq parseJSONObjectToPayReq(String result) {
        // There is no code check and no null guard on the result. The request object is created
        // before parsing, so a JSONException leaves it partly filled rather than null.
        PayReq mPayReq = new PayReq();
        JSONObject payInfo;
        try {
            payInfo = new JSONObject(result);
            mPayReq.timeStamp = payInfo.getString("timestamp");
            // The response key "package" goes to packageValue, since package is a reserved word in
            // Java. The other six keys map onto same-named PayReq fields in lowercase form.
            mPayReq.packageValue = payInfo.getString("package");
            mPayReq.nonceStr = payInfo.getString("noncestr");
            mPayReq.partnerId = payInfo.getString("partnerid");
            mPayReq.appId = payInfo.getString("appid");
            mPayReq.prepayId = payInfo.getString("prepayid");
            mPayReq.sign = payInfo.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mPayReq;
    }

    /**
     * 登录接口
     *
     * @param result
     * @return
     */
    public static RongboTeacherLoginInfo parseJSONObjectToLoginByTeacherInfo(JSONObject result) {
        RongboTeacherLoginInfo mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new RongboTeacherLoginInfo();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // errno is required on success and read before the nested data, so its absence
                // leaves no teacher fields set.
                mBean.setErrno(result.getInt("errno"));
                // Teacher data lives in the nested "teacher" object, but fileUploadUrl is read
                // from the top level of the response and stored as the video upload URL.
                JSONObject obj = result.getJSONObject("teacher");
                mBean.setSchoolID(obj.getString("SchoolID"));
                mBean.setTeacherName(obj.getString("TeacherName"));
                mBean.setTeacherIDNumber(obj.getString("TeacherIDNumber"));
                mBean.setVideoUploadUrl(result.getString("fileUploadUrl"));
                // Both lists are attached before their loops, so rooms or statuses parsed before a
                // failure stay on the bean.
                ArrayList<RongboTeacherLoginInfo.Room> roomList = new ArrayList<RongboTeacherLoginInfo.Room>();
                mBean.setRoomList(roomList);

                ArrayList<RongboTeacherLoginInfo.StatusAtd> statusAtdList = new ArrayList<RongboTeacherLoginInfo.StatusAtd>();
                mBean.setStatusAtdList(statusAtdList);

                // RoomList and AttendanceStatus are read from the teacher object. Each room maps
                // ID to rmId and Title to name, both as strings.
                JSONArray mRomAry = obj.getJSONArray("RoomList");
                for (int i = 0; i < mRomAry.length(); i++) {
                    JSONObject roomObj = mRomAry.getJSONObject(i);
                    RongboTeacherLoginInfo.Room room = new RongboTeacherLoginInfo.Room();
                    room.setRmId(roomObj.getString("ID"));
                    room.setName(roomObj.getString("Title"));
                    roomList.add(room);
                }

                JSONArray mStatusAtdAry = obj.getJSONArray("AttendanceStatus");
                for (int i = 0; i < mStatusAtdAry.length(); i++) {
                    JSONObject mObj = mStatusAtdAry.getJSONObject(i);
                    // Each status label is compared against six fixed labels. A match creates a
                    // StatusAtd with a colour resource, a selector drawable, the label and the
                    // server's "No" value as its flag. A label outside the six is skipped
                    // silently, so the list can be shorter than the JSON array while keeping the
                    // server's order.
                    String status = mObj.getString("Status");
                    int statusFlag = mObj.getInt("No");
                    if (TextUtils.equals("事假", status)) {
                        statusAtdList.add(new RongboTeacherLoginInfo.StatusAtd(R.color.status_shi, R.drawable.selector_rb_status_shi, "事假", statusFlag));
                    } else if (TextUtils.equals("病假", status)) {
                        statusAtdList.add(new RongboTeacherLoginInfo.StatusAtd(R.color.status_bin, R.drawable.selector_rb_status_bin, "病假", statusFlag));
                    } else if (TextUtils.equals("补签", status)) {
                        statusAtdList.add(new RongboTeacherLoginInfo.StatusAtd(R.color.status_bq, R.drawable.selector_rb_status_bq, "补签", statusFlag));
                    } else if (TextUtils.equals("缺勤", status)) {
                        statusAtdList.add(new RongboTeacherLoginInfo.StatusAtd(R.color.status_atd, R.drawable.selector_rb_status_atd, "缺勤", statusFlag));
                    } else if (TextUtils.equals("其它", status)) {
                        statusAtdList.add(new RongboTeacherLoginInfo.StatusAtd(R.color.status_other, R.drawable.selector_rb_status_other, "其它", statusFlag));
                    } else if (TextUtils.equals("出勤", status)) {
                        statusAtdList.add(new RongboTeacherLoginInfo.StatusAtd(R.color.status_nor, R.drawable.selector_rb_status_nor, "出勤", statusFlag));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取教室公告
     *
     * @param result
     * @return
     */
    public static ElectronicBulletinBean parseJSONObjectToENews(JSONObject result) {
        ElectronicBulletinBean mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new ElectronicBulletinBean();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                ArrayList<ElectronicBulletin> electronicBulletins = new ArrayList<ElectronicBulletin>();
                // The "enews" array is fetched before the list is attached. A missing array
                // therefore leaves ebs unset, while a later element failure keeps the entries
                // already added.
                JSONArray mAry = result.getJSONArray("enews");
                mBean.setEbs(electronicBulletins);
                for (int i = 0; i < mAry.length(); i++) {
                    JSONObject object = mAry.getJSONObject(i);
                    ElectronicBulletin mEb = new ElectronicBulletin();
                    // Author feeds the name and CreateDate the time. Classrooms is kept as one
                    // string, and IsPublish must convert to a boolean or that entry aborts
                    // parsing.
                    mEb.setEbName(object.getString("Author"));
                    mEb.setId(object.getInt("ID"));
                    mEb.setContent(object.getString("Content"));
                    mEb.setEbTitle(object.getString("Title"));
                    mEb.setEbTime(object.getString("CreateDate"));
                    mEb.setEbClassLs(object.getString("Classrooms"));
                    mEb.setPublish(object.getBoolean("IsPublish"));
                    electronicBulletins.add(mEb);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 返回结果通用解析
     *
     * @param result json数据
     * @return
     */
    public static RongboBaseResp parseJSONObjectToRongboBase(JSONObject result) {
        RongboBaseResp mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new RongboBaseResp();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // On success only errno is read, so callers separate outcomes by respCode first
                // and then errno.
                mBean.setErrno(result.getInt("errno"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取老师班级列表
     *
     * @param result 待解析的网络查询结果
     * @return EbSelectionBean
     */
    public static EbSelectionBean parseJSONObjectToEbSelectionBean(JSONObject result) {
        EbSelectionBean mBean = null;
        if (result == null) {
            return null;
        }

        Log.i("response", result.toString());
        mBean = new EbSelectionBean();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // errno is read before the list is created; if it is missing, ebs stays unset.
                mBean.setErrno(result.getInt("errno"));
                ArrayList<EbSelection> mEbs = new ArrayList<EbSelection>();
                mBean.setEbs(mEbs);
                // Each entry in "classroomList" maps Title to the class name and ID to the id,
                // both as strings.
                JSONArray mAry = result.getJSONArray("classroomList");
                for (int i = 0; i < mAry.length(); i++) {
                    JSONObject mobj = mAry.getJSONObject(i);
                    EbSelection mEb = new EbSelection();
                    mEb.setClassName(mobj.getString("Title"));
                    mEb.setId(mobj.getString("ID"));
                    mEbs.add(mEb);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 老师考勤列表
     *
     * @param result 待解析的网络查询结果
     * @return AttendanceBean
     */
    public static AttendanceBean parseJSONObjectToAttendanceBean(JSONObject result) {
        AttendanceBean mBean = null;
        if (result == null) {
            return null;
        }

        Log.i("response", result.toString());
        mBean = new AttendanceBean();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                mBean.setErrno(result.getInt("errno"));
                ArrayList<Attendance> mAttends = new ArrayList<Attendance>();
                mBean.setAttendaces(mAttends);
                // Entries come from "classList". ID becomes the attendance id and Title the class
                // name, both as strings.
                JSONArray mAry = result.getJSONArray("classList");
                for (int i = 0; i < mAry.length(); i++) {
                    JSONObject obj = mAry.getJSONObject(i);
                    Attendance mAttendance = new Attendance();
                    mAttendance.setAttendanceId(obj.getString("ID"));
                    mAttendance.setClassName(obj.getString("Title"));
                    mAttends.add(mAttendance);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 学生列表
     *
     * @param result     待解析的网络查询结果
     * @param mAttendance 参数
     * @return AttendanceItem
     */
    public static AttendanceItem parseJSONObjectToAttendanceItem(JSONObject result, Attendance mAttendance) {
        AttendanceItem mBean = null;
        if (result == null) {
            return null;
        }

        Log.i("response", result.toString());
        mBean = new AttendanceItem();
        // The caller's Attendance is attached before parsing, so the result references it even
        // when the code reports failure or parsing throws.
        mBean.setAttendance(mAttendance);

        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                mBean.setErrno(result.getInt("errno"));

                ArrayList<Attendance.Acs> mAcses = new ArrayList<Attendance.Acs>();
                // The student list is stored on the caller's Attendance, replacing any earlier
                // list, so the change is visible through the caller's own reference. mAttendance
                // must not be null when code is "1": setAcses would then throw a
                // NullPointerException, which the JSONException handler does not catch.
                mAttendance.setAcses(mAcses);

                JSONArray mAry = result.getJSONArray("studentList");
                for (int i = 0; i < mAry.length(); i++) {
                    JSONObject obj = mAry.getJSONObject(i);
                    Attendance.Acs mAcs = new Attendance.Acs();
                    // Each student needs IDNumber and Name; ClassID and ClassTitle are not read
                    // here.
                    mAcs.setIdNumber(obj.getString("IDNumber"));
                    mAcs.setStudentName(obj.getString("Name"));
                    mAcses.add(mAcs);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }


    /**
     * 考勤情况解析
     *
     * @param result 待解析的网络查询结果
     * @return AdInfoBean
     */
    public static AdInfoBean parseJSONObjectToAdInfoBean(JSONObject result) {
        AdInfoBean mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new AdInfoBean();

        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                mBean.setErrno(result.getInt("errno"));
                JSONArray mAry = result.getJSONArray("studentAttendanceList");
                // studentAttendanceList is an array of arrays and becomes a jagged two-dimensional
                // array with the same outer length, each row sized by its own JSON row. Example:
                // [[{..},null],[{..}]] gives mInfos[0].length 2 and mInfos[1].length 1.
                AdInfoBean.AdInfo[][] mInfos = new AdInfoBean.AdInfo[mAry.length()][];
                // The grid is attached before it is filled, so after a failure the caller can find
                // null rows or null cells for the parts not yet reached.
                mBean.setInfos(mInfos);

                for (int i = 0; i < mAry.length(); i++) {
                    JSONArray myAry = mAry.getJSONArray(i);
                    mInfos[i] = new AdInfoBean.AdInfo[myAry.length()];
                    for (int j = 0; j < myAry.length(); j++) {
                        AdInfoBean.AdInfo mAdInfo = new AdInfoBean.AdInfo();
                        // A JSON null slot still gets an AdInfo with no fields set. Every cell of
                        // a completed row is therefore non-null.
                        boolean isAryNull = myAry.isNull(j);
                        if (!isAryNull) {
                            JSONObject obj = myAry.getJSONObject(j);
                            mAdInfo.setStatus(obj.getString("Status"));
                            // CourseInfo is optional. A cell with only Status leaves weekday,
                            // sequence number, title, TCID and classroom at their defaults.
                            boolean isNull = obj.isNull("CourseInfo");
                            if (!isNull) {
                                JSONObject courseInfo = obj.getJSONObject("CourseInfo");
                                mAdInfo.setWeekDay(courseInfo.getInt("WeekDay"));
                                mAdInfo.setSequenceNo(courseInfo.getInt("SequenceNo"));
                                mAdInfo.setTitle(courseInfo.getString("Title"));
                                mAdInfo.setTcid(courseInfo.getString("TCID"));
                                mAdInfo.setClassroom(courseInfo.getString("Classroom"));
                            }
                        }
                        mInfos[i][j] = mAdInfo;
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return mBean;
    }

    /**
     * 课程考勤
     *
     * @param result 待解析的网络查询结果
     * @return CourseAttendanceBean
     */
    public static CourseAttendanceBean parseJSONObjectToCourseAttendanceBean(JSONObject result) {
        CourseAttendanceBean mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new CourseAttendanceBean();

        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                mBean.setErrno(result.getInt("errno"));
                // The list is attached before "studentCourseAttendanceList" is fetched, so a
                // missing array leaves an empty list rather than null.
                ArrayList<CourseAttendanceBean.CourseAttendance> mCourseAttendance = new ArrayList<CourseAttendanceBean.CourseAttendance>();
                mBean.setmList(mCourseAttendance);
                JSONArray mAry = result.getJSONArray("studentCourseAttendanceList");

                for (int i = 0; i < mAry.length(); i++) {
                    JSONObject obj = mAry.getJSONObject(i);
                    CourseAttendanceBean.CourseAttendance ca = new CourseAttendanceBean.CourseAttendance();
                    // CourseTime and Status are strings and SequenceNo an int; all three are
                    // required per entry.
                    ca.setCourseTime(obj.getString("CourseTime"));
                    ca.setStatus(obj.getString("Status"));
                    ca.setSequenceNo(obj.getInt("SequenceNo"));
                    mCourseAttendance.add(ca);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 解析教室
     *
     * @param result 待解析的网络查询结果
     * @return ClassroomBean
     */
    public static ClassroomBean parseJSONObjectToClassroomBean(JSONObject result) {
        ClassroomBean mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());

        mBean = new ClassroomBean();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                mBean.setErrno(result.getInt("errno"));
                // The list is attached before the array is read; each classroom maps ID to
                // classroomId and Title to title.
                ArrayList<ClassroomBean.Classroom> mClassroomList = new ArrayList<ClassroomBean.Classroom>();
                mBean.setClassList(mClassroomList);
                JSONArray mAry = result.getJSONArray("classroomList");

                for (int i = 0; i < mAry.length(); i++) {
                    JSONObject obj = mAry.getJSONObject(i);
                    ClassroomBean.Classroom ca = new ClassroomBean.Classroom();
                    ca.setClassroomId(obj.getString("ID"));
                    ca.setTitle(obj.getString("Title"));
                    mClassroomList.add(ca);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 解析教室考勤
     *
     * @param result 待解析的网络查询结果
     * @return ClassroomAttendanceBean
     */
    public static ClassroomAttendanceBean parseJSONObjectToClassroomAttendanceBean(JSONObject result) {
        ClassroomAttendanceBean mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());

        mBean = new ClassroomAttendanceBean();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                mBean.setErrno(result.getInt("errno"));
                // The ClassroomAttendance and both of its lists are attached before
                // "classroomAttendance" is read. Even a missing object therefore leaves empty
                // lists on the bean rather than nulls.
                ClassroomAttendance mClassroomAttendance = new ClassroomAttendance();
                mBean.setClassroomAttendance(mClassroomAttendance);
                ArrayList<ClassroomAttendance.Student> studentList = new ArrayList<ClassroomAttendance.Student>();
                mClassroomAttendance.setmStudentList(studentList);
                ArrayList<Integer> sequenceNoList = new ArrayList<Integer>();
                mClassroomAttendance.setSequenceNoList(sequenceNoList);

                JSONObject mObj = result.getJSONObject("classroomAttendance");
                // The summary fields SequenceNo, TCID, Title, Teacher, StudentNum and PresenceNum
                // are all required and read in that order, before either array.
                mClassroomAttendance.setSequenceNo(mObj.getInt("SequenceNo"));
                mClassroomAttendance.setTcId(mObj.getString("TCID"));
                mClassroomAttendance.setTitle(mObj.getString("Title"));
                mClassroomAttendance.setTeacher(mObj.getString("Teacher"));
                mClassroomAttendance.setStudentNum(mObj.getInt("StudentNum"));
                mClassroomAttendance.setPresenceNum(mObj.getInt("PresenceNum"));

                JSONArray mIntAry = mObj.getJSONArray("SequenceNoList");
                for (int i = 0; i < mIntAry.length(); i++) {
                    // getInt converts each element. A non-numeric entry throws and stops parsing,
                    // keeping the values already added and leaving StudentList unread.
                    int value = mIntAry.getInt(i);
                    sequenceNoList.add(value);
                }

                // Each student needs Status, IDNumber and Name, all kept as strings.
                JSONArray mAry = mObj.getJSONArray("StudentList");
                for (int i = 0; i < mAry.length(); i++) {
                    JSONObject obj = mAry.getJSONObject(i);
                    ClassroomAttendance.Student student = new ClassroomAttendance.Student();
                    student.setStatus(obj.getString("Status"));
                    student.setIdNumber(obj.getString("IDNumber"));
                    student.setName(obj.getString("Name"));
                    studentList.add(student);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 解析用学生的身份信息来登录
     *
     * @param result 待解析的网络查询结果
     * @return StudentAcsBean
     */
    public static StudentAcsBean parseJSONObjectToStudentAcsBean(JSONObject result) {
        StudentAcsBean mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new StudentAcsBean();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                mBean.setErrno(result.getInt("errno"));
                // Unlike parseJSONObjectToAttendanceItem, the student list goes on the returned
                // bean, not onto an object supplied by the caller.
                ArrayList<Attendance.Acs> mAcsList = new ArrayList<Attendance.Acs>();
                mBean.setAcsList(mAcsList);

                JSONArray mAry = result.getJSONArray("studentList");
                for (int i = 0; i < mAry.length(); i++) {
                    JSONObject obj = mAry.getJSONObject(i);
                    Attendance.Acs mAcs = new Attendance.Acs();
                    // Same keys as the attendance student list, plus ClassID and ClassTitle for
                    // each student.
                    mAcs.setIdNumber(obj.getString("IDNumber"));
                    mAcs.setStudentName(obj.getString("Name"));
                    mAcs.setClassId(obj.getString("ClassID"));
                    mAcs.setClassTitle(obj.getString("ClassTitle"));
                    mAcsList.add(mAcs);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取学生信息
     *
     * @param result 待解析的网络查询结果
     * @return RongboStudentLoginInfo
     */
    public static RongboStudentLoginInfo parseJSONObjectToRongboStudentLoginInfo(JSONObject result) {
        RongboStudentLoginInfo mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new RongboStudentLoginInfo();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                mBean.setErrno(result.getInt("errno"));
                ArrayList<RongboTeacherLoginInfo.StatusAtd> statusAtdList = new ArrayList<RongboTeacherLoginInfo.StatusAtd>();
                mBean.setStatusAtdList(statusAtdList);
                // AttendanceStatus is nested under "student", and both that object and the array
                // are required. The same six-label mapping as the teacher login applies, reusing
                // RongboTeacherLoginInfo.StatusAtd, so unmatched labels are dropped here too.
                JSONArray mStatusAtdAry = result.getJSONObject("student").getJSONArray("AttendanceStatus");
                for (int i = 0; i < mStatusAtdAry.length(); i++) {
                    JSONObject mObj = mStatusAtdAry.getJSONObject(i);
                    String status = mObj.getString("Status");
                    int statusFlag = mObj.getInt("No");
                    if (TextUtils.equals("事假", status)) {
                        statusAtdList.add(new RongboTeacherLoginInfo.StatusAtd(R.color.status_shi, R.drawable.selector_rb_status_shi, "事假", statusFlag));
                    } else if (TextUtils.equals("病假", status)) {
                        statusAtdList.add(new RongboTeacherLoginInfo.StatusAtd(R.color.status_bin, R.drawable.selector_rb_status_bin, "病假", statusFlag));
                    } else if (TextUtils.equals("补签", status)) {
                        statusAtdList.add(new RongboTeacherLoginInfo.StatusAtd(R.color.status_bq, R.drawable.selector_rb_status_bq, "补签", statusFlag));
                    } else if (TextUtils.equals("缺勤", status)) {
                        statusAtdList.add(new RongboTeacherLoginInfo.StatusAtd(R.color.status_atd, R.drawable.selector_rb_status_atd, "缺勤", statusFlag));
                    } else if (TextUtils.equals("其它", status)) {
                        statusAtdList.add(new RongboTeacherLoginInfo.StatusAtd(R.color.status_other, R.drawable.selector_rb_status_other, "其它", statusFlag));
                    } else if (TextUtils.equals("出勤", status)) {
                        statusAtdList.add(new RongboTeacherLoginInfo.StatusAtd(R.color.status_nor, R.drawable.selector_rb_status_nor, "出勤", statusFlag));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 解析帐号
     *
     * @param result 待解析的网络查询结果
     * @return ClassAccountContent<ClassAccount>
     */
    public static ClassAccountContent<ClassAccount> parseJSONObjectToClassAccountContent(JSONObject result) {
        ClassAccountContent<ClassAccount> mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new ClassAccountContent<ClassAccount>();
        ArrayList<ClassAccount> list;
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // One list collects both arrays: all teacherClassList entries first, then
                // parentClassList entries, so a class present in both appears twice. Both arrays
                // are required; if parentClassList is missing, the teacher entries already added
                // remain.
                list = new ArrayList<ClassAccount>();
                mBean.setData(list);

                JSONArray mTeacherAry = result.getJSONArray("teacherClassList");
                for (int i = 0; i < mTeacherAry.length(); i++) {
                    JSONObject obj = mTeacherAry.getJSONObject(i);
                    ClassAccount classAccount = new ClassAccount();
                    // balance is read as a double and classid as a long. accountid, the three role
                    // flags and hasAccountPassword are ints.
                    classAccount.setAccountid(obj.getInt("accountid"));
                    classAccount.setIsAdmin(obj.getInt("isAdmin"));
                    classAccount.setIsTeacher(obj.getInt("isTeacher"));
                    classAccount.setIsParent(obj.getInt("isParent"));
                    classAccount.setAccountid(obj.getInt("accountid"));
                    classAccount.setHasAccountPassword(obj.getInt("hasAccountPassword"));
                    classAccount.setClassid(obj.getLong("classid"));
                    classAccount.setTitle(obj.getString("title"));
                    classAccount.setBalance(obj.getDouble("balance"));
                    classAccount.setAdminName(obj.getString("adminName"));
                    classAccount.setCover(obj.getString("cover"));
                    classAccount.setAccountTitle(obj.getString("accountTitle"));
                    list.add(classAccount);
                }

                JSONArray mParentAry = result.getJSONArray("parentClassList");
                for (int i = 0; i < mParentAry.length(); i++) {
                    // Parent entries use the same keys and mapping as teacher entries. The flags
                    // on each record, not the array it came from, carry the role.
                    JSONObject obj = mParentAry.getJSONObject(i);
                    ClassAccount classAccount = new ClassAccount();
                    classAccount.setAccountid(obj.getInt("accountid"));
                    classAccount.setIsAdmin(obj.getInt("isAdmin"));
                    classAccount.setIsTeacher(obj.getInt("isTeacher"));
                    classAccount.setIsParent(obj.getInt("isParent"));
                    classAccount.setAccountid(obj.getInt("accountid"));
                    classAccount.setHasAccountPassword(obj.getInt("hasAccountPassword"));
                    classAccount.setClassid(obj.getLong("classid"));
                    classAccount.setTitle(obj.getString("title"));
                    classAccount.setBalance(obj.getDouble("balance"));
                    classAccount.setAdminName(obj.getString("adminName"));
                    classAccount.setCover(obj.getString("cover"));
                    classAccount.setAccountTitle(obj.getString("accountTitle"));
                    list.add(classAccount);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取帐户详情情况汇总
     */

    public static AccountInfoContent<AccountInfo> parseJSONObjectToAccountInfoContent(JSONObject result) {
        AccountInfoContent<AccountInfo> mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());

        mBean = new AccountInfoContent<AccountInfo>();
        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // Three top-level keys fill one AccountInfo, which is attached through setT before
                // being filled. A missing later key still leaves the object on the bean.
                AccountInfo accountInfo = new AccountInfo();
                mBean.setT(accountInfo);
                accountInfo.setAccountTitle(result.getString("accountTitle"));
                accountInfo.setBalance(result.getDouble("balance"));
                accountInfo.setHasAccountPassword(result.getInt("hasAccountPassword"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

    /**
     * 获取账户详情列表数据
     */
    public static BillDetailContent<BillDetail> parseJSONObjectToBillDetailContent(JSONObject result) {
        BillDetailContent<BillDetail> mBean = null;
        if (result == null) {
            return null;
        }
        Log.i("response", result.toString());
        mBean = new BillDetailContent<BillDetail>();

        try {
            if (!result.isNull("code")) {
                mBean.respCode = result.getString("code");
            }
            if (!result.isNull("err")) {
                mBean.error = result.getString("err");
            }

            if ("1".equals(mBean.respCode)) {
                // The "list" array is required on success; the bills list is attached to the
                // result before the loop.
                JSONArray ary = result.getJSONArray("list");
                ArrayList<BillDetail> bills = new ArrayList<>();
                mBean.setData(bills);
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject obj = ary.getJSONObject(i);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBean;
    }

}
