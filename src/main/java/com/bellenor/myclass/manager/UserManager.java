/*
 * Keeps the signed-in user's profile, session and settings values in one shared instance, with
 * PrefsManager as the persistent store behind them. Most getters load lazily: while the cached
 * field is unset (null or empty for strings, zero for numbers) they read the value from
 * PrefsManager and keep it. The save methods write to PrefsManager and also update the cached
 * field. saveDataForLogin fills many fields in one call, and clearDataForLogout resets them and
 * clears PrefsManager. getKids opens the database chosen by getUserID, so a user id must be stored
 * before children can be read.
 */
package com.bellenor.myclass.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.model.ChildBean;

import java.util.ArrayList;

/**
 * 用户管理
 */
public class UserManager {
	/**
	 * The single shared instance, created on the first getInstance call and reused after that.
	 */
	private static UserManager userManager;
	/**
	 * Static, and assigned only when the instance is first built, so a Context passed to later
	 * getInstance calls is ignored.
	 */
	private static Context context;
	private PrefsManager prefsManager;

	private String userid;
	private String phone;
	private String name;
	private String email;
	private String sex;
	private String birthday;
	private String headPortrait;
	private String pushStatus;
	private String dndStatus;
	private String secretStatus;
	private String dndStartTime;
	private String dndEndTime;
	private String sessionid;
	private String needSelect;
	private String isTeacher;
	private String token;
	private String chatOn;
	private String hasJoinClass;
	private String isAdmin;
	private String schoolID;
	private String teacherName;
	private String teacherAccount;
	private String videoUploadUrl;
	private String teacherIDNumber;
	private String parentIDNumber;
	private String rongboStudentName;
	/**
	 * Zero is the value getRongboMode treats as "not loaded", so a stored mode of 0 is read from
	 * PrefsManager again on every call.
	 */
	private int rongbo_mode = 0;
	private int rongboOn;
	private String loginTime;
	private long studentId;
	private String guideUrl;
	private long refreshSelfInfoTime;

	private ChildDao mChildDao;
	/**
	 * Replaced on every getKids call, so a list set through setKids lasts only until the next
	 * getKids.
	 */
	private ArrayList<ChildBean.Child> mKids;
	private int accountid;
	private String accountTitle;
	private double blance;
	private int hasAccountPassword;
	/**
	 * Private so instances come only from getInstance; the PrefsManager is taken from the same
	 * Context.
	 */
	private UserManager(Context mContext){
		context = mContext;
		prefsManager = PrefsManager.getInstance(context);
	}
	
	/**
	 * Synchronized so two threads calling this together still create only one instance.
	 */
	public static synchronized UserManager getInstance(Context mContext) {
		if (userManager == null) {
			context = mContext;
			userManager = new UserManager(mContext);
		}
		return userManager;
	}
		
	/**
	 * Looks up the DAO for the current user on each call and loads every stored child, highest
	 * StudentId first. No cached list is used, so the result always comes fresh from the database.
	 */
	public ArrayList<ChildBean.Child> getKids() {
		mChildDao = DbManager.getInstance(context, getUserID()).getChildDao();
		mKids = (ArrayList<ChildBean.Child>) mChildDao.queryBuilder().orderDesc(ChildDao.Properties.StudentId).list();
		return mKids;
	}
	
	public void setKids(ArrayList<ChildBean.Child> mKids) {
		this.mKids = mKids;
	}
	
	/**
	 * This is the read pattern for the string getters: TextUtils.isEmpty treats null and "" as
	 * unset. For example, after clearDataForLogout sets userid to "", the next call reads
	 * PrefsManager again and caches whatever it returns. If that result is also empty, every later
	 * call reads PrefsManager again.
	 */
	public String getUserID() {
		if(TextUtils.isEmpty(userid)){
			userid = prefsManager.getUserID();
			return userid;
		}
		return userid;
	}
	
	public String getPhone() {
		if(TextUtils.isEmpty(phone)){
			phone = prefsManager.getPhone();
			return phone;
		}
		return phone;
	}
	
	public String getName() {
		if(TextUtils.isEmpty(name)){
			name = prefsManager.getName();
			return name;
		}
		return name;
	}
	
