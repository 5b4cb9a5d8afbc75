/*
 * Maps numeric interface ids to server method paths and builds the parameter string for each call.
 * A caller picks one of the int constants, gets its path from getMethdoName and passes the same id
 * plus positional arguments to getRequestParams, which switches to a builder for that call. Each
 * builder puts appid from AppConfig into a fresh GenApiSignUrl, adds objs entries under fixed
 * keys, and returns what GenApiSignUrl gives from sign() or, for a few public builders,
 * signHashNoAppendUrl(). The only shared state is the static id-to-path table, which the static
 * block fills when the class loads and which code in this class only reads afterwards. The two
 * server base addresses are read from system properties once, when the class loads.
 */
package com.bellenor.myclass.api;

import android.util.SparseArray;

import com.bellenor.myclass.AppConfig;

import java.io.UnsupportedEncodingException;

/**
 * Comprehensive information of interface configuration
 */
public class ApiConfig {

    /**
     * API REST server address
     */

    /**
     * api服务端根地址（可由系统属性myclass.server.url指定）
     */
    public static final String SERVER_URL = System.getProperty("myclass.server.url", "https://api.classapp.example/api/v3");

    /**
     * Ali rest server address (system property myclass.ali.host overrides it)
     */
    public static final String ALI_HOST = System.getProperty("myclass.ali.host", "https://image.classapp.example");

    //region 常量接口号
    /**
     * Login interface     登陆接口号
     */
    public static final int Login = 0;
    /**
     * Register the interface     注册接口号
     */
    public static final int Register = 1;
    /**
     * Forget the interface      忘记密码的接口号
     */
    public static final int ForgetPassword = 2;
    /**
     * Detection Update interface   检测更新的接口号
     */
    public static final int CheckVersion = 3;
    /**
     * Gain the verification code interface   获取验证码接口号
     */
    public static final int GetVerificationCode = 4;
    /**
     * Create Classes interface    创建班级的接口号
     */
    public static final int CreateClass = 5;
    /**
     * Teacher interface of Tong Jiu classes  老师通过班号加班级的接口号
     */
    public static final int JoinClassForTeacher = 6;
    /**
     * Parent through the number of student to class interface  家长通过学生身份证号加班级接口号
     */
    public static final int JoinClassForParent = 7;
    /**
     * Access to address book interface  获取通讯录接口号
     */
    public static final int GetContactList = 8;
    /**
     * Create notification interface   创建通知的接口号
     */
    public static final int CreateNotice = 9;
    /**
     * Add an attachment to the notification interface   添加通知的附件接口号
     */
    public static final int AddNoticeAttach = 10;
    /**
     * Access to the number of notice interface   获取收到的通知列表接口号
     */
    public static final int GetNoticeReceiveList = 11;
    /**
     * Access to the details of the notification interface   获取收到的通知详细信息接口号
     */
    public static final int GetNoticeDetail = 12;
    /**
     * Confirmation notice interface  确认通知的接口号
     */
    public static final int ConfirmNotice = 13;
    /**
     * Access to send notice of student numbers interface   获取发送的通知列表接口号
     */
    public static final int GetNoticeSendList = 14;
    /**
     * Access to send notice accessories interface   获取发送的通知附件的接口号
     */
    public static final int GetNoticeAttachList = 15;

    /**
     * Confirmation list of notices interface    确认通知列表的接口号
     */
    public static final int ConfirmNoticeList = 16;
    /**
     * Access to parent exam list interface   获取家长考试列表的接口号
     */
    public static final int GetExamListByParent = 17;
    /**
     * Access to the exam list of a student
     * 获取学生考试列表的接口号
     */
    public static final int GetExamListByStudentID = 18;
    /**
     * Student by parent interface
     * 对应家长的学生列表接口号
     */
    public static final int GetChildren = 19;

    /**
     * Modify notice interface   修改通知接口
     */
    public static final int ModifyNotice = 20;

    /**
     * Delete Send Notice interface
     * 删除发送的通知接口号
     */
    public static final int DeleteNotice = 21;

    /**
     * Access to the students performance interface
     * 获取学生成绩列表的接口号
     */
    public static final int GetExamScoreList = 22;

    /**
     * By teacher of the students test interface   老师通过学生考试列表的接口号
     */
    public static final int GetExamListByTeacherID = 23;

    /**
     * issue an examination interface
     * 发布考试的接口号
     */
    public static final int PublishExam = 24;
    /**
     * Remove Tags/log out of the account interface
     * 退出登陆的接口号
     */
    public static final int Logout = 25;
    /**
     * Send scheduled notification interface   发送定时通知的接口号
     */
    public static final int SendTimingNotice = 26;
    /**
     * Binding mobile phone number interface   绑定手机号码的接口号
     */
    public static final int BindPhone = 27;
    /**
     * Modify Password interface   修改密码的接口号
     */
    public static final int ChangePassWord = 28;

    /**
     * a feedback interface    发送反馈意见的接口号
     */
    public static final int AddFeedback = 29;


    /**
     * Set the message notification toggle button interface    设置消息通知的接口号
     */
    public static final int SetUserPushNotify = 30;
    /**
     * set the message interference toggle button interface    设置消息免打扰的接口号
     */
    public static final int SetUserDND = 31;
    /**
     * Gets the classes interface   获取班级列表的接口号
     */
    public static final int GetClassTypeListByUser = 32;
    /**
     * Access to details (class) of the member interface
     * 获取班级成员的接口号
     */
    public static final int GetClassMember = 33;
    /**
     * Modify the class parent interface
     * 修改班级家长信息的接口号
     */
    public static final int ModifyClassParent = 34;
    /**
     * Update the user information interface
     * 更新用户信息的接口号
     */
    public static final int UpdateUser = 35;
    /**
     * Modify avatar interface
     * 修改头像的接口号
     */
    public static final int ModifyHeadPortrait = 36;
    /**
     * Modify the class teacher interface   修改班级老师信息的接口号
     */
    public static final int ModifyClassTeacher = 37;
    /**
     * Go to class
     * 踢出班级成员的接口号
     */
    public static final int RemoveClassMember = 38;
    /**
     * Modify the class
     * 修改班级具体信息的接口号
     */
    public static final int UpdateClassInfo = 39;
    /**
     * Read the exam results
     */
    public static final int ReadExamByParent = 40;

    /**
     * changeClassAdmin interface
     * 更改班级管理员的接口号
     */
    public static final int ChangeClassAdmin = 41;
    /**
     * Exit class
     * 退出班级的接口号
     */
    public static final int ExitClass = 42;
    /**
     * Dismiss class
     * 解散班级的接口号
     */
    public static final int DismissClass = 43;

    /**
     * sign to logon interface
     * 签到 已登陆的账号签到的接口号
     */
    public static final int SignIn = 44;

    /**
     * Read notice
     */
    public static final int ReadNotice = 45;

    /**
     * recognize
     */
    public static final int Recognize = 46;

    /**
     * check verification code
     */
    public static final int CheckVerificationCode = 47;

    /**
     * 获取草稿
     */
    public static final int GetNoticeDraftList = 48;

    /**
     * The constants from here on have no description. Each one still needs its own put in the
     * static block and its own case in getRequestParams. A reused number would have two effects:
     * the later SparseArray.put would replace the earlier path, and the switch would stop
     * compiling, because Java rejects duplicate case labels. A new id therefore has to take an
     * unused number and be wired in both places.
     */
    public static final int GetSchoolNewsBySID = 49;

    /**
     * The path stored for this id is getNoticeDraftDetail, which is not derived from the
     * constant's name, so callers must get it from getMethdoName rather than build it from the
     * name. Its builder takes two arguments, sessionid and then draftid.
     */
    public static final int GetDraftDetail = 50;

    /**
     * CreateChild has two builders that take the same six positional arguments: sessionid, name,
     * sex, birthday, relation, idnumber. The dispatcher uses the private builder, which ends in
     * sign(). The public getCreateChildRequestParamsWithNoSign puts the same keys but returns
     * signHashNoAppendUrl() output.
     */
    public static final int CreateChild = 51;

    /**
     * The builder takes one studentid and a single key and value pair, so each request names
     * exactly one field; changing two fields takes two requests, in whatever order the caller
     * chooses.
     */
    public static final int UpdateChildByParent = 52;

    /**
     * Its builder is public and ends in signHashNoAppendUrl(), so a call through the dispatcher
     * and a direct call give the same form, not sign() output. The arguments are sessionid and
     * studentid.
     */
    public static final int ModifyChildHeadPortrait = 53;

    /**
     * The builder expects seven arguments in this order: sessionid, studentid, courseid, multiple,
     * id, direction, size. The paging keys come last here. In the exam-list builders, by contrast,
     * id comes right after sessionid, so an argument array from one of those calls cannot be
     * reused for this one.
     */
    public static final int GetCourseExamListByStudent = 54;

    /**
     * Only sessionid and studentid are read, from objs[0] and objs[1].
     */
    public static final int GetStudentExamTrend = 55;

    /**
     * The stored path is getSchoolGroupContactList, even though the constant is named for school
     * members. The builder puts sessionid and schoolid.
     */
    public static final int GetSchoolMember = 56;

    /**
     * The builder reads only sessionid and puts no paging keys, so every call asks for the same
     * list.
     */
    public static final int GetClassJoinAuditList = 57;

    /**
     * ApplyForJoinClass and RefuseToJoinClass put the same keys, sessionid and then auditid. Only
     * the path from mMethods tells the two requests apart, so pairing an id with the wrong path
     * reverses the action.
     */
    public static final int ApplyForJoinClass = 58;

    public static final int RefuseToJoinClass = 59;

    /**
     * The builder puts its second key as deleteList in camel case, while the other list builders
     * use deletelist. Renaming either spelling changes the key handed to GenApiSignUrl for that
     * call only.
     */
    public static final int GetNoticePreviewList = 60;

    /**
     * Paged by id, direction and size after sessionid, four arguments in all, in that order.
     */
    public static final int GetMyClassNoticeList = 61;

    /**
     * Puts sessionid and schoolid. GetSchoolGroupContact on the next id takes a groupid in place
     * of the schoolid.
     */
    public static final int GetSchoolGroupList = 62;

    public static final int GetSchoolGroupContact = 63;

    /**
     * Only sessionid is put for this list.
     */
    public static final int GetNoticeContactGroupList = 64;

    /**
     * The builder is public and ends in signHashNoAppendUrl(), with sessionid and classid. This is
     * the same finishing step as the user and child head-portrait builders.
     */
    public static final int ModifyClassHeadPortrait = 65;

