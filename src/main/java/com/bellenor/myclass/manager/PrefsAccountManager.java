/*
 * Stores per-account settings, counters and refresh times through one shared instance, in a
 * SharedPreferences file named "myclass_" plus the account. getInstance replaces that instance
 * whenever a non-empty account differs from the one last recorded, and otherwise returns the
 * current one. Each save writes a single key and calls commit(), and each get returns a fixed
 * default when the key is absent: "0" for isTeacher and hasJoinClass, "" for other strings, and 0
 * for numbers.
 */
package com.bellenor.myclass.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsAccountManager {
	private static PrefsAccountManager prefsManager;
    private SharedPreferences prefs = null;

    /**
     * Account the current instance was built for; only changeAccount sets it, so it stays null
     * while the instance comes from an empty account.
     */
    private static String account;
    private static final String PREFS_NAME = "myclass";

    private PrefsAccountManager(Context mContext,String account) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
        prefs = mContext.getSharedPreferences(PREFS_NAME + "_" + account,0);
    }

    /**
     * A first call with "" opens "myclass_" and leaves account null; a call with "1001" then
     * builds a new instance on "myclass_1001", and later calls with "1001" or "" return that same
     * instance. A first call with a non-empty account also reaches changeAccount, because the
     * recorded account is still null, so the result is never null.
     */
    public synchronized static PrefsAccountManager getInstance( Context mContext, String account) {
        if (prefsManager == null && TextUtils.isEmpty(account)) {
            prefsManager = new PrefsAccountManager(mContext, account);
        } else {
            // An empty account never switches files, whichever file the current instance uses.
            if (!TextUtils.isEmpty(account) && !account.equals(PrefsAccountManager.account)) {
                changeAccount(mContext, account);
            }
        }
        return prefsManager;
    }

    /**
     * The instance is replaced rather than changed, so an instance a caller kept still reads and
     * writes the previous account's file.
     */
    private static void changeAccount(Context mContext, String account) {
        prefsManager = new PrefsAccountManager(mContext, account);
        PrefsAccountManager.account = account;
    }

    //保存用户加入的班级 key = members_clsids
    public void saveClsIds(String clsIds) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("members_clsids", clsIds);
        // commit() writes to storage before returning; its boolean result is not checked here.
        editor.commit();
    }

    //获取用户加入的班级 key = members_clsids
    public String getClsIds() {
        // Returns the stored string unparsed, or "" when nothing has been saved.
        return prefs.getString("members_clsids", "");
    }
    //保存用户未读消息 key = message_unRead
    public void saveMessageUnRead(int unRead) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("message_unRead", unRead);
        editor.commit();
    }

    //获取用户未读消息 key = message_unRead
    public int getMessageUnRead() {
        // Counters default to 0 when never saved, the same value as a saved zero.
        return prefs.getInt("message_unRead", 0);
    }
    //保存班级未读消息 key = class_unRead
    public void saveClassUnRead(int unRead) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("class_unRead", unRead);
        editor.commit();
    }

    //获取班级未读消息 key = class_unRead
    public int getClassUnRead() {
        return prefs.getInt("class_unRead", 0);
    }

    //保存通讯录刷新时间 key = contactsRefreshTime
    public void saveContactsRefreshTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("contactsRefreshTime", time);
        editor.commit();
    }
    //保存我的未读消息数量 key = myself_unRead
    public void saveMyselfUnRead(int unRead) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("myself_unRead", unRead);
        editor.commit();
    }
    //获取我的未读消息数量 key = myself_unRead
    public int getMyselfUnRead() {
        return prefs.getInt("myself_unRead", 0);
    }

    //获取通讯录刷新时间 key = contactsRefreshTime
    public long getContactsRefreshTime() {
        return prefs.getLong("contactsRefreshTime", 0L);
    }
    //保存刷新时间
    public void saveRefreshTime(long time,String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, time);
        editor.commit();
    }
    //获取刷新时间
    public long getRefreshTime(String key) {
        // Returns 0 for a key that was never saved, so callers cannot tell that case from a stored
        // 0.
        return prefs.getLong(key, 0L);
    }


    //保存通知刷新时间 key = NotificationsRefreshTime
    public void saveNotificationsRefreshTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("NotificationsRefreshTime", time);
        editor.commit();
    }

    //获取通知刷新时间 key = NotificationsRefreshTime
    public long getNotificationsRefreshTime() {
        return prefs.getLong("NotificationsRefreshTime", 0L);
    }
    //保存用户名称key = name
    public void saveName(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("name", name);
        editor.commit();
    }

    //获取用户名称key = name
    public String getName() {
        return prefs.getString("name", "");
    }

    //保存用户性别key = sex
    public void saveSex(String sex) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sex", sex);
        editor.commit();
    }

    //获取用户性别key = sex
    public String getSex() {
        return prefs.getString("sex", "");
    }
    //保存用户生日key = birthday
    public void saveBirthday(String birthday) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("birthday", birthday);
        editor.commit();
    }

    //获取用户生日key = birthday
    public String getBirthday() {
        return prefs.getString("birthday", "");
    }
    //保存用户头像key = headPortrait
    public void saveHeadPortrait(String headPortrait) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("headPortrait", headPortrait);
        editor.commit();
    }

    //获取用户头像key = headPortrait
    public String getHeadPortrait() {
        return prefs.getString("headPortrait", "");
    }
    //保存用户推送的开启状态 key = pushStatus
    public void savePushStatus(String pushStatus) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pushStatus", pushStatus);
        editor.commit();
    }

    //获取用户推送的开启状态 key = pushStatus
    public String getPushStatus() {
        return prefs.getString("pushStatus", "");
    }
    //保存用户是否开启免打扰的状态 key = dndStatus
    public void saveDndStatus(String dndStatus) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dndStatus", dndStatus);
        editor.commit();
    }

    //获取用户是否开启免打扰的状态 key = dndStatus
    public String getDndStatus() {
        return prefs.getString("dndStatus", "");
    }
    //保存用户免打扰开始时间 key = dndStartTime
    public void saveDndStartTime(String dndStartTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dndStartTime", dndStartTime);
        editor.commit();
    }

    //获取用户免打扰开始时间 key = dndStartTime
    public String getDndStartTime() {
        return prefs.getString("dndStartTime", "");
    }
    //保存用户免打扰结束时间 key = dndEndTime
    public void saveDndEndTime(String dndEndTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dndEndTime", dndEndTime);
        editor.commit();
    }

    //获取用户免打扰结束时间 key = dndEndTime
    public String getDndEndTime() {
        return prefs.getString("dndEndTime", "");
    }
    //保存用户身份 key = isTeacher
    public void saveIsTeacher(String isTeacher) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isTeacher", isTeacher);
        editor.commit();
    }

    //获取用户身份 key = isTeacher
    public String getIsTeacher() {
        // Unlike the other string getters, this one defaults to "0" rather than "".
        return prefs.getString("isTeacher", "0");
    }
    //保存用户是否加入班级 key = hasJoinClass
    public void saveHasJoinClass(String hasJoinClass) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("hasJoinClass", hasJoinClass);
        editor.commit();
    }

    //获取用户是否加入班级 key = hasJoinClass
    public String getHasJoinClass() {
        // Defaults to "0" like getIsTeacher, so an unset value reads the same as a saved "0".
        return prefs.getString("hasJoinClass", "0");
    }
}
