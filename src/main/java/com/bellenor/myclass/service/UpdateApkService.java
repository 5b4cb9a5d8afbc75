/*
 * Downloads an APK from the URL in the start intent on a background thread and tracks it in a
 * notification. onStartCommand reads the UPDATE_URL extra and starts a thread running downLoadApk.
 * downLoadApk streams the body into "<package>.apk" under the download directory and refreshes the
 * progress notification about once a second through NotifBar(int). At end of stream NotifBar(File)
 * swaps in a notification that opens the package installer and broadcasts UPDATE_APK with the
 * file. An exception routes to NotifBar(), which shows a failure notification and broadcasts
 * UPDATE_APK without the file. The static NotifDownMMBar and RemoveNotifMMBar drive a separate
 * notification id held in static fields.
 */
package com.bellenor.myclass.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

//后台自动下载新版本服务
public class UpdateApkService extends Service{

	/**
	 * Broadcast action sent both on completion and on failure; receivers tell them apart by
	 * whether the UPDATE_APK_FILE extra is present.
	 */
	public static final String UPDATE_APK = "android.intent.action.updateapk";
	/**
	 * Intent extra holding the download URL; a null or empty value means no download thread is
	 * started.
	 */
	public static final String UPDATEURL =  "UPDATE_URL";
	/**
	 * Extra key under which the finished APK File is put (as a Serializable) in the UPDATE_APK
	 * broadcast.
	 */
	public static final String UPDATE_APK_FILE =  "updateApkFile";

	/**
	 * One id for the progress, completion and failure notifications, so each notify replaces the
	 * previous entry instead of adding a new one.
	 */
	private int UpdateNotifId = 1011;

	/**
	 * Progress notification, built on the first NotifBar(int) call and reused so later calls only
	 * change its RemoteViews; the completion and failure paths replace it.
	 */
	private Notification notif;

	private NotificationManager notifiManager;

	/**
	 * Static manager and notification used only by NotifDownMMBar and RemoveNotifMMBar, shared by
	 * every caller of those methods regardless of context.
	 */
	private static NotificationManager MMnotifiManager = null; 

	private static Notification MMnotif;

	/**
	 * onCreate overwrites this default with the package name, so the download is saved as
	 * "<package>.apk".
	 */
	private String fileName = "MyClass";

