/*
 * Centred dialog, 90% of the screen wide, offering copy and delete actions for a notice. Each tap
 * calls its listener if one is set and then dismisses, so the listener runs while the dialog is
 * still showing.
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

public class NoticeSelectDialog extends Dialog {

	private TextView tvCopy ,tvDelete;
	private OnCopyListener mCopyListener;
	private OnDeleteListener mDeleteListener;
	
	public NoticeSelectDialog(Context context) {
		super(context); 
	}

	public NoticeSelectDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * initView comes before initListener, which attaches click handlers to the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notice_select);
		initDialogWidth();
		initView();
		initListener();
	}
	
	private void initDialogWidth() {
		// 宽度设为屏幕宽度的90%
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay();
		// Example: a display 720 pixels wide gives a dialog 648 pixels wide.
		lp.width = (int) (d.getWidth() * 0.9f);
		window.setAttributes(lp);
	}
	
	private void initView() {
		tvCopy = (TextView) findViewById(R.id.tv_copy);
		tvDelete = (TextView) findViewById(R.id.tv_delete);
	}
	
	private void initListener() {
		tvCopy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Listener first, then dismiss; with no listener set the tap only closes the
				// dialog.
				if (mCopyListener != null) {
					mCopyListener.onCopyListener();
				}
				dismiss();
			}
		});
		
		tvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mDeleteListener != null) {
					mDeleteListener.onDeleteListener();
				}
				dismiss();
			}
		});
		
	}


	public OnCopyListener getCopyListener() {
		return mCopyListener;
	}

	public void setCopyListener(OnCopyListener mCopyListener) {
		this.mCopyListener = mCopyListener;
	}

	public OnDeleteListener getDeleteListener() {
		return mDeleteListener;
	}

	public void setDeleteListener(OnDeleteListener mDeleteListener) {
		this.mDeleteListener = mDeleteListener;
	}

	
	public interface OnCopyListener {
		void onCopyListener();
	}
	public interface OnDeleteListener {
		void onDeleteListener();
	}

}
