package com.bellenor.myclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton that remembers the resource id last given to setImageResource, so the chat screen
 * can tell whether the emoji button shows its normal or its pressed (keyboard) icon.
 */
public class EmojiImageButton extends ImageButton {

	private int resId;

	public EmojiImageButton(Context context) {
		super(context);
	}

	public EmojiImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageResource(int resId) {
		this.resId = resId;
		super.setImageResource(resId);
	}

	/**
	 * 当前显示的图片资源id（未通过setImageResource设置时为0）
	 */
	public int getResId() {
		return resId;
	}
}
