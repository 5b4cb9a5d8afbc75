/*
 * A centered alert, 90% of the display wide, that shows a message and a single OK button, and that
 * back press or an outside touch cannot close. The message can be given before or after creation.
 * setDes stores it and writes it straight away if the view already exists, and initControls
 * applies a stored non-empty message during onCreate. OK calls the listener before dismissing.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bellenor.myclass.yxt.R;

public class FocusAlertDialog extends Dialog {

	private Button btn_Ok;

	private TextView tvContent;

	private String des = "";

	private OnOKListener okListener;

	public FocusAlertDialog(Context context) {
		super(context);
	}

	public FocusAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_focus_close);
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
		lp.width = (int) (d.getWidth() * 0.90f);
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
	}

	private void initView() {
		btn_Ok = (Button) findViewById(R.id.btn_ok);
		tvContent = (TextView) findViewById(R.id.tv_content);
		// With cancel disabled, the OK button is the only way to close the dialog.
		this.setCancelable(false);
	}

	private void initListener() {
		btn_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other dialogs, the listener runs while this dialog is still showing.
				if (okListener != null) {
					okListener.onOKListener();
				}
				dismiss();
			}
		});
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
		// tvContent stays null until onCreate, so an early call only stores the text for
		// initControls.
		if (tvContent != null) {
			tvContent.setText(des);
		}
	}

	private void initControls() {
		// An empty or null message leaves the text from the layout in place.
		if (!TextUtils.isEmpty(des)) {
			tvContent.setText(des);
		}
	}

	public OnOKListener getOKListener() {
		return okListener;
	}

	public void setOKListener(OnOKListener okListener) {
		this.okListener = okListener;
	}

	public interface OnOKListener {
		public void onOKListener();
	}

	public interface OnCancelListener {
		public void onCancelListener();
	}
}
