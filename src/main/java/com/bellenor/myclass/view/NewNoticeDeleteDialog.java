/*
 * Shows a dialog with a single delete text view; tapping it calls the registered OnDeleteListener
 * and then dismisses the dialog. onCreate inflates dialog_notice_delete, widens the window to 90%
 * of the display width, binds the view and then attaches the click handler, which needs the bound
 * view.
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

public class NewNoticeDeleteDialog extends Dialog {
	
	private TextView tvDelete;

	public NewNoticeDeleteDialog(Context context) {
		super(context);
	}

	public NewNoticeDeleteDialog(Context context, int theme)
	{
		super(context, theme);
	}
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notice_delete);
		initDialogWidth();
		initView();	
		initListener();
	}

	private void initDialogWidth() {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		// For example, a display 1080 pixels wide gives a window 972 pixels wide.
		lp.width = (int) (d.getWidth() * 0.9f); // 宽度为屏幕的90%
		window.setAttributes(lp);
	}
	
	private void initView(){
		tvDelete = (TextView)findViewById(R.id.tv_delete);
	}

	private void initListener(){
		
		tvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, a tap only closes the dialog.
				if(mDeleteListener != null)
					mDeleteListener.onDeleteListener();
				dismiss();
			}
		});
		
	}
	
	public interface OnDeleteListener {
		public void onDeleteListener();
	}
	
	/**
	 * 删除回调
	 */
	private OnDeleteListener mDeleteListener;
	
	public OnDeleteListener getDeleteListener() {
		return mDeleteListener;
	}

	/**
	 * Can be called before or after the dialog is shown, because the click handler reads this
	 * field only when the tap happens.
	 */
	public void setDeleteListener(OnDeleteListener mDeleteListener) {
		this.mDeleteListener = mDeleteListener;
	}
	

}
