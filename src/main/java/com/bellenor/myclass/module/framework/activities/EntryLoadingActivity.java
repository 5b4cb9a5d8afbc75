/*
 * Splash screen that waits 1500 ms and then opens the main, first-guide or login screen. On a
 * first launch or any change of version code it resets the stored login data and sets the
 * first-use flag. If session id, user id and phone are all stored, it loads that user's children
 * from the database and opens the main tabs. Otherwise it calls `clearToken` on `mRc` and picks
 * the guide or login screen by the first-use flag. Every navigation is posted on `mHandler`, and
 * `onDestroy` clears that handler.
 */
package com.bellenor.myclass.module.framework.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.PrefsManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.module.chat.rc.support.RC;
import com.bellenor.myclass.util.SystemUtils;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

public class EntryLoadingActivity extends BaseActivity {
	
	private static final long post_delay_time = 1500;
	private RC mRc;
	private SharedPreferences mSharedPrfReg;
	private SharedPreferences mSharedPrfFpd;
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry_loading);
		mRc = RC.getInstance(mApplication);
		autoLogin();
	}

	/**
	 * 尝试用已有的帐号信息自动登陆
	 */
	private void autoLogin() {
		userManager.getAppid();

		// 首次使用或版本更新后清除登录数据
		String lastVersionCode = pfManager.getCurrentVersionCode();
		String currentVersionCode = SystemUtils.getVersionCode(mContext);
		// An empty stored code means no build has run before. Any difference from the running
		// build resets data, whether it is an upgrade or a downgrade.
		if (TextUtils.isEmpty(lastVersionCode) || !lastVersionCode.equals(currentVersionCode)) {
			PrefsManager.getInstance(mContext).saveFirstUsed(true);
			PrefsManager.getInstance(mContext).saveNewVersion(false);
			UserManager.getInstance(mContext).clearDataForLogout();
			userManager.saveRongboMode(0);
			userManager.saveTeacherName("");
			userManager.saveSchoolID("");
		}
		
		// This is written every time, so the next launch compares against this build and the reset
		// runs once per version change.
		PrefsManager.getInstance(mContext).saveCurrentVersionCode(currentVersionCode);

		String sessionid = userManager.getSessionid();
		String userid = userManager.getUserID();
		String mPhone = userManager.getPhone();
		// All three values must be non-empty. If any one is missing, the else branch runs as if
		// logged out.
		if (!TextUtils.isEmpty(sessionid)&&!TextUtils.isEmpty(userid)&&!TextUtils.isEmpty(mPhone)) // 登陆过，直接进主页面
		{
			// The database is opened per user id. The children are handed to `userManager` sorted
			// by StudentId, highest first.
			ChildDao mChildDao = DbManager.getInstance(mContext, userManager.getUserID()).getChildDao();
			userManager.setKids((ArrayList) mChildDao.queryBuilder().orderDesc(ChildDao.Properties.StudentId).list());
			// sleep a while then open the main page
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent it = new Intent(mContext, MainTabActivity.class);
					startActivity(it);
					finish();
				}

			}, post_delay_time);
		}
		else { // 第一次启动应用或注销后再进入，启动欢迎页面和引导操作
			if ( pfManager.getFirstUsed()) {
				mRc.clearToken();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent it = new Intent(mContext, FirstGuideActivity.class);
						startActivity(it);
						finish();
					}

				}, post_delay_time);
				
			} else { // otherwise to the login page
				
				mRc.clearToken();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent it = new Intent(mContext, LoginActivity.class);
						startActivity(it);
						finish();
					}

				}, post_delay_time);
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// A null token removes every pending runnable, so leaving during the delay starts no next
		// screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result closes the splash. Any other result code leaves it open.
		if(resultCode == RESULT_OK){
			finish();
		}
	}
}