    /**
     * The dispatcher routes this id to getUpdateClassStudentsRequestParams. That builder puts two
     * id lists, studentids and deleteids, after sessionid and classid, so additions and removals
     * for one class go in a single request.
     */
    public static final int UpdateStudents = 66;

    /**
     * The path is getUserinfo, with a lower-case i, which differs from the constant's name. The
     * builder puts sessionid and then the userid to look up.
     */
    public static final int GetUserInfo = 67;

    /**
     * Only sessionid is needed to build this token request.
     */
    public static final int GetRCToken = 68;

    /**
     * Puts sessionid and a search key taken from objs[1].
     */
    public static final int SearchSchool = 69;

    /**
     * DeleteSendNotice identifies the notice by noticeid, while DeleteReceiveNotice on the next id
     * uses nrid. The two deletes are therefore not interchangeable, even when the caller holds the
     * same number.
     */
    public static final int DeleteSendNotice = 70;

    public static final int DeleteReceiveNotice = 71;

    /**
     * GetNoticeReceiverDetail and GetNoticeOriginReceiver put identical sessionid and noticeid
     * parameters; they differ only in the path stored for them.
     */
    public static final int GetNoticeReceiverDetail = 72;

    public static final int GetNoticeOriginReceiver = 73;

    /**
     * ApplyConnectSchool, CancelConnectSchool and GetConnectSchoolInfo all take sessionid,
     * schoolid and classid in that argument order. AddSchoolConnectFeedback instead takes
     * schoolName and district.
     */
    public static final int ApplyConnectSchool = 74;

    public static final int AddSchoolConnectFeedback = 75;

    public static final int CancelConnectSchool = 76;

    public static final int GetConnectSchoolInfo = 77;
    /**
     * Like GetVerificationCode, this puts type and cellular with no sessionid, so it can be built
     * without a session.
     */
    public static final int GetVerificationVoiceCode = 78;
    /**
     * The stored path is getSNSInfo, spelled in capitals. The builder takes six arguments:
     * sessionid, classid, title, displayName, type, target.
     */
    public static final int GetSnsInfo = 79;
    /**
     * Looks classes up by a value under key number, taken from objs[1] after sessionid.
     */
    public static final int GetClassListByNumber = 80;

    /**
     * Five arguments: sessionid, cellular, name, type, target. The type and target keys are shared
     * with GetSnsInfo.
     */
    public static final int GetInviteInfo = 81;

    /**
     * Puts sessionid and groupid, the same two keys as GetSchoolGroupContact, but under a
     * different path.
     */
    public static final int GetFrequentContactByGroupID = 82;
    /**
     * GetChatConfig puts a userid, while ModifyChatConfig puts fullTimeOn, startTime, endTime and
     * weekDays for the session and takes no userid.
     */
    public static final int GetChatConfig = 83;
    public static final int ModifyChatConfig = 84;

    /**
     * Puts sessionid and studentid, so the list is asked for one student at a time.
     */
    public static final int GetElectiveList = 85;
    /**
     * CreateOrder and VerifyOrder put the same four keys in the same order: sessionid, chargeid,
     * oriorderid, paytype. Only the path separates creating an order from verifying one.
     */
    public static final int GetChargeList = 86;
    public static final int CreateOrder = 87;
    public static final int VerifyOrder = 88;
    public static final int ReadChargeList = 89;

    /**
     * The ENews ids and ids 94 to 104 map to paths that start with /rongbo/, with a leading slash.
     * Ids 118 to 143 use rongbo/ without one. getMethdoName returns these strings unchanged, so
     * the slash difference reaches every caller.
     */
    public static final int GetENews = 90;
    public static final int CreateENews = 91;
    public static final int EditENews = 92;
    public static final int DeleteENews = 93;

    /**
     * Besides sessionid, the builder puts account and password, so an existing sessionid is one of
     * the arguments this login call needs.
     */
    public static final int LoginByTeacher = 94;
    public static final int GetClassroomListByTeacher = 95;

    /**
     * GetClassList, GetClassroomListBySchoolID and ValidateStudent name the school with key sid,
     * not schoolid as the connect-school builders do.
     */
    public static final int GetClassList = 96;

    public static final int GetStudentList = 97;

    /**
     * The attendance list and the course attendance list share stuIDNumber, beginDate and endDate.
     * The course variant adds tcid as its fifth argument.
     */
    public static final int GetStudentAttendanceList = 98;

    public static final int SearchStudentList = 99;

    /**
     * Six arguments in this order: sessionid, stuIDNumber, tcid, courseDate, sequenceNo, status.
     */
    public static final int EditStudentAttendance = 100;

    public static final int GetStudentCourseAttendanceList = 101;

    public static final int GetClassroomListBySchoolID = 102;

    /**
     * Five arguments: sessionid, sid, roomNo, courseDate, sequenceNo.
     */
    public static final int GetTClassroomAttendance = 103;

    public static final int ValidateStudent = 104;

    /**
     * Its builder puts only appid and sessionid, so file content is not part of this parameter
     * string.
     */
    public static final int FileUpload = 105;

    /**
     * sessionid comes last here, in the order ebid, id, direction, size, sessionid.
     * GetSchoolNewsBySID uses the same order, while most builders take sessionid first.
     */
    public static final int GetEducationBureauNewsByEBID = 106;

    //班级相册列表
    public static final int GetAlbumClassList = 107;
    //创建班级相册
    public static final int CreateClassAlbum = 108;
    //获取班级相册
    public static final int GetClassAlbumList = 109;
    //评论班级相册
    public static final int AddClassAlbumComment = 110;
    //上传修改相册封面
    public static final int ModifyClassAlbumCover = 111;
    //获取某个通知的新的动态
    public static final int GetNewNotificationList = 112;
    //删除班级相册的配图
    public static final int DeleteAlbum = 113;
    //获取某种附件类型的所有文件列表
    public static final int GetClassAlbumAttachList = 114;
    //删除某一条评论
    public static final int DeleteClassAlbumComment = 115;
    //根据条件批量删除
    public static final int BatchDeleteNotice = 116;
    //根据情况批量处理
    public static final int BatchDeal = 117;

    /**
     * Ids 118 to 143 map to paths under rongbo/ with no leading slash. The plain list builders
     * here put only sessionid and id, while the Detail builders put sid between sessionid and id.
     */
    public static final int GetRBSchoolInformation = 118; //获取校园资讯
    /**
     * The publish builders take different argument counts. School information takes nine, ending
     * in imageUrls. Class news and class pleasure take six each. The class album takes four, and
     * the school video takes five, ending in videoUrl.
     */
    public static final int GetRBPublishSchoolInformation = 119; //发布校园资讯
    public static final int GetRBSchoolInformationDetail = 120; //校园资讯详情
    public static final int GetRBClassAlbum = 121; //获取班级相册
    public static final int GetRBPublishClassAlbum = 122; //发布班级相册
    public static final int GetRBSchoolVideo = 123; //获取校园小视频
    public static final int GetRBSchoolVideoPublish = 124; //发布校园小视频
    public static final int GetRBClassNews = 125; //获取班级动态
    public static final int GetRBClassNewsPublish = 126; //发布班级动态
    public static final int GetRBClassPleasure = 127;//获取班级快乐表情
    public static final int GetRBClassPleasurePublish = 128; //发布班级快乐表情
    public static final int GetRBClassNewsDetail = 129; //班级动态详情
    public static final int GetRBClassPleasureDetail = 130; //班级快乐编辑页面详情
    public static final int GetRBClassAlbumDetail = 131; //获取班级相册详情
    public static final int GetRBSchoolVideoDetail = 132; //获取校园小视频详情
    /**
     * The first four delete ids share deleteRBRequestParams, which puts sessionid and id.
     * DeleteRBSchoolVideo has its own builder, which also puts videoUrl from objs[2].
     */
    public static final int DeleteRBSchoolBulletin = 133; //删除校园资讯
    public static final int DeleteRBClassMark = 134; //删除班级动态
    public static final int DeleteRBClassHonor = 135; //删除班级荣誉
    public static final int DeleteRBClassAlbum = 136; //删除班级相册
    public static final int DeleteRBSchoolVideo = 137; //删除校园小视频
    /**
     * Most edit builders repeat their publish counterpart and add id as the last argument. For
     * school information it is objs[9], for class news and class pleasure objs[6], and for the
     * class album objs[4]. The school video edit builder puts id at objs[1] and sends no videoUrl.
     */
    public static final int RBSchoolInformationEdit = 138; //校园资讯编辑
    public static final int RBClassNewsEdit = 139; //班级动态编辑
    public static final int RBClassPLEASUREEDIT = 140;//班级快乐编辑
    public static final int RBClassAlbumEdit = 141; //班级相册编辑
    /**
     * Removes one photo and takes three arguments: sessionid, albumid, photoid.
     */
    public static final int RBClassAlbumDelete = 142; //班级相册图片删除
    public static final int RBSchoolVideoEdit = 143;//校园小视频编辑

    /**
     * These two constants have the same names as the builder methods getChildInspectionByImuno and
     * bindChildInspection. Java keeps field and method names apart, so in each of these cases the
     * label resolves to the int and the call resolves to the method.
     */
    public static final int getChildInspectionByImuno = 144;//获取学生体检报告
    /**
     * The builder takes six arguments: sessionid, studentid, name, sex, birth, vaccineno.
     */
    public static final int bindChildInspection = 145;//绑定体检报告
    //endregion

    /**
     * 接口对应的方法名
     */
    private static final SparseArray<String> mMethods = new SparseArray<>();

