/*
 * Shows a single-button message dialog whose body text and OK callback are set from outside.
 * onCreate inflates the layout, widens the window, looks up the views, wires the button and then
 * copies des into the text view, so setDes has to be called before the dialog is first created for
 * its text to appear. The OK button only notifies the listener and leaves dismissing to it.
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
import android.widget.Button;
import android.widget.TextView;

import com.bellenor.myclass.yxt.R;

public class PopDialog extends Dialog {

	private Button btn_Ok;
	private TextView tvContent;
	private String des="";
	private OnOKListener okListener;


	public PopDialog(Context context) {
		super(context);
	}

	public PopDialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_create_class);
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
		// Width is 90% of the display width, for example 972 px on a 1080 px display; height stays
		// as the window theme gives it.
		lp.width = (int) ((float) display.getWidth() * 0.9f);

		window.setAttributes(lp);
	}

	private void initView() {
		btn_Ok = (Button) findViewById(R.id.btn_ok);
		tvContent = (TextView) findViewById(R.id.tv_content);
	}
	private void initListener() {
		btn_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(okListener != null){
					okListener.onOKListener();
				}
			}
		});
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	private void initControls() {
		// An empty or null des leaves the layout's own text in place.
		if(!TextUtils.isEmpty(des)){
			tvContent.setText(des);
		}
	}
	public OnOKListener getOKListener() {
		return this.okListener;
	}

	public void setOKListener(OnOKListener okListener) {
		this.okListener = okListener;
	}

	public static interface OnOKListener {
		public void onOKListener();
	}
	
	public static interface OnCancelListener {
		public void onCancelListener();
	}


}
