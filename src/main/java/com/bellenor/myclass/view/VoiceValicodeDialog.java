/*
 * Shows a title, a message and cancel and OK buttons; each button can run a caller-supplied click
 * listener and then dismiss the dialog. onCreate runs once, when the dialog is first shown. In
 * order, it applies the layout, sets the window to 90% of the display width, looks up the views,
 * attaches the button handlers and fills the text. Titles, messages and listeners must therefore
 * be set before show to have any effect.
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

public class VoiceValicodeDialog extends Dialog {

	public VoiceValicodeDialog(Context context, int themeStyle) {
		super(context, themeStyle);
	}

	private TextView tvTitle;
	private TextView tvMessage;
	private Button btnCancel;
	private Button btnOk;
	
	private String title;
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_voice_valicode);
		initDialogWidth();
		initView();
		initListener();
		buildDataToView();
	}

	private void initDialogWidth() {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.9f);
		window.setAttributes(lp);
	}

	private void initView() {
		tvTitle = (TextView) this.findViewById(R.id.tv_dialog_title);
		tvMessage = (TextView) this.findViewById(R.id.tv_dialog_message);
		btnCancel = (Button) this.findViewById(R.id.btn_cancel);
		btnOk = (Button) this.findViewById(R.id.btn_ok);
	}
	
	private View.OnClickListener mCancelClickListener;
	private View.OnClickListener mOkClickListener;

	/**
	 * Listeners are checked here, not at click time: a button with no listener set before onCreate
	 * gets no handler and does not dismiss the dialog.
	 */
	private void initListener() {
		if (mCancelClickListener != null)
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCancelClickListener.onClick(v);
					VoiceValicodeDialog.this.dismiss();
				}
			});
		
		if (mOkClickListener != null)
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOkClickListener.onClick(v);
					VoiceValicodeDialog.this.dismiss();
				}
			});
	}

	/**
	 * A null or empty title or message is skipped, leaving whatever text the layout gives those
	 * views.
	 */
	private void buildDataToView() {
		if (!TextUtils.isEmpty(title))
			tvTitle.setText(title);
		if (!TextUtils.isEmpty(message))
			tvMessage.setText(message);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public View.OnClickListener getCancelClickListener() {
		return mCancelClickListener;
	}

	public void setCancelClickListener(View.OnClickListener mCancelClickListener) {
		this.mCancelClickListener = mCancelClickListener;
	}

	public View.OnClickListener getOkClickListener() {
		return mOkClickListener;
	}

	/**
	 * Stores the OK listener; like the cancel one, it is attached only if set before the dialog is
	 * first shown.
	 */
	public void setOkClickListenerr(View.OnClickListener mOkClickListener) {
		this.mOkClickListener = mOkClickListener;
	}

}