    static {
        // Runs once, when the class is initialised, so the table is complete before any
        // getMethdoName call. SparseArray keeps its keys sorted whatever the insertion order, so
        // the order of these puts matters only if a key were put twice; in that case the last
        // value would win.
        mMethods.put(Login, "login");
        mMethods.put(Register, "register");
        mMethods.put(ForgetPassword, "forget");
        mMethods.put(CheckVersion, "checkNew");
        mMethods.put(GetVerificationCode, "getVerificationCode");
        mMethods.put(CreateClass, "createClass");
        mMethods.put(JoinClassForTeacher, "joinClassForTeacher");
        mMethods.put(JoinClassForParent, "joinClassForParent");
        mMethods.put(GetContactList, "getContactList");
        mMethods.put(CreateNotice, "createNotice");
        mMethods.put(AddNoticeAttach, "addNoticeAttach");
        mMethods.put(GetNoticeReceiveList, "getNoticeReceiveList");
        mMethods.put(GetNoticeDetail, "getNoticeDetail");
        mMethods.put(ConfirmNotice, "confirmNotice");
        mMethods.put(GetNoticeSendList, "getNoticeSendList");
        mMethods.put(GetNoticeAttachList, "getNoticeAttachList");
        mMethods.put(ConfirmNoticeList, "confirmNoticeList");
        mMethods.put(GetExamListByParent, "getExamListByParent");
        mMethods.put(ModifyNotice, "modifyNotice");
        mMethods.put(GetExamListByStudentID, "getExamListByStudentID");
        mMethods.put(GetChildren, "getChildren");
        mMethods.put(DeleteNotice, "deleteNotice");
        mMethods.put(GetExamScoreList, "getExamScoreList");
        mMethods.put(GetExamListByTeacherID, "getExamListByTeacherID");
        mMethods.put(PublishExam, "publishExam");
        mMethods.put(Logout, "logout");
        mMethods.put(SendTimingNotice, "sendTimingNotice");
        mMethods.put(BindPhone, "bindPhone");
        mMethods.put(ChangePassWord, "changePassWord");
        mMethods.put(AddFeedback, "addFeedback");
        mMethods.put(SetUserPushNotify, "setUserPushNotify");
        mMethods.put(SetUserDND, "setUserDND");
        mMethods.put(UpdateUser, "updateUser");
        mMethods.put(ModifyHeadPortrait, "modifyHeadPortrait");
        mMethods.put(ModifyClassTeacher, "modifyClassTeacher");
        mMethods.put(RemoveClassMember, "removeClassMember");
        mMethods.put(UpdateClassInfo, "updateClassInfo");
        mMethods.put(GetClassTypeListByUser, "getClassTypeListByUser");
        mMethods.put(GetClassMember, "getClassMember");
        mMethods.put(ModifyClassParent, "modifyClassParent");
        mMethods.put(ReadExamByParent, "readExamByParent");
        mMethods.put(ChangeClassAdmin, "changeClassAdmin");
        mMethods.put(ExitClass, "exitClass");
        mMethods.put(DismissClass, "dismissClass");
        mMethods.put(SignIn, "signIn");
        mMethods.put(ReadNotice, "readNotice");
        mMethods.put(Recognize, "recognize");
        mMethods.put(CheckVerificationCode, "checkVerificationCode");
        // Ids 49 and 48 are put out of numeric order here. Because SparseArray sorts by key,
        // lookups are unaffected.
        mMethods.put(GetSchoolNewsBySID, "getSchoolNewsBySID");
        mMethods.put(GetNoticeDraftList, "getNoticeDraftList");
        mMethods.put(GetDraftDetail, "getNoticeDraftDetail");
        mMethods.put(CreateChild, "createChild");
        mMethods.put(UpdateChildByParent, "updateChildByParent");
        mMethods.put(ModifyChildHeadPortrait, "modifyChildHeadPortrait");

        mMethods.put(GetClassJoinAuditList, "getClassJoinAuditList");
        mMethods.put(ApplyForJoinClass, "applyForJoinClass");
        mMethods.put(RefuseToJoinClass, "refuseToJoinClass");

        mMethods.put(GetCourseExamListByStudent, "getCourseExamListByStudent");
        mMethods.put(GetStudentExamTrend, "getStudentExamTrend");
        // This is where GetSchoolMember receives its group-contact path.
        mMethods.put(GetSchoolMember, "getSchoolGroupContactList");

        mMethods.put(GetNoticePreviewList, "getNoticePreviewList");
        mMethods.put(GetMyClassNoticeList, "getMyClassNoticeList");
        mMethods.put(GetSchoolGroupList, "getSchoolGroupList");
        mMethods.put(GetSchoolGroupContact, "getSchoolGroupContact");
        mMethods.put(GetNoticeContactGroupList, "getNoticeContactGroupList");
        mMethods.put(ModifyClassHeadPortrait, "modifyClassHeadPortrait");

        mMethods.put(UpdateStudents, "updateStudents");
        mMethods.put(GetUserInfo, "getUserinfo");


        mMethods.put(GetRCToken, "getRCToken");
        mMethods.put(SearchSchool, "searchSchool");
        mMethods.put(DeleteSendNotice, "deleteSendNotice");

        mMethods.put(DeleteReceiveNotice, "deleteReceiveNotice");
        mMethods.put(GetNoticeReceiverDetail, "getNoticeReceiverDetail");
        mMethods.put(GetNoticeOriginReceiver, "getNoticeOriginReceiver");
        mMethods.put(ApplyConnectSchool, "applyConnectSchool");
        mMethods.put(AddSchoolConnectFeedback, "addSchoolConnectFeedback");

        mMethods.put(CancelConnectSchool, "cancelConnectSchool");

        mMethods.put(GetConnectSchoolInfo, "getConnectSchoolInfo");
        // The path is stored as getSNSInfo, so it does not match the spelling of the constant
        // GetSnsInfo.
        mMethods.put(GetSnsInfo, "getSNSInfo");
        mMethods.put(GetVerificationVoiceCode, "getVerificationVoiceCode");
        mMethods.put(GetClassListByNumber, "getClassListByNumber");

        mMethods.put(GetInviteInfo, "getInviteInfo");

        mMethods.put(GetFrequentContactByGroupID, "getFrequentContactByGroupID");

        mMethods.put(GetChatConfig, "getChatConfig");
        mMethods.put(ModifyChatConfig, "modifyChatConfig");

        mMethods.put(GetElectiveList, "getElectiveList");
        mMethods.put(GetChargeList, "getChargeList");
        mMethods.put(CreateOrder, "createOrder");
        mMethods.put(VerifyOrder, "verifyOrder");
        mMethods.put(ReadChargeList, "readChargeList");

        // From here through ValidateStudent the paths begin with /rongbo/. FileUpload then returns
        // to plain names without any prefix.
        mMethods.put(LoginByTeacher, "/rongbo/loginByTeacher");
        mMethods.put(GetENews, "/rongbo/getENews");
        mMethods.put(CreateENews, "/rongbo/createENews");
        mMethods.put(EditENews, "/rongbo/editENews");
        mMethods.put(DeleteENews, "/rongbo/deleteENews");

        mMethods.put(GetClassroomListByTeacher, "/rongbo/getClassroomListByTeacher");
        mMethods.put(GetClassList, "/rongbo/getClassList");
        mMethods.put(GetStudentList, "/rongbo/getStudentList");
        mMethods.put(GetStudentAttendanceList, "/rongbo/getStudentAttendanceList");
        mMethods.put(SearchStudentList, "/rongbo/searchStudentList");
        mMethods.put(EditStudentAttendance, "/rongbo/editStudentAttendance");
        mMethods.put(GetStudentCourseAttendanceList, "/rongbo/getStudentCourseAttendanceList");
        mMethods.put(GetClassroomListBySchoolID, "/rongbo/getClassroomListBySchoolID");
        mMethods.put(GetTClassroomAttendance, "/rongbo/getTClassroomAttendance");
        mMethods.put(ValidateStudent, "/rongbo/validateStudent");

        mMethods.put(FileUpload, "fileUpload");
        mMethods.put(GetEducationBureauNewsByEBID, "getEducationBureauNewsByEBID");

        mMethods.put(GetAlbumClassList, "getAlbumClassList");

        mMethods.put(CreateClassAlbum, "createClassAlbum");
        mMethods.put(GetClassAlbumList, "getClassAlbumList");
        mMethods.put(AddClassAlbumComment, "addClassAlbumComment");
        mMethods.put(ModifyClassAlbumCover, "modifyClassAlbumCover");
        mMethods.put(GetNewNotificationList, "getNewNotificationList");
        mMethods.put(DeleteAlbum, "deleteAlbum");

        mMethods.put(GetClassAlbumAttachList, "getClassAlbumAttachList");
        mMethods.put(DeleteClassAlbumComment, "deleteClassAlbumComment");
        mMethods.put(BatchDeleteNotice, "batchDeleteNotice");

        mMethods.put(BatchDeal, "batchDeal");

        // From here on, the rongbo/ paths have no leading slash. Several of them reuse an action
        // name seen earlier: GetRBPublishClassAlbum stores rongbo/createClassAlbum, while
        // CreateClassAlbum stores createClassAlbum, so only the prefix separates the two.
        mMethods.put(GetRBSchoolInformation, "rongbo/getSchoolNoticeListByTeacher");
        mMethods.put(GetRBPublishSchoolInformation, "rongbo/createSchoolNotice");
        mMethods.put(GetRBSchoolInformationDetail, "rongbo/getSchoolNoticeByID");
        mMethods.put(GetRBClassAlbum, "rongbo/getClassAlbumListByTeacher");
        mMethods.put(GetRBPublishClassAlbum, "rongbo/createClassAlbum");
        mMethods.put(GetRBSchoolVideo, "rongbo/getSchoolVideoListByTeacher");
        mMethods.put(GetRBSchoolVideoPublish, "rongbo/createSchoolVideo");
        mMethods.put(GetRBClassNews, "rongbo/getClassNoteListByTeacher");
        mMethods.put(GetRBClassNewsPublish, "rongbo/createClassNote");
        mMethods.put(GetRBClassPleasure, "rongbo/getClassHonorListByTeacher");
        mMethods.put(GetRBClassPleasurePublish, "rongbo/createClassHonor");
        mMethods.put(GetRBClassNewsDetail, "rongbo/getClassNoteByID");
        mMethods.put(GetRBClassPleasureDetail, "rongbo/getClassHonorByID");
        mMethods.put(GetRBClassAlbumDetail, "rongbo/getClassAlbumByID");
        mMethods.put(GetRBSchoolVideoDetail, "rongbo/getSchoolVideoByID");
        mMethods.put(DeleteRBSchoolBulletin, "rongbo/deleteSchoolNoticeByID");
        mMethods.put(DeleteRBClassMark, "rongbo/deleteClassNoteByID");
        mMethods.put(DeleteRBClassHonor, "rongbo/deleteClassHonorByID");
        mMethods.put(DeleteRBClassAlbum, "rongbo/deleteClassAlbumByID");
        mMethods.put(DeleteRBSchoolVideo, "rongbo/deleteSchoolVideoByID");
        mMethods.put(RBSchoolInformationEdit, "rongbo/updateSchoolNotice");
        mMethods.put(RBClassNewsEdit, "rongbo/updateClassNote");
        mMethods.put(RBClassPLEASUREEDIT, "rongbo/updateClassHonor");
        // RBSchoolVideoEdit is put before RBClassAlbumEdit even though its id is larger; with
        // sorted keys this has no effect on lookups.
        mMethods.put(RBSchoolVideoEdit, "rongbo/updateSchoolVideo");
        mMethods.put(RBClassAlbumEdit, "rongbo/updateClassAlbum");
        mMethods.put(RBClassAlbumDelete, "rongbo/deleteClassAlbumPhotoByID");

        // The last two paths have neither a prefix nor a slash.
        mMethods.put(getChildInspectionByImuno,"getChildInspectionByImuno");
        mMethods.put(bindChildInspection,"bindChildInspection");
    }

