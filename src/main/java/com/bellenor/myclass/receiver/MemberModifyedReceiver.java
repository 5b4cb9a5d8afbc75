/*
 * Responds to an account-management broadcast by surfacing the app. If the app is running in the
 * background, the top activity reported by MCPushReceiver is brought to the front. If the app is
 * not running, LoginActivity is started. If the app is already in the foreground, nothing happens.
 */
package com.bellenor.myclass.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellenor.myclass.module.framework.activities.LoginActivity;
import com.bellenor.myclass.push.MCPushReceiver;

/** 账号管理
 */
public class MemberModifyedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent intent) {
        ActivityManager mActivityManager = MCPushReceiver.getActivityManager(mContext);
        if(MCPushReceiver.isAppRunning(mActivityManager)){
            
            if(!MCPushReceiver.isAppRunningInForeground(mActivityManager)){
                String className = MCPushReceiver.getTopActivityIfAppRunningInBackground(mActivityManager);
                // An empty class name means no activity could be identified, so nothing is brought
                // forward.
                if(!TextUtils.isEmpty(className)){
                    MCPushReceiver.bringAppToFront(className, mContext);
                }
            }
        }else{
            Intent intentEntry = new Intent(mContext,LoginActivity.class);
            // NEW_TASK is required because the activity is started from a receiver's context
            // rather than from an activity.
            intentEntry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intentEntry);
        }
    }
}
