/*
 * Shows a title, a message and ignore and update buttons. Each button whose listener was set
 * beforehand runs that listener and then dismisses the dialog. onCreate sets the layout, widens
 * the window to 90% of the display, looks up the views, wires the buttons and copies the text in,
 * all from values the setters stored earlier. Because onCreate runs when the dialog is first
 * shown, setters called afterwards change the fields but not the views.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bellenor.myclass.yxt.R;

public class UpdateDialog extends Dialog {

	public UpdateDialog(Context context, int themeStyle) {
		super(context, themeStyle);
	}

	private TextView tvTitle;
	private TextView tvMessage;
	private Button btnIgnore;
	private Button btnUpdate;
	
	private String title;
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_update);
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
		btnIgnore = (Button) this.findViewById(R.id.btn_ignore);
		btnUpdate = (Button) this.findViewById(R.id.btn_update);
	}
	
	private View.OnClickListener mIgnoreClickListener;
	private View.OnClickListener mUpdateClickListener;

	/**
	 * A button whose listener is still null at this point gets no click handler, so tapping it
	 * neither calls anything nor dismisses the dialog.
	 */
	private void initListener() {
		if (mIgnoreClickListener != null)
			btnIgnore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mIgnoreClickListener.onClick(v);
					UpdateDialog.this.dismiss();
				}
			});
		
		if (mUpdateClickListener != null)
			btnUpdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mUpdateClickListener.onClick(v);
					UpdateDialog.this.dismiss();
				}
			});
	}

	/**
	 * Copies the fields as they stand, without the empty check VoiceValicodeDialog uses, so a null
	 * title or message reaches setText.
	 */
	private void buildDataToView() {
		tvTitle.setText(title);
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

	public View.OnClickListener getmIgnoreClickListener() {
		return mIgnoreClickListener;
	}

	public void setIgnoreClickListener(
			View.OnClickListener mIgnoreClickListener) {
		this.mIgnoreClickListener = mIgnoreClickListener;
	}

	public View.OnClickListener getmUpdateClickListener() {
		return mUpdateClickListener;
	}

	public void setUpdateClickListener(
			View.OnClickListener mUpdateClickListener) {
		this.mUpdateClickListener = mUpdateClickListener;
	}

}