    /**
     * According to interface number to get the method name
     *
     * @param methodId
     * @return
     */
    public static String getMethdoName(int methodId) {
        // SparseArray.get returns null when the key is absent. So getMethdoName(0) gives login,
        // getMethdoName(50) gives getNoticeDraftDetail, and an id outside the table, such as 146,
        // gives null, which callers have to check before using the path.
        return mMethods.get(methodId);
    }


    /**
     * according to the method to get the request parameter string     根据方法获取请求参数字符串的方法
     *
     * @param methodId
     * @param objs
     * @return
     */

    public static String getRequestParams(int methodId, Object... objs) {
        // parmmas stays null when methodId matches no case, so such an id ends as null. Extra
        // values in objs beyond what a builder reads are ignored, while too few make that builder
        // throw ArrayIndexOutOfBoundsException. For example, getRequestParams(Login, a, b, c)
        // supplies three values, so reading objs[3] fails, the catch below swallows the exception
        // and the method returns null.
        String parmmas = null;
        try {
            // Each case only forwards objs. The meaning of each position is fixed by the builder
            // it calls, so callers must pass values in that builder's order. A swapped pair still
            // builds a string, but with the values under the wrong keys.
            switch (methodId) {
                case Login:
                    parmmas = getLoginRequestParams(objs);
                    break;
                case Register:
                    parmmas = getRegisterRequestParams(objs);
                    break;
                case ForgetPassword:
                    parmmas = getForgetRequestParams(objs);
                    break;
                case CheckVersion:
                    parmmas = getCheckNewRequestParams(objs);
                    break;
                case GetVerificationCode:
                    parmmas = getCodeRequestParams(objs);
                    break;
                case CreateClass:
                    parmmas = getCreateClassRequestParams(objs);
                    break;
                case JoinClassForTeacher:
                    parmmas = getJoinClassForTeacherRequestParams(objs);
                    break;
                case JoinClassForParent:
                    parmmas = getJoinClassForParentRequestParams(objs);
                    break;
                case GetContactList:
                    parmmas = getContactList(objs);
                    break;
                case CreateNotice:
                    parmmas = createNotice(objs);
                    break;
                // No case handles AddNoticeAttach (10). Its parameters come from the public
                // addNoticeAttach, and passing that id here returns null.
                case GetNoticeReceiveList:
                    parmmas = getNoticeReceiveList(objs);
                    break;
                // GetNoticeDetail is built by getNoticeSendAttachListRequestParams, which puts
                // sessionid and noticeid; the builder's name does not match the id it serves.
                case GetNoticeDetail:
                    parmmas = getNoticeSendAttachListRequestParams(objs);
                    break;
                case ConfirmNotice:
                    parmmas = getConfirmNoticeRequestParmas(objs);
                    break;
                case GetNoticeSendList:
                    parmmas = getNoticeSendList(objs);
                    break;
                // GetNoticeAttachList uses the builder whose name mentions receiving, with the
                // same two keys. The detail and attach-list requests therefore differ only in
                // path.
                case GetNoticeAttachList:
                    parmmas = getNoticeReceiveAttachListRequestParams(objs);
                    break;
                case ConfirmNoticeList:
                    parmmas = getConfirmNoticeInfos(objs);
                    break;
                case GetExamListByParent:
                    parmmas = getExamListByParentRequestParamas(objs);
                    break;
                case GetExamListByStudentID:
                    parmmas = getExamListByStudentIDRequestParamas(objs);
                    break;
                case GetChildren:
                    parmmas = getChildrenRequestParams(objs);
                    break;
                case ModifyNotice:
                    parmmas = getModifyNoticeRequestParamas(objs);
                    break;
                case DeleteNotice:
                    parmmas = getDeleteNoticeRequestParams(objs);
                    break;
                case GetExamScoreList:
                    parmmas = getExamScoreListRequestParams(objs);
                    break;
                case GetExamListByTeacherID:
                    parmmas = getExamListByTeacherIDRequestParams(objs);
                    break;
                // PublishExam calls getPublicExamRequestParams, which puts sessionid and the exam
                // under key id.
                case PublishExam:
                    parmmas = getPublicExamRequestParams(objs);
                    break;
                case Logout:
                    parmmas = getLogoutRequestParams(objs);
                    break;
                case SendTimingNotice:
                    parmmas = getSendTimingNoticeRequestParams(objs);
                    break;
                case BindPhone:
                    parmmas = getBindPhoneRequestParams(objs);
                    break;
                case ChangePassWord:
                    parmmas = getChangePasswordRequestParams(objs);
                    break;
                case AddFeedback:
                    parmmas = getAddFeedbackRequestParams(objs);
                    break;
                case SetUserPushNotify:
                    parmmas = getSetUserPushNotifyRequestParams(objs);
                    break;
                case SetUserDND:
                    parmmas = getSetUserDNDRequestParams(objs);
                    break;
                case GetClassTypeListByUser:
                    parmmas = getClassListTypeByUserRequestParams(objs);
                    break;
                case GetClassMember:
                    parmmas = getClassMemberRequestParams(objs);
                    break;
                case ModifyClassParent:
                    parmmas = getModifyClassParentRequestParams(objs);
                    break;
                case UpdateUser:
                    parmmas = getUpdateUserRequestParams(objs);
                    break;
                // This id, ModifyClassHeadPortrait and ModifyChildHeadPortrait reach builders that
                // end in signHashNoAppendUrl(). For these three ids the dispatcher therefore
                // returns that form rather than sign() output.
                case ModifyHeadPortrait:
                    parmmas = getModifyHeadPortraitRequestParams(objs);
                    break;
                case ModifyClassTeacher:
                    parmmas = getModifyClassTeacherRequestParams(objs);
                    break;
                case RemoveClassMember:
                    parmmas = getRemoveClassMemberRequestParams(objs);
                    break;
                case UpdateClassInfo:
                    parmmas = getUpdateClassRequestParams(objs);
                    break;
                case ReadExamByParent:
                    parmmas = getReadExamByParentRequestParams(objs);
                    break;
                case ChangeClassAdmin:
                    parmmas = getChangeClassAdminRequestParams(objs);
                    break;
                case ExitClass:
                    parmmas = getExitClassRequestParams(objs);
                    break;
                case DismissClass:
                    parmmas = getDismissClassRequestParams(objs);
                    break;
                case SignIn:
                    parmmas = getSignInRequestParams(objs);
                    break;
                case ReadNotice:
                    parmmas = getReadNoticeReqeustParams(objs);
                    break;
                case Recognize:
                    parmmas = getRecognizeReqeustParams(objs);
                    break;
                case CheckVerificationCode:
                    parmmas = getCheckVerificationCode(objs);
                    break;
                case GetNoticeDraftList:
                    parmmas = getNoticeDraftList(objs);
                    break;
                case GetSchoolNewsBySID:
                    parmmas = getSchoolNewsRequestParams(objs);
                    break;
                case GetDraftDetail:
                    parmmas = getDraftDetailRequestParams(objs);
                    break;
                case CreateChild:
                    parmmas = getCreateChildRequestParams(objs);
                    break;
                case UpdateChildByParent:
                    parmmas = getUpdateChildByParentRequestParams(objs);
                    break;
                case ModifyChildHeadPortrait:
                    parmmas = getModifyChildHeadPortraitRequestParams(objs);
                    break;
                case GetCourseExamListByStudent:
                    parmmas = getCourseExamListByStudentRequestParams(objs);
                    break;
                case GetStudentExamTrend:
                    parmmas = getStudentExamTrendRequestParams(objs);
                    break;
                case GetSchoolMember:
                    parmmas = getSchoolMemberRequestParams(objs);
                    break;
                case GetClassJoinAuditList:
                    parmmas = getGetClassJoinAuditListRequestParams(objs);
                    break;
                case ApplyForJoinClass:
                    parmmas = getApplyForJoinClassRequestParams(objs);
                    break;
                case RefuseToJoinClass:
                    parmmas = getRefuseToJoinClassRequestParams(objs);
                    break;
                case GetNoticePreviewList:
                    parmmas = getNoticePreviewListRequestParams(objs);
                    break;
                case GetMyClassNoticeList:
                    parmmas = getMyClassNoticeListRequestParams(objs);
                    break;
                case GetSchoolGroupList:
                    parmmas = getGetSchoolGroupListRequestParams(objs);
                    break;
                case GetSchoolGroupContact:
                    parmmas = getGetSchoolGroupContactRequestParams(objs);
                    break;
                case GetNoticeContactGroupList:
                    parmmas = getNoticeContactGroupListRequestParams(objs);
                    break;
                case ModifyClassHeadPortrait:
                    parmmas = getModifyClassHeadPortraitRequestParams(objs);
                    break;
                case UpdateStudents:
                    parmmas = getUpdateClassStudentsRequestParams(objs);
                    break;
                case GetUserInfo:
                    parmmas = getUserInfoRequestParams(objs);
                    break;
                case GetRCToken:
                    parmmas = getRCTokenRequestParams(objs);
                    break;
                case SearchSchool:
                    parmmas = getSearchSchoolRequestParams(objs);
                    break;
                case DeleteSendNotice:
                    parmmas = getDeleteSendNoticeRequestParams(objs);
                    break;
                case DeleteReceiveNotice:
                    parmmas = getDeleteReceiverNoticeRequestParams(objs);
                    break;
                case GetNoticeReceiverDetail:
                    parmmas = getNoticeReceiverDetailRequestParams(objs);
                    break;
                case GetNoticeOriginReceiver:
                    parmmas = getNoticeOriginReceiver(objs);
                    break;
                case ApplyConnectSchool:
                    parmmas = getConnectSchoolRequestParams(objs);
                    break;
                case AddSchoolConnectFeedback:
                    parmmas = getFeedBackSchoolRequestParams(objs);
                    break;
                case CancelConnectSchool:
                    parmmas = getCancelSchoolRequestParams(objs);
                    break;
                case GetConnectSchoolInfo:
                    parmmas = getConnectchoolRequestParams(objs);
                    break;
                case GetVerificationVoiceCode:
                    parmmas = getVerificationVoiceRequestParams(objs);
                    break;
                case GetSnsInfo:
                    parmmas = getSnsInfoParams(objs);
                    break;
                case GetClassListByNumber:
                    parmmas = getGetClassListByNumberParams(objs);
                    break;
                case GetInviteInfo:
                    parmmas = getInviteInfoParams(objs);
                    break;
                case GetFrequentContactByGroupID:
                    parmmas = getFrequentContactByGroupIDParams(objs);
                    break;
                case GetChatConfig:
                    parmmas = getChatConfigParams(objs);
                    break;
                case ModifyChatConfig:
                    parmmas = getModifyChatConfigParams(objs);
                    break;
                case GetElectiveList:
                    parmmas = getElectiveListRequestParams(objs);
                    break;
                case GetChargeList:
                    parmmas = getChargeListRequestParams(objs);
                    break;
                case CreateOrder:
                    parmmas = getCreateOrderRequestParams(objs);
                    break;
                case VerifyOrder:
                    parmmas = getVerifyOrderRequestParams(objs);
                    break;
                case ReadChargeList:
                    parmmas = getReadChargeListRequestParams(objs);
                    break;
                case GetENews:
                    parmmas = getGetENewsRequestParams(objs);
                    break;
                case CreateENews:
                    parmmas = getCreateENewsRequestParams(objs);
                    break;
                case EditENews:
                    parmmas = getEditENewsRequestParams(objs);
                    break;
                case DeleteENews:
                    parmmas = getDeleteENewsRequestParams(objs);
                    break;
                case LoginByTeacher:
                    parmmas = getLoginByTeacherRequestParams(objs);
                    break;
                case GetClassroomListByTeacher:
                    parmmas = getClassroomListByTeacherRequestParams(objs);
                    break;
                case GetClassList:
                    parmmas = getClassListRequestParams(objs);
                    break;
                case GetStudentList:
                    parmmas = getStudentListRequestParams(objs);
                    break;
                case GetStudentAttendanceList:
                    parmmas = getStudentAttendanceListRequestParams(objs);
                    break;
                case SearchStudentList:
                    parmmas = getSearchStudentListRequestParams(objs);
                    break;
                case EditStudentAttendance:
                    parmmas = getEditStudentAttendanceRequestParams(objs);
                    break;
                case GetStudentCourseAttendanceList:
                    parmmas = getStudentCourseAttendanceListRequestParams(objs);
                    break;
                case GetClassroomListBySchoolID:
                    parmmas = getClassroomListBySchoolIDRequestParams(objs);
                    break;
                case GetTClassroomAttendance:
                    parmmas = getTClassroomAttendanceRequestParams(objs);
                    break;
                case ValidateStudent:
                    parmmas = getValidateStudentRequestParams(objs);
                    break;
                case FileUpload:
                    parmmas = getFileUploadRequestParams(objs);
                    break;
                case GetEducationBureauNewsByEBID:
                    parmmas = getEducationBureauNewsByEBIDRequestParams(objs);
                    break;
                case GetAlbumClassList:
                    parmmas = getAlbumClassListRequestParams(objs);
                    break;
                case CreateClassAlbum:
                    parmmas = getCreateClassAlbumRequestParams(objs);
                    break;
                case GetClassAlbumList:
                    parmmas = getClassAlbumListRequestParams(objs);
                    break;
                case AddClassAlbumComment:
                    parmmas = getAddClassAlbumCommentRequestParams(objs);
                    break;
                case ModifyClassAlbumCover:
                    parmmas = getModifyClassAlbumCoverRequestParams(objs);
                    break;
                case GetNewNotificationList:
                    parmmas = getNewNotificationListRequestParams(objs);
                    break;
                case DeleteAlbum:
                    parmmas = getDeleteAlbumRequestParams(objs);
                    break;
                case GetClassAlbumAttachList:
                    parmmas = getClassAlbumAttachListRequestParams(objs);
                    break;
                case DeleteClassAlbumComment:
                    parmmas = getDeleteClassAlbumCommentRequestParams(objs);
                    break;
                case BatchDeleteNotice:
                    parmmas = getBatchDeleteNoticeRequestParams(objs);
                    break;
                case BatchDeal:
                    parmmas = getBatchDealRequestParams(objs);
                    break;
                case GetRBSchoolInformation:
                    parmmas = getRBSchoolInformationRequestParams(objs);
                    break;
                case GetRBPublishSchoolInformation:
                    parmmas = getRBPublishSchoolInformationRequestParams(objs);
                    break;
                case GetRBSchoolInformationDetail:
                    parmmas = getRBSchoolInformationDetailRequestParams(objs);
                    break;
                case GetRBClassAlbum:
                    parmmas = getRBClassAlbumRequestParams(objs);
                    break;
                case GetRBPublishClassAlbum:
                    parmmas = getRBPublishClassAlbumRequestParams(objs);
                    break;
                case GetRBSchoolVideo:
                    parmmas = getRBSchoolVideoRequestParams(objs);
                    break;
                case GetRBSchoolVideoPublish:
                    parmmas = getRBSchoolVideoPublishRequestParams(objs);
                    break;
                case GetRBClassNews:
                    parmmas = getRBClassNewsRequestParams(objs);
                    break;
                case GetRBClassNewsPublish:
                    parmmas = getRBClassNewsPublishRequestParams(objs);
                    break;
                case GetRBClassPleasure:
                    parmmas = getRBClassPleasureRequestParams(objs);
                    break;
                case GetRBClassPleasurePublish:
                    parmmas = getRBClassPleasurePublishRequestParams(objs);
                    break;
                case GetRBClassNewsDetail:
                    parmmas = getRBClassNewsDetailRequestParams(objs);
                    break;
                case GetRBClassPleasureDetail:
                    parmmas = getRBClassPleasureDetailRequestParams(objs);
                    break;
                case GetRBClassAlbumDetail:
                    parmmas = getRBClassAlbumDetailRequestParams(objs);
                    break;
                case GetRBSchoolVideoDetail:
                    parmmas = getRBSchoolVideoDetailRequestParams(objs);
                    break;
                // Four delete ids fall to the same builder, so their parameter strings are
                // identical for the same arguments; only the path from mMethods tells them apart.
                case DeleteRBSchoolBulletin:
                    parmmas = deleteRBRequestParams(objs);
                    break;
                case DeleteRBClassMark:
                    parmmas = deleteRBRequestParams(objs);
                    break;
                case DeleteRBClassHonor:
                    parmmas = deleteRBRequestParams(objs);
                    break;
                case DeleteRBClassAlbum:
                    parmmas = deleteRBRequestParams(objs);
                    break;
                // The school video delete needs a third argument, videoUrl, which
                // deleteRBRequestParams does not read, so this id has its own builder.
                case DeleteRBSchoolVideo:
                    parmmas = getDeleteSchoolVideoRequestParams(objs);
                    break;
                case RBSchoolInformationEdit:
                    parmmas = getRBSchoolInformationEditRequestParams(objs);
                    break;
                case RBClassNewsEdit:
                    parmmas = getRBClassNewsEditRequestParams(objs);
                    break;
                case RBClassPLEASUREEDIT:
                    parmmas = getRBClassPleasureEditRequestParams(objs);
                    break;
                case RBClassAlbumEdit:
                    parmmas = getRBClassAlbumEditRequestParams(objs);
                    break;
                case RBClassAlbumDelete:
                    parmmas = getRBClassAlbumDeleteRequestParams(objs);
                    break;
                case RBSchoolVideoEdit:
                    parmmas = getRBSchoolVideoEditRequestParmas(objs);
                    break;
                case getChildInspectionByImuno:
                    parmmas = getChildInspectionByImuno(objs);
                    break;
                case bindChildInspection:
                    parmmas = bindChildInspection(objs);
                    break;
            }
        } catch (Exception e) {
            // a failed parameter build leaves the result null
        }
        // Both a checked exception from builders that declare UnsupportedEncodingException and a
        // runtime exception such as ArrayIndexOutOfBoundsException end up as null here. A null
        // result therefore does not show whether the id had no case or the arguments were bad.
        return parmmas;
    }


