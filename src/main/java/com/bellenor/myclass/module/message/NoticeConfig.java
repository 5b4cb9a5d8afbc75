/*
 * Holds aspect-ratio values for notice images as decimal fractions named after the ratios they
 * stand in for.
 */
package com.bellenor.myclass.module.message;

public class NoticeConfig {
	
	/**
	 * 当公告的图片的尺寸比例为竖直{@link #IMAGE_RATE_1X3}时
	 */
	public static final double IMAGE_RATE_1X3 = 0.33;
	/**
	 * 当公告的图片的尺寸比例为竖直{@link #IMAGE_RATE_1X4}时
	 */
	public static final double IMAGE_RATE_1X4 = 0.25;
	/**
	 * 当公告的图片的尺寸比例为{@link #IMAGE_RATE_1X1}时
	 */
	public static final double IMAGE_RATE_1X1 = 1;
	
}
