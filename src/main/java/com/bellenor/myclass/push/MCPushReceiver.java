/*
 * Turns push broadcasts into system notifications, message-box rows and in-app broadcasts, chosen
 * by the integer "action" extra. For the payload action, the bytes are parsed as JSON with Type,
 * Title and Content, and one Notification is prepared. The Type value then picks a builder, which
 * attaches a click PendingIntent, sound and auto-cancel, and posts it under a fixed id.
 * Message-box types first set the per-user msgDao through initDbDao, save through
 * savePushDataToSql, and then broadcast. For the client-id action, the id is stored and uploaded
 * at most once per day. The static helpers inspect running tasks to tell whether this package is
 * running or on top.
 */
package com.bellenor.myclass.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.api.Api;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.db.MessageDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.PrefsManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.module.classroom.activities.ClassListActivity;
import com.bellenor.myclass.module.classroom.activities.SchoolListActivity;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.module.framework.activities.LoginActivity;
import com.bellenor.myclass.module.setting.activities.AccountChangedActivity;
import com.bellenor.myclass.push.model.PushPayBean;
import com.bellenor.myclass.service.CheckNewService;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送接收类
 */
public class MCPushReceiver extends BroadcastReceiver {

	/**
	 * Assigned by initDbDao just before every save, so it always points at the database of the
	 * user logged in at that moment; it stays null until a message-box push arrives with a
	 * non-empty user id.
	 */
	private MessageDao msgDao;

	/**
	 * The actions below serve as click targets of notification PendingIntents or as immediate
	 * sendBroadcast actions; the public ones can be referenced from other classes.
	 */
	private static final String ANDROID_INTENT_NOTIFICATION = "android.intent.action.notification";
	public static final String ANDROID_INTENT_MESSAGE = "yuyin.android.intent.action.message";
	private static final String ANDROID_INTENT_SCORE = "android.intent.action.score";
	private static final String ANDROID_INTENT_MUTI_EQ_LOGIN = "android.intent.action.muti_eqlogin";
	private static final String ANDROID_INTENT_MEMBER_MODIFYED = "android.intent.action.member.modifyed";
	public static final String ANDROID_INTENT_EVENT_BY_USER = "yuyin.android.intent.event";
	public static final String ANDROID_INTENT_PAY_FEE = "yuyin.intent.action.pay_fee";

