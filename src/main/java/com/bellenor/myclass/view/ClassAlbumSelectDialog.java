/*
 * Dialog at 90% of the display width offering copy and delete; each tap calls its listener, if
 * set, and then dismisses.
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

/** 班级相册
 * <p>名称：ClassAlbumSelectDialog.java</p>
 * <p>描述：点击图片选择 复制，删除</p>
 */
public class ClassAlbumSelectDialog extends Dialog {

	private TextView tvCopy;
	private TextView tvDelete;

	private OnCopyListener mCopyListener;
	private OnDeleteListener mDeleteListener;

	public interface OnCopyListener {
		void onCopyListener();
	}

	public interface OnDeleteListener {
		void onDeleteListener();
	}

	public ClassAlbumSelectDialog(Context context) {
		super(context);
	}

	public ClassAlbumSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_class_album_select);

		initDialogWidth();

		initView();

		initListener();
	}

	private void initDialogWidth() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 当固件以不同的窗宽度显示时，为窗口的宽度赋值
		Display d = window.getWindowManager().getDefaultDisplay();
		// For example, a 720 px wide display gives a 648 px wide dialog.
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
				// The listener is read at tap time, so it can be set any time before the tap; with
				// none set, the tap only dismisses.
				if (mCopyListener != null) {
					mCopyListener.onCopyListener();
				}
				dismiss();
			}
		});

		tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it is called while the dialog is still
				// showing.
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

}
