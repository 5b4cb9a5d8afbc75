package com.bellenor.myclass.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 
 * 软键盘操作工具类<br>
 */
public class SoftKeyboardUtils {

	/**
	 * static boolean getSoftKeyboardStatus(Context mContext)<br>
	 * 获得软键盘状态<br>
	 * @param mContext：上下文
	 * @return 软键盘状态 ture:显示  false：隐藏
	 */
	public static boolean getSoftKeyboardStatus(Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm == null ? false : imm.isActive();
	}
	/**
	 * static void toggleSoftKeyboard()<br>
	 * 切换软键盘显示状态<br>
	 * @param mContext：上下文
	 */
	public static void toggleSoftKeyboard(Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * static void hideSoftKeyboard(Context mContext , View v)<br> 
	 * 隐藏软键盘<br>
	 * @param mContext：上下文
	 * @param v：提供窗口token的view
	 */
	public static void hideSoftKeyboard(Context mContext , View v) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	/**
	 * static void showSoftKeyboard(Context mContext, View v
	 * <br>显示软键盘
	 * @param mContext：上下文
	 * @param v
	 */
	public static void showSoftKeyboard(Context mContext, View v) {
		boolean status = getSoftKeyboardStatus(mContext);
		if (status) {//输入法处于激活状态时才显示软键盘
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			}
		}
	}
	
}