	public String getEmail() {
		if(TextUtils.isEmpty(email)){
			email = prefsManager.getEmail();
			return email;
		}
		return email;
	}
	
	public String getSex() {
		if(TextUtils.isEmpty(sex)){
			sex = prefsManager.getSex();
			return sex;
		}
		return sex;
	}
	
	public String getBirthday() {
		if(TextUtils.isEmpty(birthday)){
			birthday = prefsManager.getBirthday();
			return birthday;
		}
		return birthday;
	}
	
	public String getHeadPortrait() {
		if(TextUtils.isEmpty(headPortrait)){
			headPortrait = prefsManager.getHeadPortrait();
			return headPortrait;
		}
		return headPortrait;
	}
	
	public String getPushStatus() {
		if(TextUtils.isEmpty(pushStatus)){
			pushStatus = prefsManager.getPushStatus();
			return pushStatus;
		}
		return pushStatus;
	}
	
	public String getDndStatus() {
		if(TextUtils.isEmpty(dndStatus)){
			dndStatus = prefsManager.getDndStatus();
			return dndStatus;
		}
		return dndStatus;
	}
	
	public String getSecretStatus() {
		if(TextUtils.isEmpty(secretStatus)){
			secretStatus = prefsManager.getSecretStatus();
			return secretStatus;
		}
		return secretStatus;
	}
	
	public String getDndStartTime() {
		if(TextUtils.isEmpty(dndStartTime)){
			dndStartTime = prefsManager.getDndStartTime();
			return dndStartTime;
		}
		return dndStartTime;
	}
	
	public String getDndEndTime() {
		if(TextUtils.isEmpty(dndEndTime)){
			dndEndTime = prefsManager.getDndEndTime();
			return dndEndTime;
		}
		return dndEndTime;
	}
	
	public String getSessionid() {
		if(TextUtils.isEmpty(sessionid)){
			sessionid = prefsManager.getSessionid();
			return sessionid;
		}
		return sessionid;
	}
	
	public String getNeedSelect() {
		if(TextUtils.isEmpty(needSelect)){
			needSelect = prefsManager.getNeedSelect();
			return needSelect;
		}
		return needSelect;
	}
	
	public String getIsTeacher() {
		if(TextUtils.isEmpty(isTeacher)){
			isTeacher = prefsManager.getIsTeacher();
			return isTeacher;
		}
		return isTeacher;
	}
	
	public String getToken() {
		if(TextUtils.isEmpty(token)){
			token = prefsManager.getToken();
			return token;
		}
		return token;
	}
	
	public String getHasJoinClass() {
		if (TextUtils.isEmpty(hasJoinClass)) {
			hasJoinClass = prefsManager.getHasJoinClass();
			return hasJoinClass;
		}
		return hasJoinClass;
	}
	
	public String getLoginTime() {
		if (TextUtils.isEmpty(loginTime)) {
			loginTime = prefsManager.getLoginTime();
			return loginTime;
		}
		return loginTime;
	}
	
	public String getGuideUrl() {
		if (TextUtils.isEmpty(guideUrl)) {
			guideUrl = prefsManager.getGuideUrl();
			return guideUrl;
		}
		return guideUrl;
	}
	
	/**
	 * Any value of zero or below counts as unset here, so a negative stored time is read again on
	 * every call.
	 */
	public long getRefreshSelfInfoTime(){
		if(refreshSelfInfoTime<=0){
			refreshSelfInfoTime = prefsManager.getRefreshSelfInfoTime();
		}
		return refreshSelfInfoTime;
	}
	
	public String getSchoolID() {
		if (TextUtils.isEmpty(schoolID)) {
			schoolID = prefsManager.getSchoolID();
			return schoolID;
		}
		return schoolID;
	}

	public String getTeacherName() {
		if (TextUtils.isEmpty(teacherName)) {
			teacherName = prefsManager.getTeacherName();
			return teacherName;
		}
		return teacherName;
	}
	
	public String getTeacherAccount() {
		if (TextUtils.isEmpty(teacherAccount)) {
			teacherAccount = prefsManager.getTeacherAccount();
			return teacherAccount;
		}
		return teacherAccount;
	}
	
