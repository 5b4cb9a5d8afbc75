/*
 * Handles each incoming RongIM chat message. It saves the sender as a ChatUser in the logged-in
 * account's database and broadcasts the message on "yuyin.android.intent.action.message". It then
 * decides whether to post a system notification: judgeSendNotification combines the do-not-disturb
 * setting with the sender's MessageNotification row, and the foreground checks suppress the alert
 * while the chat with that same sender is on screen. formatToMessageExtra produces the
 * notification text, and sendChatNotification posts a notification whose tap opens ChatActivity
 * with "from" and "to" user extras.
 */
package com.bellenor.myclass.receiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bellenor.myclass.db.ChatUserDao;
import com.bellenor.myclass.db.MessageNotificationDao;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.ChatUser;
import com.bellenor.myclass.model.MessageNotification;
import com.bellenor.myclass.module.chat.activities.ChatActivity;
import com.bellenor.myclass.module.chat.emoji.ExpressionParser;
import com.bellenor.myclass.module.chat.rc.support.RC;
import com.bellenor.myclass.push.MCPushReceiver;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * @class MCChatPushReceiver 
 * @description 融云聊天消息广播接受者
 */
public class MCChatPushReceiver implements RongIMClient.OnReceiveMessageListener {
    /**
     * Used for every database lookup, broadcast and notification made by this listener; it is set
     * once by the constructor.
     */
    private Context mApplicationContext;

    /**
     * Every chat notification is posted under this one id, so a newer message replaces the
     * notification already shown instead of adding another.
     */
    private final int chat_notification_id = 100;

    /**
     * 初始化融云消息广播接受者
     * @param mApplicationContext
     */
    public MCChatPushReceiver(Context mApplicationContext) {
        this.mApplicationContext = mApplicationContext;
    }

