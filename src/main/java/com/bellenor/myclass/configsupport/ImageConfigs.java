/*
 * Computes an image side in pixels as the screen width divided by an enum's part count; for
 * example, a 1080 px wide screen with SC_WIDTH_1X4 gives 270.
 */
package com.bellenor.myclass.configsupport;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 图片显示尺寸配置：按屏幕宽度的份数计算图片边长（像素）。
 */
public class ImageConfigs {

	/**
	 * 图片宽度占屏幕宽度的份数
	 */
	public enum IMAGEWIDTH {
		/** 屏幕宽度的四分之一（每行四张） */
		SC_WIDTH_1X4(4);

		private final int parts;

		IMAGEWIDTH(int parts) {
			this.parts = parts;
		}

		public int getParts() {
			return parts;
		}
	}

	public static int getImageWidth(Context mContext, IMAGEWIDTH type) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Integer division drops the remainder, so 1081 / 4 is also 270.
		return dm.widthPixels / type.getParts();
	}
}