	/**
	 * startTime is when the progress notification was last refreshed; currTime is sampled on every
	 * read to decide the next refresh.
	 */
	private long startTime = 0, currTime = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		fileName = getPackageName();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and is only driven through startService
		// intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service; then nothing is started.
		if (intent != null) {
			final String updateurl = intent.getStringExtra(UPDATEURL);
			if (updateurl != null && !updateurl.equals("")) {
				// The download blocks on network I/O, so it runs on a new thread rather than on
				// the thread that calls onStartCommand.
				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						downLoadApk(UpdateApkService.this, updateurl);
					}
				});
				th.start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	//下载apk
	private void downLoadApk(final Context context, String str) {
		// Declared outside the try so the finally block can close whatever was opened, whichever
		// step threw.
		URLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL myURL = new URL(str);
			conn = myURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			// Throwing here sends control to the catch, which shows the failure notification.
			if (is == null)
				throw new Exception("stream is null");

			// Creates the download directory when missing; the result of mkdirs is not checked, so
			// a failure surfaces later as createNewFile throwing.
			File dir = new File(AppConfig.file_download_apk);
			if(dir!=null && !dir.isDirectory())
				dir.mkdirs();

			File myTempFile = new File(AppConfig.file_download_apk, fileName + ".apk");
			// An earlier copy is removed so createNewFile can create a fresh file.
			if (myTempFile != null && myTempFile.exists()) {
				myTempFile.delete();
			}
			if (myTempFile.createNewFile()) {
				fos = new FileOutputStream(myTempFile);
				// getContentLength returns -1 when the length is unknown; num then stays 0 and the
				// bar shows 0 throughout.
				int total = conn.getContentLength();
				int curr = 0, num = 0, numread;
				startTime = System.currentTimeMillis();
				byte buf[] = new byte[4096];
				do {
					currTime = System.currentTimeMillis();
					numread = is.read(buf);
					curr += numread;
					// The product is taken in long so large sizes do not overflow int: curr
					// 30,000,000 times 100 exceeds int range, while 10,000,000 of a total of
					// 40,000,000 gives 25.
					if (total > 0)
						num = (int) ((curr * 100L) / total);
					// Throttles refreshes: with reads 400 ms apart, an update happens only on the
					// first read more than 1000 ms after the previous one.
					if (currTime - startTime > 1000) {
						startTime = currTime;
						NotifBar(num);
					}
					// read returns -1 at end of stream; the file is closed before the installer
					// notification so the APK on disk is complete.
					if (numread <= 0) {// 下载完成
						fos.close();
						NotifBar(myTempFile);
						break;
					} else {
						fos.write(buf, 0, numread);
					}
				} while (true);
			}
		} catch (Exception e) {
			// 更新失败
			e.printStackTrace();
			// Any failure in connecting, creating the file, reading or writing ends here and
			// broadcasts UPDATE_APK without a file.
			NotifBar();
			Log.d("update", "update error");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Only HTTP connections expose disconnect; other URLConnection types are left to the
			// stream close above.
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
	}

	//更新通知栏
	private void NotifBar(int num) {
		// The manager is fetched on first use and cached in the field.
		if (notifiManager == null) {
			notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// The first call builds the view at 0 whatever num is; num is shown from the second call
		// on.
		if (notif == null) {
			notif = new Notification(R.drawable.app_icon, getString(R.string.isdownLoding), System.currentTimeMillis());
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_act);//layout 布局资源必须是记录下那个ID的那个进度条
			contentView.setProgressBar(R.id.down_pb, 100, 0, false);
			contentView.setTextViewText(R.id.down_tx, getString(R.string.isdownLoding) + "0" + getString(R.string.str_bai));
			notif.contentView = contentView;
			// FLAG_ONLY_ALERT_ONCE stops every progress refresh under the same id from sounding or
			// vibrating again.
			notif.flags = Notification.FLAG_ONLY_ALERT_ONCE;
			Intent intent = new Intent();
			// Wraps an empty intent, so tapping the progress notification opens nothing specific.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			notif.contentIntent = pendingIntent;
		}else
		{
			notif.contentView.setProgressBar(R.id.down_pb, 100, num, false);
			notif.contentView.setTextViewText(R.id.down_tx, getString(R.string.isdownLoding) + num + getString(R.string.str_bai));
		}
		notifiManager.notify(UpdateNotifId, notif);
	}

	//下载完成
	private void NotifBar(File myTempFile) {
		if (notifiManager == null) {
			notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// The progress notification is cancelled first so only the completion notification remains
		// under this id.
		notifiManager.cancel(UpdateNotifId);// 关闭原来的通知
		if(notif!=null)
			notif = null;

		notif = new Notification.Builder(this).setAutoCancel(true).setContentText(getString(R.string.downloadDone)).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.app_icon).build();
		notif.flags = Notification.FLAG_AUTO_CANCEL |Notification.FLAG_ONLY_ALERT_ONCE;

		// 点击通知安装下载的apk
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// ACTION_VIEW on a file URI with the package-archive MIME type is what makes a tap open
		// the system installer for the downloaded APK.
		intent.setDataAndType(Uri.fromFile(myTempFile), "application/vnd.android.package-archive");
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notif.contentIntent = pendingIntent;
		notifiManager.notify(UpdateNotifId, notif);

		sendBroadcast(myTempFile);
	}

	//下载失败
	private void NotifBar() {
		if (notifiManager == null) {
			notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notifiManager.cancel(UpdateNotifId);// 关闭原来的通知
		if(notif!=null)
			notif = null;

		// Failure notification with an indeterminate bar; it auto-cancels when tapped and its tap
		// target is an empty intent.
		notif = new Notification.Builder(this).setAutoCancel(true).setContentText(getString(R.string.downloadfail)).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.app_icon).build();
		notif.contentView = new RemoteViews(getPackageName(), R.layout.download_act);
		notif.contentView.setProgressBar(R.id.down_pb, 100, 0, true);
		notif.flags = Notification.FLAG_AUTO_CANCEL |Notification.FLAG_ONLY_ALERT_ONCE;
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notif.contentIntent = pendingIntent;
		notifiManager.notify(UpdateNotifId, notif);

		// Passing null makes sendBroadcast omit UPDATE_APK_FILE, which is how receivers learn the
		// download failed.
		File myTempFile = null;
		sendBroadcast(myTempFile);
	}

	//发送广播到安装
	private void sendBroadcast(File myTempFile) {
		Intent intentUpdateBroadcast = new Intent();
		intentUpdateBroadcast.setAction(UPDATE_APK);
		// The file extra is added only on success, so receivers must check for its absence.
		if(myTempFile != null){
			intentUpdateBroadcast.putExtra(UPDATE_APK_FILE, myTempFile);
		}
		sendBroadcast(intentUpdateBroadcast);
		Log.d("updateAPK", "have send broadcast!");
	}

	// Notify:更新通知栏
	public static void NotifDownMMBar(Context context, int num) {
		// Uses the static fields, so every caller shares one notification: the first call shows
		// the str_progress text with a 0 bar, later calls show num percent.
		if (MMnotifiManager == null) {
			MMnotifiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (MMnotif == null) {
			MMnotif = new Notification(R.drawable.app_icon, context.getString(R.string.isdownLoding), System.currentTimeMillis());
			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_act);//layout 布局资源必须是记录下那个ID的那个进度条
			contentView.setProgressBar(R.id.down_pb, 100, 0, false);
			contentView.setTextViewText(R.id.down_tx, context.getString(R.string.isdownLoding) + context.getString(R.string.str_progress));
			MMnotif.contentView = contentView;
			MMnotif.flags = Notification.FLAG_ONLY_ALERT_ONCE;
			Intent intent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			MMnotif.contentIntent = pendingIntent;
		}else
		{
			MMnotif.contentView.setProgressBar(R.id.down_pb, 100, num, false);
			MMnotif.contentView.setTextViewText(R.id.down_tx, context.getString(R.string.isdownLoding) + num + context.getString(R.string.str_bai));
		}
		// Id 1 differs from the instance id 1011, so this notification can be shown alongside the
		// download notification.
		MMnotifiManager.notify(MMUpdateNotifId, MMnotif);
	}

	//更新完成，取消下载提示
	static int MMUpdateNotifId = 1;

	/**
	 * Does nothing unless NotifDownMMBar has run and set the static manager.
	 */
	public static void RemoveNotifMMBar() {
		if(MMnotifiManager != null){
			MMnotifiManager.cancel(MMUpdateNotifId);// 关闭原来的通知
		}
	} 

}