    /**
     * 接受到融云消息
     */
    @Override
    public boolean onReceived(Message message, int arg1) {
        // The broadcast is built up front but is sent only when the message is non-null and the
        // sender id parses; it carries type -1 and the whole Message.
        Intent pushMsgIt = new Intent("yuyin.android.intent.action.message");
        pushMsgIt.putExtra("type", -1);
        pushMsgIt.putExtra("message", message);
        if (message != null) {
            MessageContent msgContent = message.getContent();
            UserInfo mSendUserInfo = msgContent.getUserInfo();
            try {
                // Sender ids must be numeric. A value like "abc" throws NumberFormatException,
                // which is caught below, so that message is neither stored, broadcast nor
                // notified.
                long userId = Long.parseLong(mSendUserInfo.getUserId());
                ChatUser mUser = new ChatUser(userId,
                        mSendUserInfo.getPortraitUri() == null ? null : mSendUserInfo.getPortraitUri().toString(),
                        mSendUserInfo.getName());
                String account = UserManager.getInstance(mApplicationContext).getUserID();
                DbManager mDbManager = DbManager.getInstance();
                // The sender is stored only while an account is logged in. If DbManager has no
                // instance yet, it is opened for the current account first. insertOrReplace means
                // a repeat sender overwrites the earlier row, keeping the name and portrait
                // current.
                if (!TextUtils.isEmpty(account)) {
                    if (mDbManager != null) {
                        mDbManager.getChatUserDao().insertOrReplace(mUser);
                    } else {
                        ChatUserDao mChatUserDao = DbManager.getInstance(mApplicationContext, UserManager.getInstance(mApplicationContext).getUserID()).getChatUserDao();
                        mChatUserDao.insertOrReplace(mUser);
                    }
                }

                // The broadcast goes out whether or not a notification follows.
                mApplicationContext.sendBroadcast(pushMsgIt);
                boolean enable = judgeSendNotification(userId);
                if(enable){
                	ActivityManager mActivityManager = MCPushReceiver.getActivityManager(mApplicationContext);
                	boolean isAppRunning = MCPushReceiver.isAppRunning(mActivityManager);
                	// If the app is not running, no notification is posted. In the foreground with
                	// ChatActivity on top, it notifies only if RC is absent or is chatting with
                	// someone else: with a current target of 42, a message from 42 posts nothing,
                	// while one from 7 notifies. On any other foreground screen it always
                	// notifies. In the background it notifies only when RC.getRC() is non-null.
                	if(isAppRunning){
                		if(MCPushReceiver.isAppRunningInForeground(mActivityManager)){
                			if(isTargetActivityRunningForeground(ChatActivity.class,mActivityManager)){
                				RC mRc = RC.getRC();
                				if(mRc==null || mRc.getCurrentTargetUserId()!=userId){
                					 sendChatNotification(mApplicationContext,mSendUserInfo.getName(),formatToMessageExtra(msgContent),mSendUserInfo);
                				}
                			}else{
                				 sendChatNotification(mApplicationContext,mSendUserInfo.getName(),formatToMessageExtra(msgContent),mSendUserInfo);
                			}
                		}else{
                			RC mRc = RC.getRC();
                			if(mRc!=null){
                				sendChatNotification(mApplicationContext,mSendUserInfo.getName(),formatToMessageExtra(msgContent),mSendUserInfo);
                			}
                		}
                	}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Every path ends here with false, including a null message and a caught exception.
        return false;
    }
    /**
     * 判断是否在免打扰时间内
     * @param dndStatus
     * @return
     */
    private boolean judgeInDisturbTime(String dndStatus){
        // "0" means never quiet and "1" always quiet. "2" means quiet only at night. Any other
        // value, including null, counts as not quiet.
        boolean result = false;
        if("0".equals(dndStatus)){
            result = false;
        }else if("1".equals(dndStatus)){
            result =  true;
        }else if("2".equals(dndStatus)){
            int hourOf24Hours =  Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Quiet hours run from 0 through 8 and from 22 through 23, so 08:59 is still quiet and
            // 09:00 to 21:59 is not.
            if(hourOf24Hours<=8 || hourOf24Hours >= 22){
                result =  true;
            }
        }
        return result;
    }
    /**
     * 判断是否发送通知
     * @param targetId 发送者id
     * @return true发送 false不发送
     */
    private boolean judgeSendNotification(long targetId) {
        // Returns false when no account is logged in or quiet time applies. Otherwise the sender's
        // MessageNotification row decides, and a sender with no row is always notified.
        boolean result = false;
        UserManager mUserManager = UserManager.getInstance(mApplicationContext);
        String account = mUserManager.getUserID();
        if (!TextUtils.isEmpty(account)) {
            String dndStatus = mUserManager.getDndStatus();
            boolean noDisturb = judgeInDisturbTime(dndStatus);
            if(!noDisturb){
                //判断是否屏蔽消息
                MessageNotificationDao msgNotificationDao = DbManager.getInstance(mApplicationContext, account).getMessageNotificationDao();
                Query<MessageNotification> msgNotificationQuery = msgNotificationDao.queryBuilder().where(MessageNotificationDao.Properties.Id.eq(targetId)).build();
                ArrayList<MessageNotification> ls = (ArrayList<MessageNotification>) msgNotificationQuery.list();
                if (ls.size() > 0) {
                    MessageNotification msgNotification = ls.get(0);
                    // Only notifyOn == 1 mutes the sender; any other value, such as 0 or 2, lets
                    // the notification through.
                    if (msgNotification.getNotifyOn() != 1) {
                        result = true;
                    }
                } else {
                    result = true;
                }
            }
        }
        return result;
    }
    /**
     * 格式化信息数据
     * @param msgContent
     * @return
     */
    private String formatToMessageExtra(MessageContent msgContent) {
        // Content types other than text, image and voice leave this empty, so the notification
        // shows an empty body.
        String msgExtra = "";
        if (msgContent instanceof TextMessage) {
            TextMessage textMsg = (TextMessage) msgContent;
            msgExtra = textMsg.getContent();

            // Emoji codes are replaced through ExpressionParser; toString then drops any spans, so
            // only plain text reaches the notification.
            CharSequence ct = formatToStrEmoji(ExpressionParser.getInstance(mApplicationContext), mApplicationContext, msgExtra);
            msgExtra = ct.toString();

        } else if (msgContent instanceof ImageMessage) {
            msgExtra = "[图片]";
        } else if (msgContent instanceof VoiceMessage) {
            msgExtra = "[语音]";
        }

        return msgExtra;
    }

    /**
     * 解析消息内的表情
     * @param mExpressParser
     * @param mContext
     * @param contentText
     * @return
     */
    private CharSequence formatToStrEmoji(ExpressionParser mExpressParser, Context mContext, String contentText) {
        // Matches "/:" followed by exactly three lowercase letters, such as "/:abc"; "/:ab" or
        // "/:ABC" are not matched.
        String pattern = "/:[a-z]{3}";
        CharSequence mSpannableText = mExpressParser.getStrExpression(mContext, contentText, pattern);
        return mSpannableText;
    }
    /**
     * 发送聊天消息通知
     * @param mContext
     * @param userName
     * @param contentText
     * @param mTargetUserInfo
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void sendChatNotification(Context mContext, String userName, String contentText, UserInfo mTargetUserInfo) {
        CharSequence tickerText = mContext.getText(R.string.app_name);
        long when = System.currentTimeMillis();
        Notification notification;
        // Below API 16 the notification is built with the old constructor and setLatestEventInfo;
        // from 16 on it uses Notification.Builder.
        if (Build.VERSION.SDK_INT < 16) {
            notification = new Notification(R.drawable.notify_icon, mContext.getText(R.string.app_name), System.currentTimeMillis());
            notification.setLatestEventInfo(mContext, userName, contentText, null);
        } else {
            Notification.Builder builder = new Notification.Builder(mContext).setAutoCancel(true).setContentText(contentText).setContentTitle(userName).setTicker(tickerText).setWhen(when)
                    .setSmallIcon(R.drawable.notify_icon);
            notification = builder.build();
        }
        // Auto-cancel and default sound are applied on both build paths. Assigning defaults
        // replaces any defaults set earlier.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        Intent msgIntent = new Intent(mContext, ChatActivity.class);
        UserManager userManager = UserManager.getInstance(mContext);
        // The "from" user is the logged-in account; a null portrait becomes an empty Uri rather
        // than causing Uri.parse to be given null.
        UserInfo mFromUserInfo = new UserInfo(userManager.getUserID(),userManager.getName(),Uri.parse(userManager.getHeadPortrait() == null ? "" : userManager.getHeadPortrait()));
        msgIntent.putExtra("from", mFromUserInfo);
        msgIntent.putExtra("to", mTargetUserInfo);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every chat notification share one
        // PendingIntent, whose extras are overwritten with the latest sender's.
        PendingIntent msgPendingIntent = PendingIntent.getActivity(mContext, 0, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = msgPendingIntent;
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(chat_notification_id, notification);
    }
    
    /**判断发送消息时，目标窗口是否在前端运行
	 * @param mTargetActivity
	 * @param mActivityManager
	 * @return
	 */
	public static boolean isTargetActivityRunningForeground(Class<? extends Activity> mTargetActivity,ActivityManager mActivityManager){
		// Only the topmost task is examined. The result is true only when that task's top and base
		// activities are both in package "com.bellenor.myclass.yxt" and the top class is the target.
		List<ActivityManager.RunningTaskInfo> mTaskInfos = mActivityManager.getRunningTasks(1);
		// An empty task list yields false.
		if (mTaskInfos.size()>0) {
			ComponentName topActivity = mTaskInfos.get(0).topActivity;
			if ("com.bellenor.myclass.yxt".equals(mTaskInfos.get(0).topActivity.getPackageName()) && 
					mTaskInfos.get(0).baseActivity.getPackageName().equals("com.bellenor.myclass.yxt") && 
					mTargetActivity.getName().equals(topActivity.getClassName())) {
				return true;				
			}
		}
		return false;		
	}
}
