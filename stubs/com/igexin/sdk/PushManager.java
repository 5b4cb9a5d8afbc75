// Stand-in for the Getui push SDK (no registry serves it). There is no push service here:
// initialize() gives the install a client id and tells the app's push receiver about it, and
// deliverPayload() is the push server's side, handing a pass-through payload to the receiver.
// Both go out as the SDK's broadcasts: action "com.igexin.sdk.action.<PUSH_APPID meta-data>"
// (the package name when that meta-data is missing), limited to the app's own package, with
// the command under PushConsts.CMD_ACTION.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

	private static final int MAX_TAGS = 200;
	private static PushManager instance;

	private String clientId;
	private boolean pushOn;
	private final List<String> tags = new ArrayList<String>();

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * Starts push for this install. The client id is made once and kept in the app's preferences,
	 * so it stays the same across starts, and is broadcast as GET_CLIENTID.
	 */
	public synchronized void initialize(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences sp = app.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
		clientId = sp.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", clientId).commit();
		}
		pushOn = true;
		Intent it = newBroadcast(app, PushConsts.GET_CLIENTID);
		it.putExtra("clientid", clientId);
		app.sendBroadcast(it);
	}

	public synchronized String getClientid(Context context) {
		return clientId;
	}

	/** Replaces the tags of this client. */
	public synchronized int setTag(Context context, Tag[] tagArray) {
		if (tagArray == null) {
			return PushConsts.SETTAG_ERROR_NULL;
		}
		if (tagArray.length > MAX_TAGS) {
			return PushConsts.SETTAG_ERROR_COUNT;
		}
		tags.clear();
		for (Tag tag : tagArray) {
			if (tag != null && tag.getName() != null) {
				tags.add(tag.getName());
			}
		}
		return PushConsts.SETTAG_SUCCESS;
	}

	/** Stops push: payloads are no longer delivered until initialize runs again. */
	public synchronized void turnOffPush(Context context) {
		pushOn = false;
	}

	/**
	 * The push server's side: hands a pass-through payload (the JSON bytes the app's receiver
	 * parses) to the app as a GET_MSG_DATA broadcast. Returns false, sending nothing, while push
	 * is not initialised or is turned off.
	 */
	public synchronized boolean deliverPayload(Context context, byte[] payload) {
		if (!pushOn || payload == null) {
			return false;
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Intent it = newBroadcast(app, PushConsts.GET_MSG_DATA);
		it.putExtra("payload", payload);
		it.putExtra("taskid", UUID.randomUUID().toString());
		app.sendBroadcast(it);
		return true;
	}

	private static Intent newBroadcast(Context context, int command) {
		Intent it = new Intent("com.igexin.sdk.action." + appId(context));
		it.setPackage(context.getPackageName());
		it.putExtra(PushConsts.CMD_ACTION, command);
		return it;
	}

	private static String appId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString("PUSH_APPID") != null) {
				return info.metaData.getString("PUSH_APPID");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// falls back to the package name below
		}
		return context.getPackageName();
	}
}
