package com.bellenor.myclass.view.cbcommentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText for the class album comment bar. The back key pressed while it has the keyboard up is
 * reported to the listener (the screen then closes its comment bar) instead of only hiding the
 * keyboard.
 */
public class MaskEditText extends EditText {

	private SoftPanelBackListener mListener;

	public MaskEditText(Context context) {
		super(context);
	}

	public MaskEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(SoftPanelBackListener listener) {
		this.mListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
			mListener.onClickBack();
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public interface SoftPanelBackListener {
		/** 软键盘弹出时按了返回键 */
		public void onClickBack();
	}
}
