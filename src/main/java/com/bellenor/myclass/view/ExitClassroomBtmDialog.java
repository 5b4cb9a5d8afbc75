/*
 * A full-width dialog pinned to the bottom of the screen with a bottom-slide animation, holding
 * one action button and a cancel button. The type given at construction sets both the action
 * button's label and which callback method it calls. The action button dismisses the dialog and
 * then calls onReleaseClassroom or onExitClassroom. Cancel only dismisses and notifies nobody.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bellenor.myclass.yxt.R;

public class ExitClassroomBtmDialog extends Dialog {

	private Button btnExit, btnCancel;

	private OnCallBackListener mListener;
	// 为1时解散并退出教室，否则仅退出教室
	private int type = 1;

	public ExitClassroomBtmDialog(Context context, int theme, int type) {
		super(context, theme);
		this.type = type;
	}

	public ExitClassroomBtmDialog(Context context) {
		// Theme 0 makes Dialog use the default dialog theme, and type 1 makes this the
		// release-and-exit variant.
		this(context, 0, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit_classroom);
		initDialogWidth();
		initDialogPosition();
		initView();
		initListener();
	}

	/**
	 * 初始化Dialog宽度
	 */
	private void initDialogWidth() {
		// 将dialog横向充满屏幕

		Window win = this.getWindow();

		// Clears the decor view padding so that MATCH_PARENT really reaches both screen edges
		// instead of being inset by the window background.
		this.getWindow().getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = win.getAttributes();

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		win.setAttributes(lp);
	}

	/**
	 * 初始化Dialog位置
	 */
	private void initDialogPosition() {
		// 窗体弹出位置
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);// 底部
		window.setWindowAnimations(R.style.dialog_bottom_animation);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btnExit = (Button) findViewById(R.id.exit_classroom);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		// The label is fixed once in onCreate. type has no setter, so label and callback always
		// agree.
		if (type == 1) {
			btnExit.setText(R.string.release_exit_class);
		} else {
			btnExit.setText(R.string.exit_class);
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes even when no listener is set.
				ExitClassroomBtmDialog.this.dismiss();
				if (mListener != null) {
					if (type == 1) {
						mListener.onReleaseClassroom();
					} else {
						mListener.onExitClassroom();
					}
				}
			}
		});

		// Cancel deliberately fires neither callback.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExitClassroomBtmDialog.this.dismiss();
			}
		});
	}

	public void setListener(OnCallBackListener mListener) {
		this.mListener = mListener;
	}

	public interface OnCallBackListener {
		public void onExitClassroom();

		public void onReleaseClassroom();
	}
}
