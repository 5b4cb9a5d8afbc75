/*
 * A non-cancelable loading dialog showing a number and a message. The static show factories
 * inflate the layout, fill both texts, create and show the dialog, and only then set the content
 * view. The instance setters look their views up by id in that content, so they work only on
 * dialogs returned by a factory.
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

/**
 * 加载中Dialog
 */

public class MCNumProgressDialog extends ProgressDialog {

	public MCNumProgressDialog(Context context) {
		super(context);
	}

	public MCNumProgressDialog(Context context, int themeStyle) {
		super(context, themeStyle);
	}

	public static MCNumProgressDialog show(Context mContext, String num, String message) {
		
		// Inflated without a parent; explicit layout params are supplied when the content is set.
		View v = LayoutInflater.from(mContext).inflate(R.layout.loading_num_dialog,
				null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		AnimationDrawable animationDrawable = (AnimationDrawable) spaceshipImage
				.getDrawable();
		// The image's drawable must be an AnimationDrawable, otherwise the cast fails before any
		// dialog is created.
		animationDrawable.start();
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		TextView tvNum = (TextView) v.findViewById(R.id.tv_num);
		tvNum.setText(num);
		tipTextView.setText(message);
		MCNumProgressDialog mProgressDialog = new MCNumProgressDialog(mContext,
				R.style.loading_dialog);
		mProgressDialog.setCancelable(false);
		// The dialog is shown before its content is set, so the custom layout replaces the
		// ProgressDialog's own content.
		mProgressDialog.show();
		mProgressDialog.setContentView(layout,
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));
		return mProgressDialog;
	}

	/**
	 * Differs from the other factory: the message comes from a string resource, the Dialog style
	 * is used, and the image animation is not started.
	 */
	public static MCNumProgressDialog show(Context mContext, String num, int msgResId) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.loading_num_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		TextView tvNum = (TextView) v.findViewById(R.id.tv_num);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tvNum.setText(num);
		tipTextView.setText(mContext.getResources().getString(msgResId));

		MCNumProgressDialog mProgressDialog = new MCNumProgressDialog(mContext, R.style.Dialog);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mProgressDialog.setContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		return mProgressDialog;
	}

	public void setNum(String num) {
		TextView tvNum = (TextView) findViewById(R.id.tv_num);
		// Makes the number visible again, undoing hideNumTextView.
		tvNum.setVisibility(View.VISIBLE);
		tvNum.setText(num);
	}
	
	public void hideNumTextView() {
		TextView tvNum = (TextView) findViewById(R.id.tv_num);
		// INVISIBLE keeps the view's space, so the message does not shift when the number is
		// hidden.
		tvNum.setVisibility(View.INVISIBLE);
	}

	public void setMessage(String message) {
		TextView tipTextView = (TextView) findViewById(R.id.tipTextView);
		tipTextView.setText(message);
	}

	public void setMessage(int messageId) {
		TextView tipTextView = (TextView) findViewById(R.id.tipTextView);
		// Takes a string resource id rather than literal text.
		tipTextView.setText(messageId);
	}
}
