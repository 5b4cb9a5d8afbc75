package com.bellenor.myclass.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bellenor.myclass.util.DensityUtils;

/**
 * Flow layout for small pictures (the class album's row of likers' head portraits): children keep
 * the size their LayoutParams give and wrap to a new line, with a gap of 4dp between them unless
 * itemMargin says otherwise.
 */
public class WrapImgView extends WrapView {

	private static final float DEFAULT_GAP_DP = 4;

	public WrapImgView(Context context) {
		super(context);
		itemMargin = DensityUtils.dp2px(context, DEFAULT_GAP_DP);
	}

	public WrapImgView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WrapImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (itemMargin == 0) {
			itemMargin = DensityUtils.dp2px(context, DEFAULT_GAP_DP);
		}
	}
}
