/*
 * A two-choice confirmation dialog sized to 90% of the display width. Each of its two text buttons
 * first dismisses the dialog and then calls its own listener if one is set, so callers react after
 * the dialog is gone. Both listeners are read at click time, so they can be set before or after
 * the dialog is shown.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellenor.myclass.yxt.R;

public class ExitClassConfirmDialog extends Dialog {

	private TextView tvCancel, tvOK;

	private OnOKListener okListener;

	private OnCancelListener onCancelListener;

	public ExitClassConfirmDialog(Context context) {
		super(context);
	}

	public ExitClassConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit_class_confirm);
		initDialogWidth();
		initView();
		initListener();
		initControls();
	}

	/**
	 * 初始化Dialog宽度
	 */
	private void initDialogWidth() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay();
		// Scales with the display, e.g. 720 px wide gives 648 px.
		lp.width = (int) (d.getWidth() * 0.90f);
		window.setAttributes(lp);
	}

	private void initView() {
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvOK = (TextView) findViewById(R.id.tv_ok);
	}

	private void initListener() {
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing comes first, so a listener that opens another dialog does not stack
				// it on this one.
				dismiss();
				if (onCancelListener != null) {
					onCancelListener.onCancelListener();
				}
			}
		});

		tvOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no OK listener set, a click only closes the dialog.
				dismiss();
				if (okListener != null) {
					okListener.onOKListener();
				}
			}
		});
	}

	private void initControls() {

	}

	public OnOKListener getOKListener() {
		return okListener;
	}

	/**
	 * Can be replaced at any time; the click handler reads the current value.
	 */
	public void setOKListener(OnOKListener okListener) {
		this.okListener = okListener;
	}

	public OnCancelListener getOnCancelListener() {
		return onCancelListener;
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	public interface OnOKListener {
		public void onOKListener();
	}

	public interface OnCancelListener {
		public void onCancelListener();
	}
}