    /**
     * Reads nothing from objs, so getRequestParams(CheckVersion) with no extra arguments is
     * enough; only appid is put. It declares UnsupportedEncodingException instead of catching it,
     * so the dispatcher's catch handles a failure.
     */
    private static String getCheckNewRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        String cont = genApiSignUrl.sign();
        return cont;
    }

    /**
     * Takes four arguments, in the order os, cellular, password, push_token. With objs = {a, b, c,
     * d}, the builder puts appid plus os=a, cellular=b, password=c and push_token=d. No sessionid
     * is put.
     */
    private static String getLoginRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("os", objs[0]);
        genApiSignUrl.put("cellular", objs[1]);
        genApiSignUrl.put("password", objs[2]);
        genApiSignUrl.put("push_token", objs[3]);
        String cont = genApiSignUrl.sign();
        return cont;
    }

    /**
     * Puts type and cellular without sessionid. The voice-code builder uses the same shape, and
     * CheckVerificationCode uses it with vcode added.
     */
    private static String getCodeRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("type", objs[0]);
        genApiSignUrl.put("cellular", objs[1]);
        String cont = genApiSignUrl.sign();
        return cont;
    }

    /**
     * Seven arguments: os, cellular, password, verifyid, push_token, name, gender. verifyid sits
     * at objs[3], between password and push_token, so an array in Login's order would put the push
     * token under verifyid and read name from the wrong slot.
     */
    private static String getRegisterRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("os", objs[0]);
        genApiSignUrl.put("cellular", objs[1]);
        genApiSignUrl.put("password", objs[2]);
        genApiSignUrl.put("verifyid", objs[3]);
        genApiSignUrl.put("push_token", objs[4]);
        genApiSignUrl.put("name", objs[5]);
        genApiSignUrl.put("gender", objs[6]);
        String cont = genApiSignUrl.sign();
        return cont;
    }

    /**
     * Three arguments: cellular, password, verifyid. Unlike Register, there is no os and no
     * push_token.
     */
    private static String getForgetRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("cellular", objs[0]);
        genApiSignUrl.put("password", objs[1]);
        genApiSignUrl.put("verifyid", objs[2]);
        String cont = genApiSignUrl.sign();
        return cont;
    }

    /**
     * Seven arguments after appid: sessionid, grade, class, title, course, joinAudit, studentids.
     * Here class is only a string key, so the Java keyword causes no conflict.
     */
    private static String getCreateClassRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("sessionid", objs[0]);
        genApiSignUrl.put("grade", objs[1]);
        genApiSignUrl.put("class", objs[2]);
        genApiSignUrl.put("title", objs[3]);
        genApiSignUrl.put("course", objs[4]);

        genApiSignUrl.put("joinAudit", objs[5]);
        genApiSignUrl.put("studentids", objs[6]);

        String cont = genApiSignUrl.sign();
        return cont;
    }

    /**
     * The teacher join puts course between classid and kids, making four arguments. The parent
     * join below takes three and has no course, so the two arrays are not interchangeable.
     */
    private static String getJoinClassForTeacherRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("sessionid", objs[0]);
        genApiSignUrl.put("classid", objs[1]);
        genApiSignUrl.put("course", objs[2]);
        genApiSignUrl.put("kids", objs[3]);
        String cont = genApiSignUrl.sign();
        return cont;
    }

    /**
     * Three arguments: sessionid, classid, kids.
     */
    private static String getJoinClassForParentRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("sessionid", objs[0]);
        genApiSignUrl.put("classid", objs[1]);
        genApiSignUrl.put("kids", objs[2]);
        String cont = genApiSignUrl.sign();
        return cont;
    }

    /**
     * Only sessionid at objs[0] is read.
     */
    private static String getContactList(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("sessionid", objs[0]);
        String cont = genApiSignUrl.sign();
        return cont;
    }

    /**
     * Twelve arguments: sessionid, receiver, type, sendType, schedule, content, receiverInfo,
     * limitGroup, limitGender, attaches, uploadFiles, voiceSeconds. ModifyNotice takes thirteen in
     * a different order, inserting noticeid at objs[1] and putting deleteAttaches where attaches
     * would be. An array built for one call therefore cannot be reused for the other.
     */
    private static String createNotice(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("sessionid", objs[0]);

        genApiSignUrl.put("receiver", objs[1]);
        genApiSignUrl.put("type", objs[2]);
        genApiSignUrl.put("sendType", objs[3]);
        genApiSignUrl.put("schedule", objs[4]);

        genApiSignUrl.put("content", objs[5]);
        genApiSignUrl.put("receiverInfo", objs[6]);
        genApiSignUrl.put("limitGroup", objs[7]);
        genApiSignUrl.put("limitGender", objs[8]);
        genApiSignUrl.put("attaches", objs[9]);
        genApiSignUrl.put("uploadFiles", objs[10]);
        genApiSignUrl.put("voiceSeconds", objs[11]);
        String cont = genApiSignUrl.sign();
        return cont;
    }

    /**
     * Public, and not reached from getRequestParams, so callers call it directly. It catches
     * UnsupportedEncodingException and returns null in that case. An objs with fewer than two
     * elements, however, throws ArrayIndexOutOfBoundsException straight to the caller, since no
     * dispatcher catch stands in between.
     */
    public static String addNoticeAttach(Object... objs) {

        // The builder reference is declared before the try only so that the try can assign it;
        // only cont leaves the method, and it stays null if anything inside the try throws the
        // caught exception.
        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("noticeid", objs[1]);
            // Returns signHashNoAppendUrl() rather than sign(), the same finishing step the
            // head-portrait builders use.
            cont = genApiSignUrl.signHashNoAppendUrl();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Six arguments: sessionid, direction, size, id, readlist, deletelist. The paging id comes
     * after direction and size here, while the exam lists put id before them, so argument order
     * must follow each builder separately.
     */
    private static String getNoticeReceiveList(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("direction", objs[1]);
            genApiSignUrl.put("size", objs[2]);
            genApiSignUrl.put("id", objs[3]);

            genApiSignUrl.put("readlist", objs[4]);
            genApiSignUrl.put("deletelist", objs[5]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Serves GetNoticeDetail with two arguments, sessionid and noticeid.
     */
    private static String getNoticeSendAttachListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("noticeid", objs[1]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Reads only sessionid.
     */
    private static String getGetClassJoinAuditListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Puts sessionid and auditid, the same as the refuse builder that follows.
     */
    private static String getApplyForJoinClassRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("auditid", objs[1]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    private static String getRefuseToJoinClassRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("auditid", objs[1]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Serves GetNoticeAttachList with sessionid and noticeid.
     */
    private static String getNoticeReceiveAttachListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("noticeid", objs[1]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * ConfirmNotice puts nrid, while ConfirmNoticeList below puts noticeid, so the two confirm
     * calls are keyed by different ids.
     */
    private static String getConfirmNoticeRequestParmas(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("nrid", objs[1]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Five arguments: sessionid, direction, size, id, deletelist. This is the receive-list order
     * without readlist.
     */
    private static String getNoticeSendList(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("direction", objs[1]);
            genApiSignUrl.put("size", objs[2]);
            genApiSignUrl.put("id", objs[3]);

            genApiSignUrl.put("deletelist", objs[4]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Serves ConfirmNoticeList with sessionid and noticeid.
     */
    private static String getConfirmNoticeInfos(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("noticeid", objs[1]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Six arguments: sessionid, id, direction, size, studentid, readlist.
     */
    private static String getExamListByParentRequestParamas(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("id", objs[1]);

            genApiSignUrl.put("direction", objs[2]);
            genApiSignUrl.put("size", objs[3]);
            genApiSignUrl.put("studentid", objs[4]);
            genApiSignUrl.put("readlist", objs[5]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * The parent exam list without readlist: five arguments, ending in studentid.
     */
    private static String getExamListByStudentIDRequestParamas(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("id", objs[1]);

            genApiSignUrl.put("direction", objs[2]);
            genApiSignUrl.put("size", objs[3]);
            genApiSignUrl.put("studentid", objs[4]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Reads only sessionid; no student id is put.
     */
    private static String getChildrenRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * objs[8] is deleteAttaches. No attaches key is put here, and new files go in uploadFiles at
     * objs[11].
     */
    private static String getModifyNoticeRequestParamas(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);//1
            genApiSignUrl.put("sessionid", objs[0]);//2
            genApiSignUrl.put("noticeid", objs[1]);//3

            genApiSignUrl.put("receiver", objs[2]);//4
            genApiSignUrl.put("type", objs[3]);//5
            genApiSignUrl.put("sendType", objs[4]);//6
            genApiSignUrl.put("schedule", objs[5]);//7

            genApiSignUrl.put("content", objs[6]);//8
            genApiSignUrl.put("receiverInfo", objs[7]);//9
            genApiSignUrl.put("deleteAttaches", objs[8]);//10

            genApiSignUrl.put("limitGroup", objs[9]);//11
            genApiSignUrl.put("limitGender", objs[10]);//12
            genApiSignUrl.put("uploadFiles", objs[11]);//13
            genApiSignUrl.put("voiceSeconds", objs[12]);//14
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Public, and declares UnsupportedEncodingException, so direct callers must handle it, while
     * through getRequestParams it becomes null. Takes sessionid and noticeid.
     */
    public static String getDeleteNoticeRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("sessionid", objs[0]);
        genApiSignUrl.put("noticeid", objs[1]);

        String cont = genApiSignUrl.sign();

        return cont;
    }

    /**
     * Public, like the delete builder above; puts sessionid and the exam under key id.
     */
    public static String getExamScoreListRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("sessionid", objs[0]);
        genApiSignUrl.put("id", objs[1]);

        String cont = genApiSignUrl.sign();

        return cont;
    }

    /**
     * Four arguments: sessionid, id, direction, size. No teacher id is put.
     */
    private static String getExamListByTeacherIDRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("id", objs[1]);

            genApiSignUrl.put("direction", objs[2]);
            genApiSignUrl.put("size", objs[3]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    private static String getPublicExamRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("id", objs[1]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Logout puts cellular together with sessionid.
     */
    private static String getLogoutRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("cellular", objs[1]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Puts sessionid and noticeid for SendTimingNotice.
     */
    private static String getSendTimingNoticeRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("noticeid", objs[1]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Three arguments: sessionid, cellular, vcode.
     */
    private static String getBindPhoneRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("cellular", objs[1]);
            genApiSignUrl.put("vcode", objs[2]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Four arguments: sessionid, cellular, old, new. The key new is also what ChangeClassAdmin
     * uses for the new admin.
     */
    private static String getChangePasswordRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("cellular", objs[1]);
            genApiSignUrl.put("old", objs[2]);
            genApiSignUrl.put("new", objs[3]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Three arguments without sessionid: type, cellular, vcode. This matches GetVerificationCode
     * with vcode added.
     */
    private static String getCheckVerificationCode(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("type", objs[0]);
            genApiSignUrl.put("cellular", objs[1]);
            genApiSignUrl.put("vcode", objs[2]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * SetUserPushNotify and SetUserDND put the same sessionid and status parameters; only their
     * paths differ.
     */
    private static String getSetUserPushNotifyRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("status", objs[1]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Puts sessionid and the feedback under key content.
     */
    private static String getAddFeedbackRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("content", objs[1]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    private static String getSetUserDNDRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("status", objs[1]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }


    /**
     * A generic setter: objs[1] is the field key and objs[2] its value, so each call changes one
     * user field.
     */
    private static String getUpdateUserRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("key", objs[1]);
            genApiSignUrl.put("value", objs[2]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }


    /**
     * Public, and finished with signHashNoAppendUrl(). It puts only appid and sessionid.
     */
    public static String getModifyHeadPortraitRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);

            cont = genApiSignUrl.signHashNoAppendUrl();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Public; it adds classid to the head-portrait pattern before signHashNoAppendUrl().
     */
    public static String getModifyClassHeadPortraitRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);

            cont = genApiSignUrl.signHashNoAppendUrl();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Reads only sessionid.
     */
    private static String getClassListTypeByUserRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Four arguments: sessionid, classid, key, value. ModifyClassParent and UpdateClassInfo have
     * the same shape and differ only by path.
     */
    private static String getModifyClassTeacherRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);
            genApiSignUrl.put("key", objs[2]);
            genApiSignUrl.put("value", objs[3]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Five arguments: sessionid, classid, userid, isTeacher, studentid.
     */
    private static String getRemoveClassMemberRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);
            genApiSignUrl.put("userid", objs[2]);

            genApiSignUrl.put("isTeacher", objs[3]);
            genApiSignUrl.put("studentid", objs[4]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    private static String getUpdateClassRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);

            genApiSignUrl.put("key", objs[2]);
            genApiSignUrl.put("value", objs[3]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Four arguments: sessionid, classid, studentids, deleteids.
     */
    private static String getUpdateClassStudentsRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);

            genApiSignUrl.put("studentids", objs[2]);
            genApiSignUrl.put("deleteids", objs[3]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }


    /**
     * Puts sessionid and classid.
     */
    private static String getClassMemberRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    private static String getModifyClassParentRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);
            genApiSignUrl.put("key", objs[2]);
            genApiSignUrl.put("value", objs[3]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Three arguments: sessionid, examid, studentid. The exam is keyed examid here, not id as in
     * the score and publish builders.
     */
    private static String getReadExamByParentRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("examid", objs[1]);
            genApiSignUrl.put("studentid", objs[2]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Puts sessionid and classid for DismissClass.
     */
    private static String getDismissClassRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Three arguments: sessionid, classid, and the new admin under key new.
     */
    private static String getChangeClassAdminRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);
            genApiSignUrl.put("new", objs[2]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * Four arguments: sessionid, classid, isTeacher, isParent.
     */
    private static String getExitClassRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);
            genApiSignUrl.put("isTeacher", objs[2]);
            genApiSignUrl.put("isParent", objs[3]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * 签到请求参数
     *
     * @param objs
     * @return
     */
    private static String getSignInRequestParams(Object... objs) {

        // Unlike Login, os is not taken from objs. A fixed "2" is put instead, so the caller
        // supplies only sessionid and push_token.
        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("os", "2");
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("push_token", objs[1]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * 阅读上报请求参数
     *
     * @param objs
     * @return
     */
    private static String getReadNoticeReqeustParams(Object... objs) {

        // Puts sessionid and nrid, the key that ConfirmNotice and DeleteReceiveNotice also use.
        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("nrid", objs[1]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * 未到报请求参数
     *
     * @param objs
     * @return
     */
    private static String getRecognizeReqeustParams(Object... objs) {

        // Four arguments: sessionid, classid, userid, studentid.
        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);
            genApiSignUrl.put("userid", objs[2]);

            genApiSignUrl.put("studentid", objs[3]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * 获取草稿箱
     *
     * @param objs
     * @return
     */
    private static String getNoticeDraftList(Object... objs) {

        // Same five-argument order as the sent-notice list: sessionid, direction, size, id,
        // deletelist.
        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("direction", objs[1]);
            genApiSignUrl.put("size", objs[2]);
            genApiSignUrl.put("id", objs[3]);

            genApiSignUrl.put("deletelist", objs[4]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * 获取对应的校讯列表详情
     *
     * @param objs
     * @return
     */
    private static String getSchoolNewsRequestParams(Object... objs) {

        // Five arguments with sessionid last: schoolID, id, direction, size, sessionid. The key is
        // schoolID with a capital ID, unlike schoolid in other builders.
        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("schoolID", objs[0]);
            genApiSignUrl.put("id", objs[1]);
            genApiSignUrl.put("direction", objs[2]);
            genApiSignUrl.put("size", objs[3]);
            genApiSignUrl.put("sessionid", objs[4]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cont;
    }

    /**
     * 获取草稿箱详情
     *
     * @param objs
     * @return
     */
    private static String getDraftDetailRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("draftid", objs[1]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    private static String getCreateChildRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("name", objs[1]);
            genApiSignUrl.put("sex", objs[2]);
            genApiSignUrl.put("birthday", objs[3]);
            genApiSignUrl.put("relation", objs[4]);
            genApiSignUrl.put("idnumber", objs[5]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Public, and not reached from the dispatcher. It puts the same six keys as the private
     * create-child builder but ends in signHashNoAppendUrl().
     */
    public static String getCreateChildRequestParamsWithNoSign(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("name", objs[1]);
            genApiSignUrl.put("sex", objs[2]);
            genApiSignUrl.put("birthday", objs[3]);
            genApiSignUrl.put("relation", objs[4]);
            genApiSignUrl.put("idnumber", objs[5]);

            cont = genApiSignUrl.signHashNoAppendUrl();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Four arguments: sessionid, studentid, key, value.
     */
    private static String getUpdateChildByParentRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("studentid", objs[1]);
            genApiSignUrl.put("key", objs[2]);
            genApiSignUrl.put("value", objs[3]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Public; takes sessionid and studentid.
     */
    public static String getModifyChildHeadPortraitRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();

            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("studentid", objs[1]);

            cont = genApiSignUrl.signHashNoAppendUrl();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Seven arguments; the three paging values are read last, from objs[4] to objs[6].
     */
    public static String getCourseExamListByStudentRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("studentid", objs[1]);
            genApiSignUrl.put("courseid", objs[2]);
            genApiSignUrl.put("multiple", objs[3]);
            genApiSignUrl.put("id", objs[4]);
            genApiSignUrl.put("direction", objs[5]);
            genApiSignUrl.put("size", objs[6]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and studentid for the exam trend.
     */
    public static String getStudentExamTrendRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("studentid", objs[1]);


            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }


    /**
     * Puts sessionid and schoolid.
     */
    public static String getSchoolMemberRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("schoolid", objs[1]);


            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    public static String getNoticePreviewListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("deleteList", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Four arguments: sessionid, id, direction, size.
     */
    public static String getMyClassNoticeListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("id", objs[1]);
            genApiSignUrl.put("direction", objs[2]);
            genApiSignUrl.put("size", objs[3]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    //获取校讯群组
    public static String getGetSchoolGroupListRequestParams(Object... objs) {

        // Puts sessionid and schoolid.
        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("schoolid", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and groupid.
     */
    public static String getGetSchoolGroupContactRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("groupid", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    public static String getNoticeContactGroupListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Two arguments: sessionid, then the userid to look up.
     */
    private static String getUserInfoRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("userid", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    private static String getRCTokenRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    private static String getSearchSchoolRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("key", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Declares UnsupportedEncodingException, like the three builders after it, so within the
     * dispatcher a failure becomes null.
     */
    private static String getDeleteReceiverNoticeRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("sessionid", objs[0]);
        genApiSignUrl.put("nrid", objs[1]);

        String cont = genApiSignUrl.sign();

        return cont;
    }

    private static String getDeleteSendNoticeRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("sessionid", objs[0]);
        genApiSignUrl.put("noticeid", objs[1]);

        String cont = genApiSignUrl.sign();

        return cont;
    }

    /**
     * Puts sessionid and noticeid; the next builder's body is identical.
     */
    private static String getNoticeReceiverDetailRequestParams(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("sessionid", objs[0]);
        genApiSignUrl.put("noticeid", objs[1]);

        String cont = genApiSignUrl.sign();

        return cont;
    }

    private static String getNoticeOriginReceiver(Object... objs) throws UnsupportedEncodingException {
        GenApiSignUrl genApiSignUrl = new GenApiSignUrl();
        genApiSignUrl.put("appid", AppConfig.appid);
        genApiSignUrl.put("sessionid", objs[0]);
        genApiSignUrl.put("noticeid", objs[1]);

        String cont = genApiSignUrl.sign();

        return cont;
    }

    private static String getConnectSchoolRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("schoolid", objs[1]);
            genApiSignUrl.put("classid", objs[2]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts schoolName and district rather than any school or class id.
     */
    private static String getFeedBackSchoolRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("schoolName", objs[1]);
            genApiSignUrl.put("district", objs[2]);


            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    private static String getCancelSchoolRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("schoolid", objs[1]);
            genApiSignUrl.put("classid", objs[2]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Six arguments: sessionid, classid, title, displayName, type, target.
     */
    private static String getSnsInfoParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);

            genApiSignUrl.put("title", objs[2]);
            genApiSignUrl.put("displayName", objs[3]);
            genApiSignUrl.put("type", objs[4]);
            genApiSignUrl.put("target", objs[5]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Serves GetConnectSchoolInfo; its keys and order match the apply and cancel builders.
     */
    private static String getConnectchoolRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("schoolid", objs[1]);
            genApiSignUrl.put("classid", objs[2]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Two arguments, type and cellular, and no sessionid.
     */
    private static String getVerificationVoiceRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("type", objs[0]);
            genApiSignUrl.put("cellular", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and the lookup value under key number.
     */
    private static String getGetClassListByNumberParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("number", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Five arguments: sessionid, cellular, name, type, target.
     */
    private static String getInviteInfoParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("cellular", objs[1]);

            genApiSignUrl.put("name", objs[2]);
            genApiSignUrl.put("type", objs[3]);
            genApiSignUrl.put("target", objs[4]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and groupid, like the school group contact builder.
     */
    private static String getFrequentContactByGroupIDParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("groupid", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and userid.
     */
    private static String getChatConfigParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("userid", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Five arguments: sessionid, fullTimeOn, startTime, endTime, weekDays.
     */
    private static String getModifyChatConfigParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("fullTimeOn", objs[1]);
            genApiSignUrl.put("startTime", objs[2]);

            genApiSignUrl.put("endTime", objs[3]);
            genApiSignUrl.put("weekDays", objs[4]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and studentid.
     */
    private static String getElectiveListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("studentid", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * GetChargeList and ReadChargeList both put only sessionid.
     */
    private static String getChargeListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Four arguments: sessionid, chargeid, oriorderid, paytype; VerifyOrder below is identical.
     */
    private static String getCreateOrderRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("chargeid", objs[1]);
            genApiSignUrl.put("oriorderid", objs[2]);
            genApiSignUrl.put("paytype", objs[3]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    private static String getVerifyOrderRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("chargeid", objs[1]);
            genApiSignUrl.put("oriorderid", objs[2]);
            genApiSignUrl.put("paytype", objs[3]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    private static String getReadChargeListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Three arguments: sessionid, account, password.
     */
    private static String getLoginByTeacherRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("account", objs[1]);
            genApiSignUrl.put("password", objs[2]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Only sessionid is put.
     */
    private static String getGetENewsRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Eight arguments: sessionid, sid, title, content, classrooms, publish, publishDate, author.
     */
    private static String getCreateENewsRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("title", objs[2]);
            genApiSignUrl.put("content", objs[3]);
            genApiSignUrl.put("classrooms", objs[4]);
            genApiSignUrl.put("publish", objs[5]);
            genApiSignUrl.put("publishDate", objs[6]);
            genApiSignUrl.put("author", objs[7]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Nine arguments. nid is inserted at objs[6], between publish and publishDate, so an edit
     * array is the create array with nid in the middle, not at the end.
     */
    private static String getEditENewsRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("title", objs[2]);
            genApiSignUrl.put("content", objs[3]);
            genApiSignUrl.put("classrooms", objs[4]);
            genApiSignUrl.put("publish", objs[5]);

            genApiSignUrl.put("nid", objs[6]);
            genApiSignUrl.put("publishDate", objs[7]);
            genApiSignUrl.put("author", objs[8]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Deletes by nid, read from objs[1].
     */
    private static String getDeleteENewsRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("nid", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Only sessionid is put.
     */
    private static String getClassroomListByTeacherRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and sid.
     */
    private static String getClassListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Three arguments: sessionid, sid, cid.
     */
    private static String getStudentListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("cid", objs[2]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Four arguments: sessionid, stuIDNumber, beginDate, endDate.
     */
    private static String getStudentAttendanceListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("stuIDNumber", objs[1]);
            genApiSignUrl.put("beginDate", objs[2]);
            genApiSignUrl.put("endDate", objs[3]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Searches by name, read from objs[1].
     */
    private static String getSearchStudentListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("name", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Six arguments, with status last, at objs[5].
     */
    private static String getEditStudentAttendanceRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("stuIDNumber", objs[1]);
            genApiSignUrl.put("tcid", objs[2]);
            genApiSignUrl.put("courseDate", objs[3]);
            genApiSignUrl.put("sequenceNo", objs[4]);
            genApiSignUrl.put("status", objs[5]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Adds tcid last, as objs[4].
     */
    private static String getStudentCourseAttendanceListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("stuIDNumber", objs[1]);
            genApiSignUrl.put("beginDate", objs[2]);
            genApiSignUrl.put("endDate", objs[3]);
            genApiSignUrl.put("tcid", objs[4]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and sid.
     */
    private static String getClassroomListBySchoolIDRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Five arguments, with sequenceNo last.
     */
    private static String getTClassroomAttendanceRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("roomNo", objs[2]);
            genApiSignUrl.put("courseDate", objs[3]);
            genApiSignUrl.put("sequenceNo", objs[4]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Three arguments: sessionid, stuIDNumber, sid.
     */
    private static String getValidateStudentRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("stuIDNumber", objs[1]);
            genApiSignUrl.put("sid", objs[2]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Only sessionid is put.
     */
    private static String getFileUploadRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Five arguments, with sessionid read last, from objs[4].
     */
    private static String getEducationBureauNewsByEBIDRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("ebid", objs[0]);
            genApiSignUrl.put("id", objs[1]);
            genApiSignUrl.put("direction", objs[2]);
            genApiSignUrl.put("size", objs[3]);
            genApiSignUrl.put("sessionid", objs[4]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Only sessionid is put.
     */
    private static String getAlbumClassListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Four arguments: sessionid, classid, content, uploadFiles. It ends in sign(), not the
     * hash-only form.
     */
    private static String getCreateClassAlbumRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);
            genApiSignUrl.put("content", objs[2]);
            genApiSignUrl.put("uploadFiles", objs[3]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Six arguments: sessionid, classid, albumid, direction, size, deletelist. albumid takes the
     * place that id holds in other paged lists.
     */
    private static String getClassAlbumListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);

            genApiSignUrl.put("albumid", objs[2]);
            genApiSignUrl.put("direction", objs[3]);
            genApiSignUrl.put("size", objs[4]);

            genApiSignUrl.put("deletelist", objs[5]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Seven arguments: sessionid, classid, albumid, type, content, receiverid, status.
     */
    private static String getAddClassAlbumCommentRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);

            genApiSignUrl.put("albumid", objs[2]);
            genApiSignUrl.put("type", objs[3]);
            genApiSignUrl.put("content", objs[4]);
            genApiSignUrl.put("receiverid", objs[5]);

            genApiSignUrl.put("status", objs[6]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Three arguments: sessionid, classid, albumCoverUrl.
     */
    private static String getModifyClassAlbumCoverRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);

            genApiSignUrl.put("albumCoverUrl", objs[2]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Three arguments: sessionid, classid, type.
     */
    private static String getNewNotificationListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);

            genApiSignUrl.put("type", objs[2]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Three arguments: sessionid, classid, albumid.
     */
    private static String getDeleteAlbumRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);

            genApiSignUrl.put("albumid", objs[2]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and classid.
     */
    private static String getClassAlbumAttachListRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("classid", objs[1]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Deletes one comment, identified by acid.
     */
    private static String getDeleteClassAlbumCommentRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("acid", objs[1]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Five arguments: sessionid, noticetype, readstatus, begindate, enddate. The date keys are
     * lower case here, unlike beginDate and endDate in the attendance builders.
     */
    private static String getBatchDeleteNoticeRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("noticetype", objs[1]);
            genApiSignUrl.put("readstatus", objs[2]);
            genApiSignUrl.put("begindate", objs[3]);
            genApiSignUrl.put("enddate", objs[4]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Three arguments: sessionid, data, case. Here case is only a string key, not the Java
     * keyword.
     */
    private static String getBatchDealRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("data", objs[1]);
            genApiSignUrl.put("case", objs[2]);

            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and id, the same two keys as the other rongbo list builders.
     */
    private static String getRBSchoolInformationRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("id", objs[1]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Nine arguments, ending in imageUrls. The date key is date, not publishDate as in the ENews
     * builders.
     */
    private static String getRBPublishSchoolInformationRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("title", objs[2]);
            genApiSignUrl.put("content", objs[3]);
            genApiSignUrl.put("classrooms", objs[4]);
            genApiSignUrl.put("publish", objs[5]);
            genApiSignUrl.put("date", objs[6]);
            genApiSignUrl.put("author", objs[7]);
            genApiSignUrl.put("imageUrls", objs[8]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Three arguments: sessionid, sid, id.
     */
    private static String getRBSchoolInformationDetailRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("id", objs[2]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and id.
     */
    private static String getRBClassAlbumRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("id", objs[1]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Four arguments: sessionid, sid, title, classrooms. There is no content and no image key.
     */
    private static String getRBPublishClassAlbumRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("title", objs[2]);
            genApiSignUrl.put("classrooms", objs[3]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and id.
     */
    private static String getRBSchoolVideoRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("id", objs[1]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Five arguments, ending in videoUrl.
     */
    private static String getRBSchoolVideoPublishRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("title", objs[2]);
            genApiSignUrl.put("classrooms", objs[3]);
            genApiSignUrl.put("videoUrl", objs[4]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and id.
     */
    private static String getRBClassNewsRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("id", objs[1]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Six arguments: sessionid, sid, title, content, classrooms, imageUrls.
     */
    private static String getRBClassNewsPublishRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("title", objs[2]);
            genApiSignUrl.put("content", objs[3]);
            genApiSignUrl.put("classrooms", objs[4]);
            genApiSignUrl.put("imageUrls", objs[5]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Puts sessionid and id.
     */
    private static String getRBClassPleasureRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("id", objs[1]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * The same six arguments and keys as the class news publish builder.
     */
    private static String getRBClassPleasurePublishRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("title", objs[2]);
            genApiSignUrl.put("content", objs[3]);
            genApiSignUrl.put("classrooms", objs[4]);
            genApiSignUrl.put("imageUrls", objs[5]);
            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Three arguments: sessionid, sid, id.
     */
    private static String getRBClassNewsDetailRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("id", objs[2]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Same three keys as the class news detail builder.
     */
    private static String getRBClassPleasureDetailRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("id", objs[2]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Same three keys as the other rongbo detail builders.
     */
    private static String getRBClassAlbumDetailRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("id", objs[2]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Same three keys as the other rongbo detail builders.
     */
    private static String getRBSchoolVideoDetailRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("id", objs[2]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Shared by four delete ids; puts sessionid and id.
     */
    private static String deleteRBRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("id", objs[1]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Three arguments: sessionid, id, videoUrl.
     */
    private static String getDeleteSchoolVideoRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("id", objs[1]);
            genApiSignUrl.put("videoUrl", objs[2]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Ten arguments: the nine from the publish builder, then id at objs[9].
     */
    private static String getRBSchoolInformationEditRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);

            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("title", objs[2]);
            genApiSignUrl.put("content", objs[3]);
            genApiSignUrl.put("classrooms", objs[4]);
            genApiSignUrl.put("publish", objs[5]);
            genApiSignUrl.put("date", objs[6]);
            genApiSignUrl.put("author", objs[7]);
            genApiSignUrl.put("imageUrls", objs[8]);
            genApiSignUrl.put("id", objs[9]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Seven arguments: the six from class news publish, then id at objs[6].
     */
    private static String getRBClassNewsEditRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("title", objs[2]);
            genApiSignUrl.put("content", objs[3]);
            genApiSignUrl.put("classrooms", objs[4]);
            genApiSignUrl.put("imageUrls", objs[5]);
            genApiSignUrl.put("id", objs[6]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Same layout as the class news edit builder.
     */
    private static String getRBClassPleasureEditRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("title", objs[2]);
            genApiSignUrl.put("content", objs[3]);
            genApiSignUrl.put("classrooms", objs[4]);
            genApiSignUrl.put("imageUrls", objs[5]);
            genApiSignUrl.put("id", objs[6]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Five arguments, with id at objs[1], before sid, title and classrooms. Unlike the other edit
     * builders, id is not last, and no videoUrl is put.
     */
    private static String getRBSchoolVideoEditRequestParmas(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("id", objs[1]);

            genApiSignUrl.put("sid", objs[2]);
            genApiSignUrl.put("title", objs[3]);
            genApiSignUrl.put("classrooms", objs[4]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Five arguments: sessionid, sid, title, classrooms, id.
     */
    private static String getRBClassAlbumEditRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("sid", objs[1]);
            genApiSignUrl.put("title", objs[2]);
            genApiSignUrl.put("classrooms", objs[3]);
            genApiSignUrl.put("id", objs[4]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * Three arguments: sessionid, albumid, photoid.
     */
    private static String getRBClassAlbumDeleteRequestParams(Object... objs) {

        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);

            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("albumid", objs[1]);
            genApiSignUrl.put("photoid", objs[2]);

            cont = genApiSignUrl.sign();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }


    /**
     * 获取学生体检报告
     *
     * @param objs
     * @return
     */
    private static String getChildInspectionByImuno(Object... objs) {

        // Puts sessionid and imuno, read from objs[1].
        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("imuno", objs[1]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;
    }

    /**
     * 绑定体检报告
     * @param objs
     * @return
     */
    private static String bindChildInspection(Object... objs){

        // Six arguments in the order sessionid, studentid, name, sex, birth, vaccineno. The key
        // here is birth, not birthday as in the create-child builders.
        GenApiSignUrl genApiSignUrl = null;
        String cont = null;
        try {
            genApiSignUrl = new GenApiSignUrl();
            genApiSignUrl.put("appid", AppConfig.appid);
            genApiSignUrl.put("sessionid", objs[0]);
            genApiSignUrl.put("studentid", objs[1]);
            genApiSignUrl.put("name", objs[2]);
            genApiSignUrl.put("sex", objs[3]);
            genApiSignUrl.put("birth", objs[4]);
            genApiSignUrl.put("vaccineno", objs[5]);
            cont = genApiSignUrl.sign();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cont;

    }


}