	public String getParentIDNumber() {
		if (TextUtils.isEmpty(parentIDNumber)) {
			parentIDNumber = prefsManager.getParentIDNumber();
			return parentIDNumber;
		}
		return parentIDNumber;
	}
	
	public String getTeacherIDNumber() {
		prefsManager.getTeacherIDNumber();
		if (TextUtils.isEmpty(teacherIDNumber)) {
			teacherIDNumber = prefsManager.getTeacherIDNumber();
			return teacherIDNumber;
		}
		return teacherIDNumber;
	}
	
	public int getRongboMode() {
		// A cached mode of 0 cannot be told apart from "never loaded", so this branch runs
		// whenever the mode is 0.
		if (rongbo_mode == 0) {
			rongbo_mode = prefsManager.getRongboMode();
			return rongbo_mode;
		}
		return rongbo_mode;
	}
	
	public String getRongboStudentName() {
		if (TextUtils.isEmpty(rongboStudentName)) {
			rongboStudentName = prefsManager.getRongboStudentName();
			return rongboStudentName;
		}
		return rongboStudentName;
	}
		
	public long getStudentId() {
		// Zero marks the id as unset, so a real student id of 0 is fetched from PrefsManager on
		// every call.
		if(studentId==0){
			studentId = prefsManager.getStudentId();
		}
		return studentId;
	}
	
	public int getAccountid() {
		// The same zero-as-unset rule applies here as for studentId.
		if(accountid==0){
			accountid = prefsManager.getAccountid();
		}
		return accountid;
	}
	
	public String getAccountTitle(){
		if (TextUtils.isEmpty(accountTitle)) {
			accountTitle = prefsManager.getAccountTitle();
			return accountTitle;
		}
		return accountTitle;
	}
		
	public double getBlance(){
		// An exact 0.0 balance is treated as unloaded. A user whose balance really is zero
		// therefore causes a PrefsManager read on each call.
		if (blance == 0d) {
			blance = prefsManager.getBlance();
			return blance;
		}
		return blance;
	}
	
	public int getHasAccountPassword(){
		// Zero is the unset marker, so a stored value of 0 is read again each time.
		if (hasAccountPassword==0) {
			hasAccountPassword = prefsManager.getHasAccountPassword();
			return hasAccountPassword;
		}
		return hasAccountPassword;
	}
	
	/**
	 * This is the write pattern for the save methods: PrefsManager is written first and the cache
	 * updated after it. Passing null or "" caches a value the getter treats as unset, so the next
	 * read goes back to PrefsManager.
	 */
	public void savePhone(String phone) {
		prefsManager.savePhone(phone);
		this.phone = phone;
	}
	
	public void saveUserID(String userid) {
		prefsManager.saveUserID(userid);
		this.userid = userid;
	}
	
	public void saveName(String name) {
		prefsManager.saveName(name);
		this.name = name;
	}
	
	public void saveEmail(String email) {
		prefsManager.saveEmail(email);
		this.email = email;
	}
	
	public void saveSex(String sex) {
		prefsManager.saveSex(sex);
		this.sex = sex;
	}
	
	public void saveBirthday(String birthday) {
		prefsManager.saveBirthday(birthday);
		this.birthday = birthday;
	}
	
	public void saveHeadPortrait(String headPortrait) {
		prefsManager.saveHeadPortrait(headPortrait);
		this.headPortrait = headPortrait;
	}
	
	public void savePushStatus(String pushStatus) {
		prefsManager.savePushStatus(pushStatus);
		this.pushStatus = pushStatus;
	}
	
	public void saveDndStatus(String dndStatus) {
		prefsManager.saveDndStatus(dndStatus);
		this.dndStatus = dndStatus;
	}
	
	public void saveSecretStatus(String secretStatus) {
		prefsManager.saveSecretStatus(secretStatus);
		this.secretStatus = secretStatus;
	}
	
	public void saveDndStartTime(String dndStartTime) {
		prefsManager.saveDndStartTime(dndStartTime);
		this.dndStartTime = dndStartTime;
	}
	
