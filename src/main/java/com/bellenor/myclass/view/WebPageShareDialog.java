/*
 * A dialog anchored to the bottom of the screen that fills its width and offers four share or open
 * choices plus cancel. onCreate sets the layout, the window's size, gravity and animation, finds
 * the five views and gives them one shared click listener. That listener always dismisses first,
 * then calls the OnShareCallBack method matching the clicked view's id. Cancel, and any click made
 * while no callback is set, only closes the dialog.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bellenor.myclass.yxt.R;

/**
 * Full-width bottom dialog for a web page: share to WeChat friends, WeChat moments or QQ, or open
 * the page in the browser. Each choice closes the dialog and then calls the callback.
 */
public class WebPageShareDialog extends Dialog {

	private View llWX, llWXCircle, llQQ, llWebOpen, tvCancel;

	private OnShareCallBack mCallBack;

	public WebPageShareDialog(Context context) {
		super(context);
	}

	public WebPageShareDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_web_page_share);
		initDialogWidth();
		initDialogPosition();
		initView();
		initListener();
	}

	/**
	 * 初始化Dialog宽度：横向充满屏幕
	 */
	private void initDialogWidth() {
		Window win = this.getWindow();
		// Clearing the decor view's padding lets MATCH_PARENT reach both screen edges instead of
		// stopping at the default background inset.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	/**
	 * 初始化Dialog位置：底部弹出
	 */
	private void initDialogPosition() {
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// This runs before the dialog is shown, so the window opens at the bottom with the bottom
		// animation.
		window.setWindowAnimations(R.style.dialog_bottom_animation);
	}

	private void initView() {
		llWX = findViewById(R.id.ll_share_wx);
		llWXCircle = findViewById(R.id.ll_share_wx_circle);
		llQQ = findViewById(R.id.ll_share_qq);
		llWebOpen = findViewById(R.id.ll_web_open);
		tvCancel = findViewById(R.id.tv_cancel);
	}

	private void initListener() {
		// tv_cancel matches none of the id branches, so clicking it only dismisses.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// mCallBack is read on every click, so a callback set after the dialog is shown
				// still takes effect.
				if (mCallBack == null) {
					return;
				}
				int id = v.getId();
				if (id == R.id.ll_share_wx) {
					mCallBack.onWXShare();
				} else if (id == R.id.ll_share_wx_circle) {
					mCallBack.onWXCircleShare();
				} else if (id == R.id.ll_share_qq) {
					mCallBack.onQQShare();
				} else if (id == R.id.ll_web_open) {
					mCallBack.onWebOpen();
				}
			}
		};
		llWX.setOnClickListener(listener);
		llWXCircle.setOnClickListener(listener);
		llQQ.setOnClickListener(listener);
		llWebOpen.setOnClickListener(listener);
		tvCancel.setOnClickListener(listener);
	}

	public void setShareCallBack(OnShareCallBack callBack) {
		this.mCallBack = callBack;
	}

	public interface OnShareCallBack {
		/** 分享给微信好友 */
		public void onWXShare();

		/** 分享到微信朋友圈 */
		public void onWXCircleShare();

		/** 分享给QQ好友 */
		public void onQQShare();

		/** 在浏览器中打开 */
		public void onWebOpen();
	}
}
