/*
 * Builds and shows a loading dialog that the back key cannot close, using the loading_dialog
 * layout with the message placed in its tipTextView. The two static show overloads take the
 * message either as a string or as a string resource id. Both return an MCPercentDialog instance,
 * not this class. The constructors only pass their arguments through to ProgressDialog.
 */
package com.bellenor.myclass.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenor.myclass.yxt.R;

public class MCProgressDialog extends ProgressDialog{
	
	public MCProgressDialog(Context context) {
		super(context);
	}

	public MCProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MCPercentDialog show(Context context,String title,
			String message) {
		// 布局
		View v = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		// 布局中的ImageView
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// 加载动画
		AnimationDrawable animationDrawable = (AnimationDrawable) spaceshipImage
				.getDrawable();
		// The img view's drawable must be an AnimationDrawable, or the cast above throws
		// ClassCastException; starting it here makes the image animate from the moment the dialog
		// appears.
		animationDrawable.start();

		// 提示文字
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(message);
		// 创建自定义样式dialog
		MCPercentDialog mProgressDialog = new MCPercentDialog(context,R.style.Dialog);
		mProgressDialog.show();
		mProgressDialog.setCancelable(false);// 设置返回键无效
		// Dialog.show() runs the dialog's creation step on first show, so content set here is
		// applied after that step and fills the window through MATCH_PARENT on both axes.
		mProgressDialog.setContentView(layout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return mProgressDialog;

	}
	
	/**
	 * Works like the string overload but resolves msgId through the context's resources and uses
	 * MCPercentDialog's one-argument constructor instead of R.style.Dialog. It leaves the image's
	 * animation alone and turns off cancelling before show() rather than after.
	 */
	public static MCPercentDialog show(Context context, String title,
			int msgId) {
		// 布局
		View v = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		// 提示文字
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(context.getResources().getString(msgId));
		// 创建自定义样式dialog
		MCPercentDialog mProgressDialog = new MCPercentDialog(context);
		mProgressDialog.setCancelable(false);// 设置返回键无效
		mProgressDialog.show();
		mProgressDialog.setContentView(layout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return mProgressDialog;
	}

}