	public void saveDndEndTime(String dndEndTime) {
		prefsManager.saveDndEndTime(dndEndTime);
		this.dndEndTime = dndEndTime;
	}
	
	public void saveSessionid(String sessionid) {
		prefsManager.saveSessionid(sessionid);
		this.sessionid = sessionid;
	}
	
	public void saveNeedSelect(String needSelect) {
		prefsManager.saveNeedSelect(needSelect);
		this.needSelect = needSelect;
	}
	
	public void saveIsTeacher(String isTeacher) {
		prefsManager.saveIsTeacher(isTeacher);
		this.isTeacher = isTeacher;
	}
	
	public void saveToken(String token) {
		prefsManager.saveToken(token);
		this.token = token;
	}
	
	public void saveHasJoinClass(String hasJoinClass) {
		prefsManager.saveHasJoinClass(hasJoinClass);
		this.hasJoinClass = hasJoinClass;
	}

	public void saveLoginTime(String loginTime) {
		prefsManager.saveLoginTime(loginTime);
		this.loginTime = loginTime;
	}
	
	public void saveRefreshSelfInfoTime(long time) {
		// The cache is set before the write here, the reverse of the other save methods; both
		// happen in the same call.
		this.refreshSelfInfoTime = time;
		prefsManager.saveRefreshSelfInfoTime(time);
	}

	public void saveIsAdmin(String isAdmin) {
		// This only sets the in-memory field and does not call PrefsManager, so the value does not
		// outlast this instance.
		this.isAdmin = isAdmin;
	}
	
	public void saveSchoolID(String schoolID) {
		prefsManager.saveSchoolID(schoolID);
		this.schoolID = schoolID;
	}
	
	public void saveTeacherName(String teacherName) {
		prefsManager.saveTeacherName(teacherName);
		this.teacherName = teacherName;
	}
	
	public void saveTeacherAccount(String teacherAccount) {
		prefsManager.saveTeacherAccount(teacherAccount);
		this.teacherAccount = teacherAccount;
	}
	
	public void saveTeacherIDNumber(String teacherIDNumber) {
		prefsManager.saveTeacherIDNumber(teacherIDNumber);
		this.teacherIDNumber = teacherIDNumber;
	}
	
	public void saveVideoUploadUrl(String videoUploadUrl) {
		prefsManager.saveVideoUploadUrl(videoUploadUrl);
		this.videoUploadUrl = videoUploadUrl;
	}
	
	public String getVideoUploadUrl() {
		if (TextUtils.isEmpty(videoUploadUrl)) {
			videoUploadUrl = prefsManager.getVideoUploadUrl();
			return videoUploadUrl;
		}
		return videoUploadUrl;
	}
	
	public void saveParentIDNumber(String parentIDNumber) {
		prefsManager.saveParentIDNumber(parentIDNumber);
		this.parentIDNumber = parentIDNumber;
	}
	
    public void saveStudentId(long studentId){
    	prefsManager.saveStudentId(studentId);
    	this.studentId = studentId;
    } 
     
    public void saveRongboOn(int rongboOn) {
		prefsManager.saveRongboOn(rongboOn);
		this.rongboOn = rongboOn;
	}
   
    public void saveRongboStudentName(String name) {
		prefsManager.saveRongboStudentName(name);
		rongboStudentName = name;
	}

	public void saveRongboMode(int mode) {
		prefsManager.saveRongboMode(mode);
		rongbo_mode = mode;
	}

	/**
	 * The new-version flag, appid and RC token are not cached here; each get and save goes
	 * straight to PrefsManager.
	 */
	public void setNewVersion(boolean bool){
		prefsManager.saveNewVersion(bool);
	}
	public boolean getNewVersion(){
		return prefsManager.getNewVersion();
	}

	public void saveAppid(long appid) {
		prefsManager.saveAppid(appid);
	}
	public long getAppid() {
		return prefsManager.getAppid();
	}

	public void saveRCToken(String rcToken) {
		prefsManager.saveRCToken(rcToken);
	}

	public String getRCToken() {
		return prefsManager.getRCToken();
	}

