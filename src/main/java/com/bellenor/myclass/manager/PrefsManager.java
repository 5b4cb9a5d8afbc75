/*
 * Stores user profile values, login state and app settings in one private SharedPreferences file,
 * reached through one shared instance. Each single-value save method opens an editor, puts one key
 * and commits it at once, and the matching getter reads the same key with a fixed default for when
 * it is absent. The bulk methods saveDataForLogin and clearDataForLogout write many of these same
 * keys: a few are committed on the calling thread and the rest later on a new background thread.
 * Callers get the instance from getInstance before any read or write.
 */
package com.bellenor.myclass.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsManager {

	/**
	 * Opened once in the constructor; every getter and setter reads and writes through this one
	 * handle.
	 */
	private SharedPreferences prefs = null;
	/**
	 * File name of the preferences store; changing it would leave existing values in the old file,
	 * so every getter would return its default.
	 */
	private static final String PREFS_NAME = "myclass";
	/**
	 * Lazily created shared instance; nothing in this class ever resets it.
	 */
	private static PrefsManager prefsManager;

	private PrefsManager(Context mContext) {
		prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two threads calling at the same time cannot both see null and build two
	 * instances. Only the Context from the first call is used; later calls ignore their argument.
	 */
	public synchronized static PrefsManager getInstance(Context mContext) {
		if (prefsManager == null) {
			prefsManager = new PrefsManager(mContext);
		}
		return prefsManager;
	}

	// save userid
	public void saveUserID(String userid) {
		Editor editor = prefs.edit();
		editor.putString("userid", userid);
		// commit writes to disk before returning, so a getter called right after sees the new
		// value; the other single-value setters follow the same put-then-commit pattern.
		editor.commit();
	}

	// get userid
	public String getUserID() {
		// An empty string means no id was saved, and it is also what clearDataForLogout writes on
		// logout.
		return prefs.getString("userid", "");
	}

	// save phone
	public void savePhone(String phone) {
		Editor editor = prefs.edit();
		editor.putString("phone", phone);
		editor.commit();
	}

	// get phone
	public String getPhone() {
		return prefs.getString("phone", "");
	}

	// save checknewversion time
	public void saveLastCheckNewVersionDate(long time) {
		Editor editor = prefs.edit();
		editor.putLong("checkTime", time);
		editor.commit();
	}

	// get checknewversion time
	public long getLastCheckVersionDate() {
		// 0 stands for a check that has never been recorded.
		return prefs.getLong("checkTime", 0);
	}

	// save needSelect
	public void saveNeedSelect(String needSelect) {
		Editor editor = prefs.edit();
		editor.putString("needSelect", needSelect);
		editor.commit();
	}

	// get needSelect
	public String getNeedSelect() {
		// Flag-like values are kept as strings, and several getters default to "0" rather than "".
		return prefs.getString("needSelect", "0");
	}

	// save name
	public void saveName(String name) {
		Editor editor = prefs.edit();
		editor.putString("name", name);
		editor.commit();
	}

	// save email
	public void saveEmail(String email) {
		Editor editor = prefs.edit();
		editor.putString("email", email);
		editor.commit();
	}

	// get username
	public String getName() {
		return prefs.getString("name", "");
	}

	// get useremail
	public String getEmail() {
		return prefs.getString("email", "");
	}

	// save token
	public void saveToken(String token) {
		Editor editor = prefs.edit();
		editor.putString("token", token);
		editor.commit();
	}

	// get token
	public String getToken() {
		return prefs.getString("token", "");
	}

	// save sex
	public void saveSex(String sex) {
		Editor editor = prefs.edit();
		editor.putString("sex", sex);
		editor.commit();
	}

	// get sex
	public String getSex() {
		// Defaults to "0", but clearDataForLogout writes "" here, so after logout this returns ""
		// rather than the default.
		return prefs.getString("sex", "0");
	}

	// save birthday
	public void saveBirthday(String birthday) {
		Editor editor = prefs.edit();
		editor.putString("birthday", birthday);
		editor.commit();
	}

	// get birthday
	public String getBirthday() {
		return prefs.getString("birthday", "");
	}

	// get chatOn
	public String getChatOn() {
		// Written by saveChatOn and by saveDataForLogin, under the same "chatOn" key.
		return prefs.getString("chatOn", "0");
	}

	// save headPortrait
	public void saveHeadPortrait(String headPortrait) {
		Editor editor = prefs.edit();
		editor.putString("headPortrait", headPortrait);
		editor.commit();
	}

	// get headPortrait
	public String getHeadPortrait() {
		return prefs.getString("headPortrait", "");
	}

	// save pushStatus
	public void savePushStatus(String pushStatus) {
		Editor editor = prefs.edit();
		editor.putString("pushStatus", pushStatus);
		editor.commit();
	}

	// get pushStatus
	public String getPushStatus() {
		return prefs.getString("pushStatus", "");
	}

	// save dndStatus
	public void saveDndStatus(String dndStatus) {
		Editor editor = prefs.edit();
		editor.putString("dndStatus", dndStatus);
		editor.commit();
	}

	// get dndStatus
	public String getDndStatus() {
		return prefs.getString("dndStatus", "0");
	}

	// save secretStatus
	public void saveSecretStatus(String secretStatus) {
		Editor editor = prefs.edit();
		editor.putString("secretStatus", secretStatus);
		editor.commit();
	}

	// get secretStatus
	public String getSecretStatus() {
		return prefs.getString("secretStatus", "0");
	}

	// save dndStartTime
	public void saveDndStartTime(String dndStartTime) {
		Editor editor = prefs.edit();
		editor.putString("dndStartTime", dndStartTime);
		editor.commit();
	}

	public String getDndStartTime() {
		return prefs.getString("dndStartTime", "");
	}

	// save dndEndTime
	public void saveDndEndTime(String dndEndTime) {
		Editor editor = prefs.edit();
		editor.putString("dndEndTime", dndEndTime);
		editor.commit();
	}

	// get dndEndTime
	public String getDndEndTime() {
		return prefs.getString("dndEndTime", "");
	}

	public void saveSessionid(String sessionid) {
		Editor editor = prefs.edit();
		editor.putString("sessionid", sessionid);
		editor.commit();
	}

	// get sessionid
	public String getSessionid() {
		return prefs.getString("sessionid", "");
	}

	public void saveIsTeacher(String isTeacher) {
		Editor editor = prefs.edit();
		editor.putString("isTeacher", isTeacher);
		editor.commit();
	}

	public String getIsTeacher() {
		// After logout this returns "" rather than "0", because clearDataForLogout writes an empty
		// string instead of removing the key.
		return prefs.getString("isTeacher", "0");
	}

	public void saveIsAdmin(String isAdmin) {
		// Chained form of the same edit-put-commit steps used elsewhere.
		prefs.edit().putString("isAdmin", isAdmin).commit();
	}

	public String getIsAdmin() {
		return prefs.getString("isAdmin", "0");
	}

	public void saveHasJoinClass(String hasJoinClass) {
		Editor editor = prefs.edit();
		editor.putString("hasJoinClass", hasJoinClass);
		editor.commit();
	}

	// get hasJoinClass
	public String getHasJoinClass() {
		return prefs.getString("hasJoinClass", "0");
	}

	public void saveLoginTime(String loginTime) {
		Editor editor = prefs.edit();
		editor.putString("loginTime", loginTime);
		editor.commit();
	}

	// get loginTime
	public String getLoginTime() {
		// Unlike most string getters, this defaults to "0" rather than "".
		return prefs.getString("loginTime", "0");
	}

	public void saveHasChooseRole(boolean choosedRole) {
		Editor editor = prefs.edit();
		// The key is "chooseRole", which getHasChoosed must keep reading under the same name.
		editor.putBoolean("chooseRole", choosedRole);
		editor.commit();
	}

	// get chooseRole
	public boolean getHasChoosed() {
		return prefs.getBoolean("chooseRole", false);
	}

	public void saveIsIgnore(boolean isIgnore) {
		Editor editor = prefs.edit();
		editor.putBoolean("isIgnore", isIgnore);
		editor.commit();
	}

	// get isIgnore
	public boolean getIsIgnore() {
		return prefs.getBoolean("isIgnore", false);
	}

	public void saveNewVersion(boolean newVersion) {
		Editor editor = prefs.edit();
		editor.putBoolean("newVersion", newVersion);
		editor.commit();
	}

	// get isNewVersion
	public boolean getNewVersion() {
		return prefs.getBoolean("newVersion", false);
	}

	public void saveNewVersionUrl(String downloadUrl) {
		Editor editor = prefs.edit();
		editor.putString("newVersionUrl", downloadUrl);
		editor.commit();
	}

	// get downloadUrl
	public String getNewVersionUrl() {
		return prefs.getString("newVersionUrl", "");
	}

	public void saveAppid(long appid) {
		Editor editor = prefs.edit();
		editor.putLong("appid", appid);
		editor.commit();
	}

	// get appid
	public long getAppid() {
		return prefs.getLong("appid", 0);
	}

	public void saveFirstUsed(boolean isFirstUsed) {
		Editor editor = prefs.edit();
		editor.putBoolean("isFirstUsed", isFirstUsed);
		editor.commit();
	}

	public void saveSignInTime(long time) {
		Editor editor = prefs.edit();
		editor.putLong("signIn", time);
		editor.commit();
	}

	public long getSignInTime() {
		return prefs.getLong("signIn", 0);
	}

	public boolean getFirstUsed() {
		// Defaults to true, so the app counts as first used until saveFirstUsed(false) is called.
		return prefs.getBoolean("isFirstUsed", true);
	}

	public String getGuideUrl() {
		// Within this class, only saveDataForLogin writes "guideUrl"; there is no single-value
		// setter for it.
		return prefs.getString("guideUrl", "");
	}

	public void saveRCToken(String token) {
		Editor editor = prefs.edit();
		editor.putString("RCToken", token);
		editor.commit();
	}

	public String getRCToken() {
		return prefs.getString("RCToken", "");
	}

	public void saveActivityTime(String time) {
		Editor editor = prefs.edit();
		editor.putString("ActivityTime", time);
		editor.commit();
	}

	public String getActivityTime() {
		return prefs.getString("ActivityTime", "");
	}

	public void saveKeyboardHeight(int keyboardHeight) {
		Editor editor = prefs.edit();
		editor.putInt("keyboardHeight", keyboardHeight);
		editor.commit();
	}

	public int getKeyboardHeight() {
		return prefs.getInt("keyboardHeight", 0);
	}

	public long getRefreshSelfInfoTime() {
		return prefs.getLong("RefreshInfoTime", 0);
	}

	public void saveRefreshSelfInfoTime(long time) {
		prefs.edit().putLong("RefreshInfoTime", time).commit();
	}

	public void saveChatOn(String chatOn) {
		Editor editor = prefs.edit();
		editor.putString("chatOn", chatOn);
		editor.commit();
	}

	public void saveCurrentVersionCode(String versionCode) {
		Editor editor = prefs.edit();
		editor.putString("versionCode", versionCode);
		editor.commit();
	}

	public String getCurrentVersionCode() {
		return prefs.getString("versionCode", "");
	}

	public void saveSchoolID(String schoolID) {
		Editor editor = prefs.edit();
		editor.putString("schoolID", schoolID);
		editor.commit();
	}

	public String getSchoolID() {
		return prefs.getString("schoolID", "");
	}

	public void saveTeacherName(String teacherName) {
		Editor editor = prefs.edit();
		editor.putString("teacherName", teacherName);
		editor.commit();
	}

	public String getTeacherName() {
		return prefs.getString("teacherName", "");
	}

	public void saveTeacherAccount(String teacherAccount) {
		Editor editor = prefs.edit();
		// The teacher account, ID number and upload URL keys all carry the "RB" prefix, which
		// their getters below must match exactly.
		editor.putString("RBTeacherAccount", teacherAccount);
		editor.commit();
	}

	public void saveTeacherIDNumber(String teacherIDNumber) {
		Editor editor = prefs.edit();
		editor.putString("RBTeacherIDNumber", teacherIDNumber);
		editor.commit();
	}

	public void saveVideoUploadUrl(String VideoUploadUrl) {
		Editor editor = prefs.edit();
		editor.putString("RBVideoUploadUrl", VideoUploadUrl);
		editor.commit();
	}

	public String getTeacherAccount() {
		return prefs.getString("RBTeacherAccount", "");
	}

	public String getTeacherIDNumber() {
		return prefs.getString("RBTeacherIDNumber", "");
	}

	public String getVideoUploadUrl() {
		return prefs.getString("RBVideoUploadUrl", "");
	}

	public void saveParentIDNumber(String parentIDNumber) {
		Editor editor = prefs.edit();
		editor.putString("parentIDNumber", parentIDNumber);
		editor.commit();
	}

	public String getParentIDNumber() {
		return prefs.getString("parentIDNumber", "");
	}

	public void saveStudentId(long studentId) {
		Editor editor = prefs.edit();
		// The key name differs from the method name; getStudentId reads the same "RongboStudentId"
		// key.
		editor.putLong("RongboStudentId", studentId);
		editor.commit();
	}

	public long getStudentId() {
		return prefs.getLong("RongboStudentId", 0);
	}

	public void saveRongboMode(int rongboMode) {
		Editor editor = prefs.edit();
		editor.putInt("rongboMode", rongboMode);
		editor.commit();
	}

	public int getRongboMode() {
		return prefs.getInt("rongboMode", 0);
	}

	public void saveRongboStudentName(String studentName) {
		Editor editor = prefs.edit();
		editor.putString("RongboStudentName", studentName);
		editor.commit();
	}

	public String getRongboStudentName() {
		return prefs.getString("RongboStudentName", "");
	}

	public void saveRongboOn(int rongboOn) {
		Editor editor = prefs.edit();
		editor.putInt("RongboOn", rongboOn);
		editor.commit();
	}

	public int getRongboOn() {
		return prefs.getInt("RongboOn", 0);
	}

	public void saveAccountid(int accountId) {
		Editor editor = prefs.edit();
		editor.putInt("accountid", accountId);
		editor.commit();
	}

	public int getAccountid() {
		return prefs.getInt("accountid", 0);
	}

	public void saveAccountTitle(String accountTitle) {
		Editor editor = prefs.edit();
		editor.putString("accountTitle", accountTitle);
		editor.commit();
	}

	public String getAccountTitle() {
		return prefs.getString("accountTitle", "");
	}

	public void saveBlance(double blance) {
		Editor editor = prefs.edit();
		// Stored as a float, so precision is lost: 12345678.91 is kept as 12345679.0.
		editor.putFloat("blance", (float) blance);
		editor.commit();
	}

	public double getBlance() {
		// The stored float is widened back to double, so a saved 0.1 reads as 0.10000000149011612.
		return prefs.getFloat("blance", 0);
	}

	public void saveHasAccountPassword(int hasAccountPassword) {
		Editor editor = prefs.edit();
		editor.putInt("hasAccountPassword", hasAccountPassword);
		editor.commit();
	}

	public int getHasAccountPassword() {
		return prefs.getInt("hasAccountPassword", 0);
	}

	/**
	 * Clears login state in two stages. userid, RongboOn and rongboMode are committed before this
	 * method returns, so callers see a logged-out user at once. The other profile keys are
	 * overwritten with empty or zero values later on a new thread. Keys such as phone,
	 * headPortrait, dndStartTime, hasJoinClass and token are not touched.
	 */
	public void clearDataForLogout() {

		// Declared final so the background Runnable can capture it; the same editor is reused for
		// the second batch after its first commit.
		final Editor editor = prefs.edit();
		editor.putString("userid", "");
		editor.putInt("RongboOn", 0);
		editor.putInt("rongboMode", 0);
		editor.commit();
		// the remaining profile fields are cleared in the background
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Until this thread commits, other readers can still see the previous user's
				// profile values.
				editor.putString("sex", "");
				editor.putString("name", "");
				editor.putString("email", "");
				editor.putString("birthday", "");
				editor.putString("pushStatus", "");
				editor.putString("dndStatus", "");
				editor.putString("secretStatus", "");
				editor.putString("dndEndTime", "");
				editor.putString("sessionid", "");
				editor.putString("isTeacher", "");
				editor.putString("RBTeacherAccount", "");
				editor.putInt("accountid", 0);
				editor.putString("accountTitle", "");
				editor.putFloat("blance", 0);
				editor.putInt("hasAccountPassword", 0);
				// Overwrites the keys with empty values rather than removing them, so getters
				// return these values instead of their own defaults.
				editor.commit();
			}
		}).start();

	}

	/**
	 * Stores a full login response. userid, sessionid and RongboOn are committed synchronously;
	 * all other fields are written later on a background thread. A caller that reads, say,
	 * getName() right after this returns may still get the previous value. rongboMode is not
	 * written here.
	 */
	public void saveDataForLogin(String userid, final String phone, final String sex, final String name,
			final String birthday, final String headPortrait, final String pushStatus, final String dndStatus,
			final String secretStatus, final String dndStartTime, final String dndEndTime, String sessionid,
			final String isTeacher, final String hasJoinClass, final String loginTime, final String email,
			final String guideUrl, final String chatOn, int rongboOn, final int accountid, final String accountTitle,
			final double blance, final int hasAccountPassword) {

		// Shared with the background Runnable below, which is why the later parameters are final;
		// userid, sessionid and rongboOn are used only before the thread starts.
		final Editor editor = prefs.edit();
		editor.putString("userid", userid);
		editor.putString("sessionid", sessionid);
		editor.putInt("RongboOn", rongboOn);
		editor.commit();

		new Thread(new Runnable() {

			@Override
			public void run() {

				// These values come from the final parameters captured when the thread was
				// created, not from later calls to this method.
				editor.putString("headPortrait", headPortrait);
				editor.putString("phone", phone);
				editor.putString("name", name);
				editor.putString("sex", sex);
				editor.putString("birthday", birthday);
				editor.putString("pushStatus", pushStatus);
				editor.putString("dndStatus", dndStatus);
				editor.putString("secretStatus", secretStatus);
				editor.putString("dndStartTime", dndStartTime);
				editor.putString("dndEndTime", dndEndTime);
				editor.putString("isTeacher", isTeacher);
				editor.putString("hasJoinClass", hasJoinClass);
				editor.putString("loginTime", loginTime);
				editor.putString("email", email);
				editor.putString("guideUrl", guideUrl);
				editor.putString("chatOn", chatOn);
				editor.putInt("accountid", accountid);
				editor.putString("accountTitle", accountTitle);
				// Same float narrowing as saveBlance.
				editor.putFloat("blance", (float) blance);
				editor.putInt("hasAccountPassword", hasAccountPassword);
				// Commits the whole second batch in one write, so readers see either none or all
				// of these keys updated.
				editor.commit();
			}
		}).start();

	}
}
