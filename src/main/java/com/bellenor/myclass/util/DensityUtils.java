package com.bellenor.myclass.util;

import android.content.Context;

/**
 * 屏幕密度换算工具类<br>
 */
public class DensityUtils {

	/**
	 * static int dp2px(Context mContext, float dpValue)
	 * <br>dp值转为像素值（四舍五入）
	 * @param mContext
	 * @param dpValue
	 * @return int
	 */
	public static int dp2px(Context mContext, float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
