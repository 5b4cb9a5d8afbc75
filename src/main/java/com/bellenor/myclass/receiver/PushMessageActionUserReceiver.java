/*
 * Opens the screen that belongs to a tapped push message or a message-box row. onReceive fills the
 * fields from the broadcast extras "type" and "Msg", while the three-argument constructor fills
 * the same fields from a stored Message. MsgToActivity then switches on the type, starts the
 * matching activity with its extras, and marks the row read through the DAO. Types other than 0,
 * 3, 4, 7, 9 and 12 start nothing and leave the row unchanged.
 */
package com.bellenor.myclass.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellenor.myclass.db.MessageDao;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.module.framework.activities.EntryLoadingActivity;
import com.bellenor.myclass.module.message.activities.EntryNoticeActivity;
import com.bellenor.myclass.module.message.activities.SchoolMessageActivity;
import com.bellenor.myclass.module.message.activities.ScoreReportActivity;
import com.bellenor.myclass.module.message.activities.SystemMessageActivity;
import com.bellenor.myclass.module.notice.activities.NoticeActivity;
import com.bellenor.myclass.module.pay.PayInfoListActivity;
import com.bellenor.myclass.push.MCPushReceiver;

public class PushMessageActionUserReceiver extends BroadcastReceiver {

	/**
	 * State shared between onReceive or the constructor and MsgToActivity; it must be filled
	 * before MsgToActivity runs.
	 */
	private Context mContext;
	private UserManager userManager;
	private MessageDao msgDao;
	private int type;
	private Message msg;

	/**
	 * The no-argument form lets the system create the receiver; its fields are then filled in
	 * onReceive.
	 */
	public PushMessageActionUserReceiver() {
	}

	/**
	 * For the message box: a row opens its screen through MsgToActivity as its push does.
	 */
	public PushMessageActionUserReceiver(Context mContext, MessageDao msgDao, Message msg) {
		this.mContext = mContext;
		this.msgDao = msgDao;
		// The type comes from the message itself, so the message-box path needs no broadcast
		// extras.
		this.type = msg.getType();
		this.msg = msg;
	}

	/**
	 * In every handled case the activity starts first, then unread is set to 0 and saved. Extras
	 * derived from unread therefore see the old count: with 3 unread, NeedRefresh is true or
	 * UnRead is 3, and the row is then stored with 0.
	 */
	public void MsgToActivity() {
		Intent it = new Intent();
		switch (type) {
		case 0: // 系统消息
			it.putExtra("SystemName", msg.getTitle());
			it.putExtra("Message", msg);
			it.putExtra("NeedRefresh", msg.getUnRead() <= 0 ? false : true);
			it.setClass(mContext, SystemMessageActivity.class);
			// NEW_TASK allows starting from a non-activity context; SINGLE_TOP reuses the instance
			// already on top instead of stacking a new one.
			it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(it);
			msg.setUnRead(0);
			msgDao.update(msg);
			break;
		case 3: // 通知
			it.setClass(mContext, NoticeActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("UnRead", msg.getUnRead());
			mContext.startActivity(it);
			msg.setUnRead(0);
			msgDao.update(msg);
			break;
		case 4: // 成绩报告
			String studentids = msg.getStudentID();
			it.setClass(mContext, ScoreReportActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("studentIDs", studentids);
			it.putExtra("UnRead", msg.getUnRead());
			mContext.startActivity(it);
			msg.setUnRead(0);
			msgDao.update(msg);
			break;
		case 7: // 学校消息
			it.putExtra("SchoolName", msg.getTitle());
			it.putExtra("Message", msg);
			it.putExtra("NeedRefresh", msg.getUnRead() <= 0 ? false : true);
			// School messages always pass an empty detail URL.
			it.putExtra("SchoolDetailUrl", "");
			it.setClass(mContext, SchoolMessageActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(it);
			msg.setUnRead(0);
			msgDao.update(msg);
			break;
		case 9: // 入学通知
			it.setClass(mContext, EntryNoticeActivity.class);
			it.putExtra("Title", msg.getTitle());
			it.putExtra("NeedRefresh", msg.getUnRead() <= 0 ? false : true);
			it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(it);
			msg.setUnRead(0);
			msgDao.update(msg);
			break;
		case 12: // 缴费信息
			it.setClass(mContext, PayInfoListActivity.class);
			it.putExtra("Title", msg.getTitle());
			it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(it);
			msg.setUnRead(0);
			msgDao.update(msg);
			break;
		}
	}

	@Override
	public void onReceive(Context mContext, Intent intent) {
	    
		ActivityManager mActivityManager = MCPushReceiver.getActivityManager(mContext);
		this.mContext = mContext;
		userManager = UserManager.getInstance(mContext);
		// The DAO is opened for the current user before the app state is checked, so every
		// broadcast touches the database even when MsgToActivity is not called.
		msgDao = DbManager.getInstance(mContext, userManager.getUserID()).getMessageDao();
		// The default of -1 matches no case, so a broadcast without "type" starts nothing.
		type = intent.getIntExtra("type", -1);
		msg = (Message) intent.getSerializableExtra("Msg");
		if(MCPushReceiver.isAppRunning(mActivityManager)){
		    if(MCPushReceiver.isAppRunningInForeground(mActivityManager)){
		        // In the foreground, the screen opens only while both a session id and a user id
		        // are present; otherwise the tap does nothing.
		        if (!TextUtils.isEmpty(userManager.getSessionid()) && !TextUtils.isEmpty(userManager.getUserID())) {
	                MsgToActivity();
	            }
		    }else{
		        // In the background the app is only brought forward; MsgToActivity is not called,
		        // so the message stays unread.
		        String className = MCPushReceiver.getTopActivityIfAppRunningInBackground(mActivityManager);
                if(!TextUtils.isEmpty(className)){
                    MCPushReceiver.bringAppToFront(className, mContext);
                }
		    }
		}else{
		  //如果app未运行则启动loading页面
		  	Intent intentEntry = new Intent(mContext,EntryLoadingActivity.class);
		  	intentEntry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  	mContext.startActivity(intentEntry);
		}
		
	}

}
