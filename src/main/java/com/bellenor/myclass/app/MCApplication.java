/*
 * Multidex Application that sets up app config, push, analytics and Rong IM only in the two named
 * processes. It also keeps an ordered list of registered activities, which it uses to look up the
 * top, main or a given activity and to finish them all on exit.
 */
package com.bellenor.myclass.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.module.chat.rc.support.RC;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.util.SystemUtils;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Iterator;

public class MCApplication extends MultiDexApplication{
	/**
	 * Kept in the order of addActivity calls, so the last entry is the top activity. Entries leave
	 * only through removeActivity.
	 */
	private ArrayList<Activity> mList = new ArrayList<Activity>();
	private Context mApplication;
	private RC mRc;
	@Override
    public void onCreate() {
        super.onCreate();
        String currentProgress = getCurProcessName(getApplicationContext());
        // Other processes skip all setup, so mRc stays null there and clearToken does nothing.
        if("com.bellenor.myclass.yxt".equals(currentProgress) || "io.rong.push".equals(currentProgress)){
            mApplication = this;
            AppConfig.appid = SystemUtils.getAppid(this, 10001L);
            AppConfig.initForApplicationRunning(this);

            PushManager mPushInstance = PushManager.getInstance();
            if (null != mPushInstance) {
            	mPushInstance.initialize(this);
            }
            MobclickAgent.setDebugMode(false);
            RongIMClient.init(this);
            mRc = RC.getInstance(this);
        }

    }

	public void addActivity(Activity activity){
		mList.add(activity);
	}
	
	public void removeActivity(Activity activity){
		mList.remove(activity);
	}
	
	public Activity getTopActivity(){
		if(mList.size() > 0){
			return mList.get(mList.size() - 1);
		}
		return null;
	}

	public MainTabActivity getMainActivity(){
		for(Activity mActivity:mList){
			// The exact class-name check excludes subclasses, and instanceof guards the cast.
			if(mActivity.getClass().getName().equals(MainTabActivity.class.getName())){
				if(mActivity instanceof MainTabActivity){
					return (MainTabActivity) mActivity;
				}
			}
		}
		return null;
	}
	
	public Activity getTargetActivity(Class<? extends Activity> mCls){
	    Iterator<Activity> it = mList.iterator();
	    while (it.hasNext()) {
            Activity activity = it.next();
            // Matches the exact class name and returns the earliest registered match.
            if(activity.getClass().getName().equals(mCls.getName())){
                return activity;
            }
        }
	    return null;
	}
	

	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	public boolean hasNewVersion(){
		return UserManager.getInstance(this).getNewVersion();
	}
	
	public void exitApplication(){
		MobclickAgent.onKillProcess(this);
		try{
		// After finishing an activity, i is decremented so the same index is checked again. If the
		// list shrank, the next entry moves into that slot. If it did not, the entry now reports
		// isFinishing and is skipped. For example: i=0 is finished, i drops to -1, returns to 0
		// and then moves on.
		for(int i=0;i<mList.size();i++){
			Activity activity = mList.get(i);
			if(activity != null && !activity.isFinishing()){
				activity.finish();
				i--;
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void clearToken() {
		if (mRc != null) {
            mRc.clearToken();
        }
	}

    /**
     * Finds this process's name by matching its pid in the running-process list, and returns null
     * when no entry matches.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
