// Stand-in for the Umeng analytics SDK (no registry serves it). There is no analytics server
// here: the events are written to the log when debug mode is on, and nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	private static void log(String event) {
		if (debugMode) {
			Log.d(TAG, event);
		}
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getName());
	}

	public static void onPageStart(String pageName) {
		log("onPageStart " + pageName);
	}

	public static void onPageEnd(String pageName) {
		log("onPageEnd " + pageName);
	}

	public static void onKillProcess(Context context) {
		log("onKillProcess");
	}
}
