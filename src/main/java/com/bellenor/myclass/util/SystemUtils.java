/*
 * Reads build properties and this app's package data: platform codename and SDK level, package
 * name, icon and logo resource ids, versionCode as a string, and a long app id from manifest
 * meta-data. Package lookup failures are swallowed and yield "" or the caller's default.
 */
package com.bellenor.myclass.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/** 
 * 系统相关工具类<br>
 */
public class SystemUtils {

	/**
	 * static String getSystemVersion()<br>
	 * 获得系统版本代号<br>
	 * @return String:系统版本代号
	 */
	public static String getSystemVersion(){
		// CODENAME is "REL" on release builds, not a version number.
		return Build.VERSION.CODENAME;
	}
	/**
	 * static int getSDKVersionCode()<br>
	 * 获得SDK的版本号<br>
	 * @return int：SDK的返回值
	 */
	public static int getSDKVersionCode(){
		return Build.VERSION.SDK_INT;
	}
	
	public static String getPackageName(Context mContext){
		return mContext.getApplicationInfo().packageName;
	}
	
	
	/**
	 * static int getAppIcon(Context mContext)
	 * <br>获得应用的icon
	 * @param mContext
	 * @return int：应用的icon值
	 */
	public static int getAppIcon(Context mContext){
		return mContext.getApplicationInfo().icon;
	}
	/**
	 * static int getAppLogo(Context mContext)
	 * <br>获得应用的logo
	 * @param mContext
	 * @return int：应用的logo值
	 */
	@SuppressLint("NewApi")
	public static int getAppLogo(Context mContext){
		// ApplicationInfo.logo exists from API 9; below that the icon id is returned, and a logo
		// of 0 means none was set.
		if (getSDKVersionCode() >= 9) {
			return mContext.getApplicationInfo().logo;
		}else{
			return mContext.getApplicationInfo().icon;
		}
	}
	
	public static String getVersionCode(Context mContext){
		String currentVersionCode = "";
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			// Concatenation turns the int versionCode into text; the method returns "" if the
			// lookup throws.
			currentVersionCode = pi.versionCode + "";
		} catch (Exception e) {
		}
		return currentVersionCode;
	}
	
	public static long getAppid(Context mContext, long defValue) {
		// Reads the "MC_APPID" manifest meta-data entry, falling back to defValue.
		return getMetaDataLongValue(mContext, "MC_APPID", defValue);
	}
	
	private static long getMetaDataLongValue(Context mContext, String name, long defValue) {
		long value = defValue;
		PackageManager packageManager = mContext.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			// GET_META_DATA is needed or metaData stays null and the default is returned.
			if (applicationInfo != null && applicationInfo.metaData != null) {
				Object valueObj = applicationInfo.metaData.get(name);
				// A missing key makes valueObj null and toString throw, and the catch keeps the
				// default; an integer 1001 or the string "1001" both give 1001L.
				value = Long.valueOf(valueObj.toString());
			}
		} catch (Exception e) {
		}
		return value;
	}
	
}