	/**
	 * chatOn is cached as a string and parsed on every call. For example, "1" gives 1. An empty,
	 * null or non-numeric stored value makes Integer.parseInt throw, and the catch turns that into
	 * 0. When the stored value is null, the field stays unset, so the next call reads PrefsManager
	 * again.
	 */
	public int getChatOn() {
		int chatOnInt = 0;
		try {
			if (TextUtils.isEmpty(chatOn)) {
				chatOn = prefsManager.getChatOn();
				chatOnInt = Integer.parseInt(chatOn);
				return chatOnInt;
			}
			chatOnInt = Integer.parseInt(chatOn);
		} catch (Exception e) {
		}
		return chatOnInt;
	}

	public void saveChatOn(int chatOn) {
		// The int is stored as its decimal string, e.g. 2 becomes "2", which is the form getChatOn
		// parses back.
		prefsManager.saveChatOn("" + chatOn);
		this.chatOn = "" + chatOn;
	}

	/**
	 * This resets the cached fields to "" or 0, the same markers the getters treat as unset. The
	 * last line then clears the persisted store, so the next getter call reloads from the cleared
	 * PrefsManager rather than returning the old user's data.
	 */
	public void clearDataForLogout(){
		userid = "";
		sex = "";
		birthday = "";
		sessionid = "";
		rongbo_mode = 0;
		rongboOn = 0;
		teacherAccount = "";
		teacherName = "";
		token = "";
		isTeacher = "";
		schoolID = "";
		studentId = 0;
		phone = "";
		name = "";
		email = "";
		headPortrait = "";
		pushStatus = "";
		dndStatus = "";
		secretStatus = "";
		dndStartTime = "";
		dndEndTime = "";
		needSelect = "";
		chatOn = "";
		hasJoinClass = "";
		loginTime = "";
		guideUrl = "";
		teacherIDNumber = "";
		parentIDNumber = "";
		rongboStudentName = "";
		videoUploadUrl = "";
		accountid = 0;
		accountTitle = "";
		blance = 0d;
		hasAccountPassword = 0;
		prefsManager.clearDataForLogout();
	}
	
	/**
	 * Every argument is persisted and assigned to its cached field.
	 */
	public void saveDataForLogin(String userid,String phone,String sex,String name,String birthday,String headPortrait,String pushStatus,
			String dndStatus,String secretStatus,String dndStartTime,String dndEndTime,String sessionid,
			String isTeacher,String hasJoinClass,String loginTime, String email, String guideUrl, String chatOn, int rongboOn, int accountid, String accountTitle, double blance, int hasAccountPassword) {
		// The cache is filled before the single PrefsManager call, so getters on this instance
		// already see the new values. Unlike saveChatOn, chatOn arrives here as a string; it is
		// cached as given and parsed only when getChatOn runs. The int and double arguments go
		// into fields whose getters treat 0 as unset, so passing 0 for accountid, blance or
		// hasAccountPassword leads to a PrefsManager read on the next get.
		this.userid = userid;
		this.phone = phone;
		this.sex = sex;
		this.name = name;
		this.birthday = birthday;
		this.headPortrait = headPortrait;
		this.pushStatus = pushStatus;
		this.dndStatus = dndStatus;
	    this.secretStatus = secretStatus;
	    this.dndStartTime = dndStartTime;
	    this.dndEndTime = dndEndTime;
	    this.sessionid = sessionid;
	    this.isTeacher = isTeacher;
	    this.hasJoinClass = hasJoinClass;
	    this.loginTime = loginTime;
	    this.email = email;
	    this.guideUrl = guideUrl;
	    this.chatOn = chatOn;
	    this.rongboOn = rongboOn;
		this.accountid = accountid;
		this.accountTitle = accountTitle;
		this.blance = blance;
		this.hasAccountPassword = hasAccountPassword;
		prefsManager.saveDataForLogin(userid, phone, sex, name, birthday, headPortrait, pushStatus,
				dndStatus, secretStatus, dndStartTime, dndEndTime, sessionid,
				isTeacher, hasJoinClass,loginTime,email,guideUrl,chatOn, rongboOn, accountid, accountTitle, blance, hasAccountPassword);
	}
}
