/*
 * Factory returning the app's default RoundedCornersTransformation, built with arguments 15 and 0
 * on the given context.
 */
package com.bellenor.myclass.api.transform.util;

import android.content.Context;

import com.bellenor.myclass.api.transform.RoundedCornersTransformation;

public class TransformUtil {
	public static RoundedCornersTransformation getDefaultRoundeCornersTransform(
			Context mContext) {
		return new RoundedCornersTransformation(mContext, 15, 0);
	}
}
