package com.bellenor.myclass.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for recycled list cells that carries a tag (the path it should show) and asks its
 * listener before accepting a drawable. A slow image load started for an earlier row is thus
 * dropped when the cell now shows another path.
 */
public class TagDumpImageView extends ImageView {

	private String ivTag;

	private OnImageSetCallbackListener mListener;

	public TagDumpImageView(Context context) {
		super(context);
	}

	public TagDumpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagDumpImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getIvTag() {
		return ivTag;
	}

	public void setIvTag(String ivTag) {
		this.ivTag = ivTag;
	}

	public void setOnImageSetCallbackListener(OnImageSetCallbackListener listener) {
		this.mListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// 监听器拒绝时保留当前图片
		if (mListener != null && !mListener.onImageSetEnable(this)) {
			return;
		}
		super.setImageDrawable(drawable);
	}

	public interface OnImageSetCallbackListener {
		/**
		 * 是否接受将要设置的图片
		 */
		public boolean onImageSetEnable(TagDumpImageView v);
	}
}
