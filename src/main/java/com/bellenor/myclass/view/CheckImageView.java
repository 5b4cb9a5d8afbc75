/*
 * Image view that shows one drawable when checked and another when unchecked, storing the state as
 * a Boolean in its view tag.
 */
package com.bellenor.myclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bellenor.myclass.yxt.R;

public class CheckImageView extends ImageView {

	public CheckImageView(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
	}

	/** 设置选中 */
	public void setChecked(boolean isChecked) {
		if (isChecked) {
			this.setImageResource(R.drawable.zt_qx);
		} else {
			this.setImageResource(R.drawable.zt_bf);
		}
		this.setTag(isChecked);
	}

	/** 是否选中 */
	public boolean getIsChecked() {
		Object object = this.getTag();
		if (object != null) {
			// Before any setChecked call the tag is null, so this returns false; the cast requires
			// that nothing else stores a different object in the tag.
			return (Boolean) object;
		}
		return false;
	}

}
