/*
 * A dialog whose layout is built in onCreate. There its width is set to 90% of the display, the
 * four views are looked up, the click handlers are attached and the stored title and description
 * are copied in. setTitle and setDes keep the text in fields and also push it into the views once
 * they exist, so they work both before and after the dialog is first shown. Each button dismisses
 * the dialog first and then calls its listener if one is set.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellenor.myclass.yxt.R;

/**
 * Confirmation dialog: an optional title, a description and cancel / OK text buttons, sized to
 * 90% of the display width. Title and description may be set before the dialog is first shown.
 */
public class ConfirmDialog extends Dialog {

	private TextView tvTitle, tvDes, tvCancel, tvOK;

	private CharSequence title;
	private CharSequence des;

	private OnOKListener okListener;

	private OnCancelListener onCancelListener;

	public ConfirmDialog(Context context) {
		super(context);
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		// initView must run before initListener and initControls, because both use the views it
		// finds.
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
		// For example, a 1080-pixel-wide display gives a 972-pixel dialog; the (int) cast drops
		// any fraction.
		lp.width = (int) (d.getWidth() * 0.90f);
		window.setAttributes(lp);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		tvDes = (TextView) findViewById(R.id.tv_dialog_message);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvOK = (TextView) findViewById(R.id.tv_ok);
	}

	private void initListener() {
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 先关闭对话框再回调；未设置回调时只关闭
				dismiss();
				if (onCancelListener != null) {
					onCancelListener.onCancelListener();
				}
			}
		});

		tvOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (okListener != null) {
					okListener.onOKListener();
				}
			}
		});
	}

	private void initControls() {
		showTitle();
		showDes();
	}

	private void showTitle() {
		// tvTitle is null until onCreate has run; until then only the field is set, and
		// initControls shows the text later.
		if (tvTitle != null) {
			tvTitle.setText(title);
			// A null or empty title hides the title row instead of leaving a blank line.
			tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		}
	}

	private void showDes() {
		if (tvDes != null) {
			tvDes.setText(des);
		}
	}

	/**
	 * 设置标题（不设置时不显示标题）
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		showTitle();
	}

	@Override
	public void setTitle(int titleId) {
		// This resolves the resource text and goes through setTitle(CharSequence), so the same
		// hide-when-empty rule applies.
		setTitle(getContext().getText(titleId));
	}

	/**
	 * 设置提示内容
	 */
	public void setDes(CharSequence des) {
		this.des = des;
		showDes();
	}

	public OnOKListener getOKListener() {
		return okListener;
	}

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
