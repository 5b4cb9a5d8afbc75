/*
 * Shows a two-button confirmation dialog at 90% of the display width. onCreate inflates the
 * layout, sizes the window, looks up the cancel and OK text views and wires them. Each button
 * first dismisses the dialog and then notifies its own listener when one is set, so listeners run
 * after the dialog has begun closing and need not dismiss it themselves.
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

public class ReleaseClassConfirmDialog extends Dialog {

	private TextView tvCancel, tvOK;
	private OnOKListener okListener;
	private ReleaseClassConfirmDialog.OnCancelListener onCancelListener;


	public ReleaseClassConfirmDialog(Context context) {
		super(context);
	}

	public ReleaseClassConfirmDialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_release_class_confirm);
		initDialogWidth();
		initView();
		initListener();
		initControls();
	}
	private void initDialogWidth() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		//设置宽度
		Display display = window.getWindowManager().getDefaultDisplay();
		// For a 1080 px wide display this gives 972 px; the height is left to the theme.
		lp.width = (int) ((float) display.getWidth() * 0.9f);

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
				// Closing happens even with no cancel listener set.
				dismiss();
				if(onCancelListener != null){
					onCancelListener.onCancelListener();
				}
			}
		});

		tvOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(okListener != null){
					okListener.onOKListener();
				}
			}
		});
	}

	private void initControls() {
	}

	public OnOKListener getOKListener() {
		return this.okListener;
	}

	public void setOKListener(OnOKListener okListener) {
		this.okListener = okListener;
	}

	/**
	 * Called with no arguments after OK is tapped and the dialog dismissed.
	 */
	public static interface OnOKListener {
		public void onOKListener();
	}
	
	/**
	 * Called after Cancel is tapped and the dialog dismissed; it is a distinct type from
	 * DialogInterface.OnCancelListener, so a back-press cancel does not reach it.
	 */
	public static interface OnCancelListener {
		public void onCancelListener();
	}

	public ReleaseClassConfirmDialog.OnCancelListener getOnCancelListener() {
		return onCancelListener;
	}

	public void setOnCancelListener(ReleaseClassConfirmDialog.OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}
}
