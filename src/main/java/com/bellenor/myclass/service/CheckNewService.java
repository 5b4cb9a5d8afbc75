/*
 * Runs only to forward a new-version notification tap. It copies the title, content and download
 * URL extras into an Intent for UpdateApkActivity, starts that activity, and stops itself.
 */
package com.bellenor.myclass.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bellenor.myclass.module.framework.activities.UpdateApkActivity;

/**
 * 点击新版本推送通知时启动：把标题、内容和下载地址交给升级确认页面，然后结束自己。
 */
public class CheckNewService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// The service is start-only, so binding returns null.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null Intent skips the launch but still stops the service.
		if (intent != null) {
			Intent it = new Intent(this, UpdateApkActivity.class);
			it.putExtra("Title", intent.getStringExtra("Title"));
			it.putExtra("Content", intent.getStringExtra("Content"));
			it.putExtra("DownloadUrl", intent.getStringExtra("DownloadUrl"));
			// NEW_TASK is required to start an activity from a Service context, which has no task
			// of its own.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
		// Stopping by startId ends the service only if no newer start request has arrived since.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
