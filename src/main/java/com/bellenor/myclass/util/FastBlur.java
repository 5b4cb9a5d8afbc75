/*
 * Blurs a bitmap with box averages, using a horizontal pass then a vertical pass, repeated PASSES
 * times. A single routine handles both directions by walking a flat ARGB int array with different
 * strides. Two w×h int buffers alternate as source and target, so the result always ends back in
 * pix.
 */
package com.bellenor.myclass.util;

import android.graphics.Bitmap;

/**
 * 快速模糊：对像素做水平、竖直两个方向的滑动窗口均值（盒式模糊），重复三遍近似高斯模糊<br>
 */
public class FastBlur {

	private static final int PASSES = 3;

	/**
	 * static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap)
	 * <br>模糊图片；canReuseInBitmap 为true且原图可改时直接改原图，否则在副本上模糊
	 * @param sentBitmap
	 * @param radius 模糊半径（像素），小于1时原样返回
	 * @param canReuseInBitmap
	 * @return Bitmap
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			// Otherwise it works on a mutable ARGB_8888 copy. The copy is made before the radius
			// check, so a radius below 1 returns this copy unblurred.
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < PASSES; pass++) {
			// 水平方向：pix -> tmp；竖直方向：tmp -> pix
			boxBlur(pix, tmp, w, h, Math.min(radius, w - 1), 1, w);
			// Columns: each line has h pixels a whole row (w) apart, and neighbouring columns
			// start 1 apart.
			boxBlur(tmp, pix, h, w, Math.min(radius, h - 1), w, 1);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 沿一条条线做半径为 r 的滑动均值（边缘取边上像素）。
	 * len 为每条线的像素数，lines 为线数，step 为线内相邻像素的下标差，lineStep 为相邻两线起点的下标差。
	 */
	private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
		if (r < 1) {
			System.arraycopy(src, 0, dst, 0, src.length);
			return;
		}
		// The window holds 2r+1 pixels. With r=2 each output is the sum of 5 pixels divided by 5.
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// The first window is centred on pixel 0. Positions before the start repeat the edge
			// pixel through clamp.
			for (int i = -r; i <= r; i++) {
				int p = src[start + clamp(i, len) * step];
				sa += (p >>> 24) & 0xff;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// Integer division truncates each channel, so for example a sum of 12 over a
				// window of 5 gives 2.
				dst[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				// The window slides by one: pixel i-r leaves and pixel i+r+1 enters, so each step
				// costs O(1) whatever r is.
				int out = src[start + clamp(i - r, len) * step];
				int in = src[start + clamp(i + r + 1, len) * step];
				sa += ((in >>> 24) & 0xff) - ((out >>> 24) & 0xff);
				sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				sb += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		// Indexes outside 0..len-1 snap to the nearest end, which repeats the edge pixel.
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
