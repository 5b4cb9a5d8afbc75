package com.bellenor.myclass.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** 
 * 设备工具类<br>
 */
public class DeviceUtils {

	/**
	 * static String getDeviceId();
	 * <br> 获得设备ID
	 * @param mContext
	 * @return String
	 */
	public static String getDeviceId(Context mContext) {
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager.getDeviceId();
	}
	/**
	 * static int getDeviceWidth(Context mContext)
	 * <br>获得设备宽度
	 * @param mContext 
	 * @return int
	 */
	public static int getDeviceWidth(Context mContext) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		return mDisplayMetrics.widthPixels;
	}
	/**
	 * static int getDeviceHeight(Context mContext)
	 * <br>获得设备高度
	 * @param mContext 
	 * @return int
	 */
	public static int getDeviceHeight(Context mContext) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		return mDisplayMetrics.heightPixels;
	}
	/**
	 * static int[] getDeviceSizeRows(Context mContext)
	 * <br>获得设备宽高
	 * @param mContext
	 * @return int[]
	 */
	public static int[] getDeviceSizeRows(Context mContext) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		return new int[]{mDisplayMetrics.widthPixels , mDisplayMetrics.heightPixels};
	}
	
	
    /**
     * static int getStatusBarHeight(Context mContext)<br>
     * 得到状态栏高度<br>
     * @param mContext
     * @return
     */
    public static int getStatusBarHeight(Context mContext) {
        int statusBarHeight = 0;

        try {

            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();

            int id = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = mContext.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }
	/**
	 * static int getTitleBarHeight(Activity mContext)<br>
	 * 获得标题栏高度<br>
	 * @param mContext
	 * @return
	 */
    public static int getTitleBarHeight(Activity mContext) {
    	int contentViewTop = mContext.getWindow().findViewById(android.R.id.content).getTop();
    	return contentViewTop - getStatusBarHeight(mContext);
    }
}