	public static final String PACKAGE_NAME = "com.bellenor.myclass.yxt";// 当前应用的包名
	/**
	 * These are matched against the JSON "Type" field, and several also serve as notification ids,
	 * so a newer push of the same kind replaces the notification already shown instead of adding
	 * another.
	 */
	public static final int PUSH_NOTICE_MESSAGE = 3;
	public static final int PUSH_MESSAGE = 5;
	public static final int PUSH_SCORE_MESSAGE = 4;
	public static final int PUSH_SCHOOL_MESSAGE = 7;// 校园消息
	public static final int PUSH_ENTRY_MESSAGE = 9;// 进入消息
	public static final int PUSH_CHAT_MESSAGE = -1;
	public static final int PUSH_MEMBER_MODIFYED = 6;
	public static final int PUSH_NEW_VERSION = 1;// 通过Notification推送的新版本提示
	public static final int PUSH_PROHIBIT_MUTI_EQUIPMENT_LOGIN = 2;
	public static final int PUSH_SYSTEM_MESSAGE = 0;
	public static final int PUSH_ELECTIVE_MESSAGE = 11;// 选修消息提示
	public static final int PUSH_PAY = 12;// 缴费

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context mContext, Intent intent) {
		Bundle bundle = intent.getExtras();
		// An absent "action" extra yields 0, which falls to the default case and does nothing.
		int iAction = bundle.getInt("action");
		switch (iAction) {
		/**
		 * 接收透传消息
		 */
		case 10001:
			byte[] data = bundle.getByteArray("payload");
			if (data != null) {
				// The payload bytes are decoded with the platform default charset.
				String strMessage = new String(data);
				// 进行分析消息内容的Type类型,进行生成对应的Notification
				try {
					JSONObject obj = new JSONObject(strMessage);
					// Type, Title and Content are required; if any is missing, JSONException is
					// caught below and nothing at all is shown.
					int type = obj.getInt("Type");
					String title = obj.getString("Title");
					String content = obj.getString("Content");
					NotificationManager mNotificationManager = (NotificationManager) mContext
							.getSystemService(Context.NOTIFICATION_SERVICE);
					int icon = R.drawable.notify_icon;
					CharSequence tickerText = mContext
							.getText(R.string.app_name);
					long when = System.currentTimeMillis();
					CharSequence contentTitle = title;
					CharSequence contentText = content;

					Notification notification;
					// Before Jelly Bean the deprecated constructor plus setLatestEventInfo is
					// used, otherwise Notification.Builder; the NewApi suppression on onReceive
					// covers Builder.build().
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						notification = new Notification(icon, tickerText, when);
						notification.setLatestEventInfo(mContext, contentTitle,
								contentText, null);
					} else {
						notification = new Notification.Builder(mContext)
								.setContentText(contentText)
								.setContentTitle(title).setTicker(tickerText)
								.setWhen(when)
								.setSmallIcon(R.drawable.notify_icon).build();
					}

					switch (type) {
					case PUSH_NEW_VERSION:
						/****** 执行新版本提示推送 ******/
						if (!obj.isNull("Url")) {
							String url = obj.getString("Url");
							buildNewVersionNotification(mContext, title,
									content, notification, contentTitle,
									contentText, url, mNotificationManager);
						}
						break;
					case PUSH_PROHIBIT_MUTI_EQUIPMENT_LOGIN:
						// A multi-device push is ignored when it has no LoginTime or while the
						// login screen is in front.
						if (!obj.isNull("LoginTime")) {// 登录时间不为空
							// 登录界面处于前台时不进行多重登陆处理
							if (!LoginActivity.isForeground) {
								// 远程登陆时间晚于本地登陆时间则执行多重登陆处理
								String remoteLoginTime = obj.getString(
										"LoginTime").replace("-", "");
								remoteLoginTime = remoteLoginTime.replace(" ",
										"");
								remoteLoginTime = remoteLoginTime.replace(":",
										"");
								String mLoginTime = UserManager.getInstance(
										mContext).getLoginTime();
								mLoginTime = mLoginTime.replace("-", "");
								mLoginTime = mLoginTime.replace(" ", "");
								mLoginTime = mLoginTime.replace(":", "");
								if (Long.parseLong(remoteLoginTime) > Long
										.parseLong(mLoginTime)) {
									// The account-changed screen opens first, and only if this
									// package has a task; the notification is posted either way.
									reLoginForInValidSession(mContext);
									buildMutiEqLoginBroadcastNotification(
											mContext, notification,
											contentTitle, contentText,
											mNotificationManager);
								}
							}
						}
						break;
					// Member changes post no message-box row; the builder only raises refresh
					// flags and shows a notification.
					case PUSH_MEMBER_MODIFYED:
						buildMemberModifyedBroadcastNotification(mContext,
								notification, contentTitle, contentText,
								mNotificationManager);
						break;
					case PUSH_MESSAGE:
						buildMessageToBroadcastNotification(mContext,
								contentTitle, contentText, mNotificationManager,
								PUSH_MESSAGE, obj);
						break;
					case PUSH_SCORE_MESSAGE:
						buildMessageToBroadcastNotification(mContext,
								contentTitle, contentText, mNotificationManager,
								PUSH_SCORE_MESSAGE, obj);
						break;
					case PUSH_NOTICE_MESSAGE:
						buildMessageToBroadcastNotification(mContext,
								contentTitle, contentText, mNotificationManager,
								PUSH_NOTICE_MESSAGE, obj);
						break;
					case PUSH_SCHOOL_MESSAGE:// 校园消息
						buildMessageToBroadcastNotification(mContext,
								contentTitle, contentText, mNotificationManager,
								PUSH_SCHOOL_MESSAGE, obj);
						break;
					case PUSH_SYSTEM_MESSAGE:// 系统消息
						buildMessageToBroadcastNotification(mContext,
								contentTitle, contentText, mNotificationManager,
								PUSH_SYSTEM_MESSAGE, obj);
						break;
					case PUSH_ENTRY_MESSAGE:// 进入消息
						buildMessageToBroadcastNotification(mContext,
								contentTitle, contentText, mNotificationManager,
								PUSH_ENTRY_MESSAGE, obj);
						break;
					// type equals PUSH_PAY here, so the pay builder receives 12 as its
					// notification id and PendingIntent request code.
					case PUSH_PAY:// 缴费
						buildPayFeeBroadcastNotification(mContext,
								notification, contentTitle, contentText,
								mNotificationManager, type, obj);
						break;
					default:
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			break;
		case 10002:
			/**
			 * 获取clientid
			 */
			String client = bundle.getString("clientid");
			// The client id is saved as the token every time, even when the upload below is
			// skipped.
			AppManager.Log_e("clientid==>" + client);
			PrefsManager pf = PrefsManager.getInstance(mContext);
			pf.saveToken(client);

			/************ 上传到服务器 ***************/
			long signTime = pf.getSignInTime();
			// An upload needs a session and more than 86,400,000 ms (24 h) since the last
			// successful one; for example, a sign time 25 h ago gives 90,000,000 and uploads.
			// Math.abs also lets a stored time in the future trigger an upload.
			if (!TextUtils.isEmpty(UserManager.getInstance(mContext)
					.getSessionid())
					&& Math.abs(System.currentTimeMillis() - signTime) > (1000 * 60 * 60 * 24)) {
				final Api mApi = Api.getInstance(mContext);
				mApi.execRequest(44,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								// The sign-in time is only saved on response code "1", so a failed
								// upload is retried on the next client-id broadcast.
								if ("1".equals(ResponseParser
										.parseJSONObjectToBase(response)
										.getRespCode()))
									pf.saveSignInTime(System
											.currentTimeMillis());
							}
						}, UserManager.getInstance(mContext).getSessionid(),
						client);

				// The tag is set right after the request is queued, without waiting for its
				// response, using AppConfig.appid as its name.
				Tag mTag = new Tag();
				mTag.setName(AppConfig.appid + "");

				Tag[] mTags = new Tag[1];
				mTags[0] = mTag;
				PushManager.getInstance().setTag(mContext, mTags);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 当Session失效或者多重登陆进行重新登陆
	 */
	private void reLoginForInValidSession(Context mContext) {
		ActivityManager mActivityManager = getActivityManager(mContext);
		boolean isAppRunning = isAppRunning(mActivityManager);
		if (isAppRunning) {
			Intent it = new Intent(mContext, AccountChangedActivity.class);
			// NEW_TASK is required to start an activity from a receiver's context; SINGLE_TOP
			// stops a second copy from stacking when the screen is already on top.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(it);
		}
	}

	/**
	 * 执行新版本提示推送(点击通知启动升级服务)
	 */
	private static void buildNewVersionNotification(Context mContext,
			String title, String content, Notification notification,
			CharSequence contentTitle, CharSequence contentText, String url,
			NotificationManager mNotificationManager) {
		// 执行升级服务
		Intent newVersionIntent = new Intent(mContext, CheckNewService.class);
		// Tapping the notification starts CheckNewService with these extras; request code 0 with
		// FLAG_UPDATE_CURRENT makes a later push replace the extras of a pending intent that is
		// still unopened.
		newVersionIntent.putExtra("Title", title);
		newVersionIntent.putExtra("Content", content);
		newVersionIntent.putExtra("DownloadUrl", url);
		PendingIntent contentIntent = PendingIntent.getService(mContext, 0,
				newVersionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		mNotificationManager.notify(PUSH_NEW_VERSION, notification);
	}

	/**
	 * 多重登陆发送的广播提示通知
	 */
	private static void buildMutiEqLoginBroadcastNotification(Context mContext,
			Notification notification, CharSequence contentTitle,
			CharSequence contentText, NotificationManager mNotificationManager) {
		// Tapping sends this broadcast; the notification is posted under
		// PUSH_PROHIBIT_MUTI_EQUIPMENT_LOGIN, so repeated pushes replace one another.
		Intent notificationIntent = new Intent(ANDROID_INTENT_MUTI_EQ_LOGIN);
		PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(
				mContext, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = notificationPendingIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		/**
		 * 点击通知后发送多重登陆广播
		 */
		mNotificationManager.notify(PUSH_PROHIBIT_MUTI_EQUIPMENT_LOGIN,
				notification);
	}

	/**
	 * 缴费(PayResult为2时存入消息盒子,否则发送缴费广播)
	 */
	private void buildPayFeeBroadcastNotification(Context mContext,
			Notification notification, CharSequence contentTitle,
			CharSequence contentText, NotificationManager mNotificationManager,
			int type, JSONObject obj) {
		if (obj != null) {
			try {
				// Reserve holds a JSON object encoded as a string, so it is parsed a second time
				// to read PayResult.
				String reserveStr = obj.getString("Reserve");
				JSONObject reserve = new JSONObject(reserveStr);
				int payResult = reserve.getInt("PayResult");
				if (payResult == 2) {
					String userID = UserManager.getInstance(mContext).getUserID();
					if (!TextUtils.isEmpty(userID)) {
						initDbDao(mContext, userID);
						Message msg = new Message();
						// The fixed external id 6 with type PUSH_PAY means every successful
						// payment push overwrites the same message-box row.
						msg.setExMsgId(6L);
						msg.setType(PUSH_PAY);
						msg.setExMsgContent(obj.getString("Content"));
						msg.setTitle(obj.getString("Title"));
						msg.setDate(obj.getString("CreateTime"));
						msg.setIconUrl(obj.getString("Icon"));
						msg.setUnRead(obj.getInt("UnRead"));
						Intent pushMsgIt = new Intent(ANDROID_INTENT_MESSAGE);
						// The row is saved before the broadcast goes out, so receivers that reload
						// the message box see the new data.
						savePushDataToSql(msgDao, msg);
						pushMsgIt.putExtra("type", type);
						pushMsgIt.putExtra("unRead", msg.getUnRead());
						mContext.sendBroadcast(pushMsgIt);
						Intent msgIntent = new Intent(ANDROID_INTENT_EVENT_BY_USER);
						msgIntent.putExtra("type", type);
						Bundle bundle = new Bundle();
						bundle.putSerializable("Msg", msg);
						msgIntent.putExtras(bundle);
						// The request code is the type, which keeps this PendingIntent apart from
						// others built with code 0; FLAG_UPDATE_CURRENT replaces the Msg extra
						// with the latest message.
						PendingIntent msgPendingIntent = PendingIntent
								.getBroadcast(mContext, type, msgIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = msgPendingIntent;
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.defaults = Notification.DEFAULT_SOUND;
						mNotificationManager.notify(type, notification);
					}
				} else {
					// For any other PayResult, nothing is stored; the push is copied into a
					// PushPayBean and broadcast right away.
					PushPayBean mBean = new PushPayBean();
					mBean.setType(obj.getInt("Type"));
					mBean.setDataId(obj.getLong("DataID"));
					mBean.setContent(obj.getString("Content"));
					mBean.setTitle(obj.getString("Title"));
					mBean.setCreateTime(obj.getString("CreateTime"));
					mBean.setIcon(obj.getString("Icon"));
					mBean.setUnRead(obj.getInt("UnRead"));
					Intent pushMsgIt = new Intent(ANDROID_INTENT_PAY_FEE);
					pushMsgIt.putExtra("PushPayBean", mBean);
					mContext.sendBroadcast(pushMsgIt);
					// The click intent carries only this package name, with no action or
					// component.
					Intent notificationIntent = new Intent();
					notificationIntent.setPackage(mContext.getPackageName());
					PendingIntent notificationPendingIntent = PendingIntent
							.getBroadcast(mContext, 0, notificationIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = notificationPendingIntent;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_SOUND;
					mNotificationManager.notify(PUSH_PAY, notification);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores a message-box push for the current user, announces it in-app, and shows its own
	 * notification whose tap broadcasts the stored Message.
	 */
	@SuppressLint("NewApi")
	private void buildMessageToBroadcastNotification(Context mContext,
			CharSequence contentTitle, CharSequence contentText,
			NotificationManager mNotificationManager, int type, JSONObject obj) {
		if (obj != null) {
			String userID = UserManager.getInstance(mContext).getUserID();
			// With no logged-in user, nothing is saved, broadcast or shown.
			if (!TextUtils.isEmpty(userID)) {
				initDbDao(mContext, userID);

				Intent it = new Intent(ANDROID_INTENT_MESSAGE);
				try {
					Message msg = new Message();// 消息盒子的消息
					// Each type gets a fixed external id, except school messages, which use
					// DataID. As a result, two notice pushes both map to id 1 and type 3, so the
					// second overwrites the first row, while school pushes keep one row for each
					// DataID.
					switch (type) {
					case PUSH_SYSTEM_MESSAGE:// 系统消息
						msg.setExMsgId(2);
						msg.setType(0);
						msg.setExMsgContent(obj.getString("Content"));
						msg.setTitle(obj.getString("Title"));
						msg.setDate(obj.getString("CreateTime"));
						msg.setIconUrl(obj.getString("Icon"));
						msg.setUnRead(obj.getInt("UnRead"));
						break;
					case PUSH_SCORE_MESSAGE:// 成绩
						msg.setExMsgId(4);
						msg.setType(4);
						msg.setExMsgContent(obj.getString("Content"));
						msg.setTitle(obj.getString("Title"));
						msg.setDate(obj.getString("CreateTime"));
						msg.setIconUrl(obj.getString("Icon"));
						// Score messages also carry StudentID, but the row key is still id 4 and
						// type 4, so scores for different students share one row.
						msg.setStudentID(obj.getString("StudentID"));
						msg.setUnRead(obj.getInt("UnRead"));
						break;
					case PUSH_SCHOOL_MESSAGE:// 校园
						msg.setExMsgId(obj.getLong("DataID"));
						msg.setType(7);
						msg.setExMsgContent(obj.getString("Content"));
						msg.setTitle(obj.getString("Title"));
						msg.setDate(obj.getString("CreateTime"));
						msg.setIconUrl(obj.getString("Icon"));
						msg.setUnRead(obj.getInt("UnRead"));
						break;
					case PUSH_NOTICE_MESSAGE:// 通知
						msg.setExMsgId(1);// 通知1
						msg.setType(3);
						msg.setExMsgContent(obj.getString("Content"));
						msg.setTitle(obj.getString("Title"));
						msg.setDate(obj.getString("CreateTime"));
						msg.setIconUrl(obj.getString("Icon"));
						msg.setUnRead(obj.getInt("UnRead"));
						break;
					case PUSH_ENTRY_MESSAGE:// 进入通知
						msg.setExMsgId(5);// 进入5
						msg.setType(9);
						msg.setExMsgContent(obj.getString("Content"));
						msg.setTitle(obj.getString("Title"));
						msg.setDate(obj.getString("CreateTime"));
						msg.setIconUrl(obj.getString("Icon"));
						msg.setUnRead(obj.getInt("UnRead"));
						break;
					// Types without a case here, including PUSH_MESSAGE, return before anything is
					// saved, broadcast or shown.
					default:
						return;
					}
					// Saving comes before the in-app broadcast, which carries the type and the
					// unread count.
					savePushDataToSql(msgDao, msg);
					it.putExtra("type", type);
					it.putExtra("unRead", msg.getUnRead());
					mContext.sendBroadcast(it);

					Intent intent = new Intent(ANDROID_INTENT_EVENT_BY_USER);
					intent.putExtra("type", type);
					Bundle bundle = new Bundle();
					// The whole Message travels as a Serializable extra, so whatever handles the
					// click gets the stored fields without querying the database.
					bundle.putSerializable("Msg", msg);
					intent.putExtras(bundle);

					CharSequence tickerText = mContext.getText(R.string.app_name);
					long when = System.currentTimeMillis();
					Notification notification;
					// A fresh notification is built from the same title and text; the one prepared
					// in onReceive is not used for these types.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						int icon = R.drawable.notify_icon;
						notification = new Notification(icon, mContext.getText(R.string.app_name), System.currentTimeMillis());
						notification.setLatestEventInfo(mContext, contentTitle,
								contentText, null);
					} else {
						notification = new Notification.Builder(mContext)
								.setContentText(contentText)
								.setContentTitle(contentTitle)
								.setTicker(tickerText).setWhen(when)
								.setSmallIcon(R.drawable.notify_icon).build();
					}
					// The type serves as both request code and notification id, so each type keeps
					// its own click intent and a newer push replaces the visible notification of
					// the same type.
					PendingIntent contentIntent = PendingIntent.getBroadcast(mContext,type,intent,PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentIntent;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_SOUND;
					mNotificationManager.notify(type, notification);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 班级成员信息更改广播发送通知
	 */
	private static void buildMemberModifyedBroadcastNotification(
			Context mContext, Notification notification,
			CharSequence contentTitle, CharSequence contentText,
			NotificationManager mNotificationManager) {
		Intent notificationIntent = new Intent(ANDROID_INTENT_MEMBER_MODIFYED);
		PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(
				mContext, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = notificationPendingIntent;
		/**
		 * 设置班级列表刷新数据重载的标签为true
		 */
		ClassFragment.isNeedRefresh = true;
		ClassListActivity.isNeedRefresh = true;
		SchoolListActivity.isNeedRefresh = true;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		// The notification is posted under the PUSH_MESSAGE id, so it replaces any other
		// notification posted with id 5.
		mNotificationManager.notify(PUSH_MESSAGE, notification);
	}

	/**
	 * 获取ActivityManager
	 */
	public static ActivityManager getActivityManager(Context mContext) {
		return ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE));
	}

	/**
	 * 判断当前APP是否处于前台模式
	 */
	public static boolean isAppRunningInForeground(
			ActivityManager mActivityManager) {
		// Only the most recent task is read; the result is true when both its top and its base
		// activity belong to PACKAGE_NAME, which is compared instead of the context's package.
		List<ActivityManager.RunningTaskInfo> mTaskInfos = mActivityManager
				.getRunningTasks(1);
		if (mTaskInfos.size() > 0) {
			if (PACKAGE_NAME.equals(mTaskInfos.get(0).topActivity
					.getPackageName())
					&& mTaskInfos.get(0).baseActivity.getPackageName().equals(
							PACKAGE_NAME)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断当前APP是否处于前台模式
	 */
	public static boolean isAppRunningInForeground(Context mContext) {
		// Same check as the ActivityManager overload, using an ActivityManager fetched from the
		// context.
		ActivityManager mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> mTaskInfos = mActivityManager
				.getRunningTasks(1);
		if (mTaskInfos.size() > 0) {
			if (PACKAGE_NAME.equals(mTaskInfos.get(0).topActivity
					.getPackageName())
					&& mTaskInfos.get(0).baseActivity.getPackageName().equals(
							PACKAGE_NAME)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取本应用任务中处于顶部的Activity类名.找不到时返回空字符串
	 */
	public static String getTopActivityIfAppRunningInBackground(
			ActivityManager mActivityManager) {
		String className = "";
		List<ActivityManager.RunningTaskInfo> mTaskInfos = mActivityManager
				.getRunningTasks(100);
		for (int i = 0; i < mTaskInfos.size(); i++) {
			if (PACKAGE_NAME.equals(mTaskInfos.get(i).topActivity
					.getPackageName())
					&& PACKAGE_NAME.equals(mTaskInfos.get(i).baseActivity
							.getPackageName())) {// 找到本应用的任务
				className = mTaskInfos.get(i).topActivity.getClassName();
				break;
			}
		}
		return className;
	}

	/**
	 * 判断目标Activity处于顶部
	 */
	public static boolean isTargetActivityOnTop(
			Class<? extends Activity> mTargetActivity,
			ActivityManager mActivityManager) {
		boolean isTopActivity = false;
		List<ActivityManager.RunningTaskInfo> mTaskInfos = mActivityManager
				.getRunningTasks(100);
		// Only the first task of this package is compared; the loop stops there whether or not its
		// top activity matches.
		for (int i = 0; i < mTaskInfos.size(); i++) {
			if (PACKAGE_NAME.equals(mTaskInfos.get(i).topActivity
					.getPackageName())
					&& PACKAGE_NAME.equals(mTaskInfos.get(i).baseActivity
							.getPackageName())) {// 找到本应用的任务
				String topActivity = mTaskInfos.get(i).topActivity
						.getClassName();
				if (mTargetActivity.getName().equals(topActivity)) {
					isTopActivity = true;
				}
				break;
			}
		}
		return isTopActivity;
	}

	public static boolean isTargetActivityRunningForeground(
			Class<? extends Activity> mTargetActivity,
			ActivityManager mActivityManager) {
		List<ActivityManager.RunningTaskInfo> mTaskInfos = mActivityManager
				.getRunningTasks(1);
		// Like isAppRunningInForeground, but the front task's top activity must also equal the
		// target class.
		if (mTaskInfos.size() > 0) {
			ComponentName topActivity = mTaskInfos.get(0).topActivity;
			if (PACKAGE_NAME.equals(mTaskInfos.get(0).topActivity
					.getPackageName())
					&& mTaskInfos.get(0).baseActivity.getPackageName().equals(
							PACKAGE_NAME)) {
				if (mTargetActivity.getName().equals(topActivity.getClassName())) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	public static void bringAppToFront(String className, Context context) {
		Intent intent = new Intent();
		// The launcher-style MAIN/LAUNCHER intent with NEW_TASK and RESET_TASK_IF_NEEDED brings an
		// existing task forward; if the class cannot be loaded, the component stays unset and the
		// intent is still started.
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			intent.setComponent(new ComponentName(context, Class
					.forName(className)));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
	}

	public static boolean isAppRunning(ActivityManager mActivityManager) {
		// The result is true if any of up to 100 tasks has both its top and its base activity in
		// this package, whether in front or not.
		List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(100); // 获得运行中的任务
		boolean isAppRunning = false;
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(PACKAGE_NAME)
					&& info.baseActivity.getPackageName().equals(PACKAGE_NAME)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

	private void initDbDao(Context mContext, String userID) {
		// DbManager is asked per user id, so each user's messages stay in that user's database.
		msgDao = DbManager.getInstance(mContext, userID).getMessageDao();
	}

	/**
	 * 存入消息盒子：同一来源（类型和外部id）只保留一行
	 */
	public static void savePushDataToSql(MessageDao msgDao, Message msg) {
		// Rows are matched on external id and type, newest Date first. When one exists, the pushed
		// message takes its id and icon URL and overwrites it, keeping the local icon; otherwise
		// it is inserted. Only the newest match is updated.
		Query<Message> msgQuery = msgDao
				.queryBuilder()
				.orderDesc(MessageDao.Properties.Date)
				.where(MessageDao.Properties.ExMsgId.eq(msg.getExMsgId()),
						MessageDao.Properties.Type.eq(msg.getType())).build();
		ArrayList<Message> sqlMsgs = (ArrayList<Message>) msgQuery.list();
		if (sqlMsgs.size() > 0) {
			Message localMsg = sqlMsgs.get(0);
			msg.setId(localMsg.getId());
			msg.setIconUrl(localMsg.getIconUrl());// 保留本地头像地址
			msgDao.update(msg);
		} else {
			msgDao.insert(msg);
		}
	}

}
