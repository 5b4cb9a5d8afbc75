/*
 * A non-cancelable loading dialog showing a percentage and a message. The static show factories
 * inflate the layout, fill both texts, create and show the dialog, and then set the content view.
 * The instance setters find their views by id in that content, so they are usable only on dialogs
 * returned by a factory.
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

public class MCPercentDialog extends ProgressDialog {

	public MCPercentDialog(Context context) {
		super(context);
	}

	public MCPercentDialog(Context context, int themeStyle) {
		super(context, themeStyle);
	}

	public static MCPercentDialog show(Context mContext, String num, String message) {
		
		View v = LayoutInflater.from(mContext).inflate(R.layout.loading_percent_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// The image's drawable must be an AnimationDrawable, or this cast fails before any dialog
		// exists.
		AnimationDrawable animationDrawable = (AnimationDrawable) spaceshipImage.getDrawable();
		animationDrawable.start();
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		TextView tvNum = (TextView) v.findViewById(R.id.tv_percent);
		// The factories do not append "%", so num is shown exactly as passed.
		tvNum.setText(num);
		tipTextView.setText(message);
		MCPercentDialog mProgressDialog = new MCPercentDialog(mContext, R.style.loading_dialog);
		mProgressDialog.setCancelable(false);
		// The dialog is shown first, and the content set afterwards replaces the ProgressDialog's
		// default views.
		mProgressDialog.show();
		mProgressDialog.setContentView(layout,
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));
		return mProgressDialog;
	}

	/**
	 * Uses a string resource message and the Dialog style, and does not start the image animation.
	 */
	public static MCPercentDialog show(Context mContext, String num, int msgResId) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.loading_percent_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		TextView tvNum = (TextView) v.findViewById(R.id.tv_percent);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tvNum.setText(num);
		tipTextView.setText(mContext.getResources().getString(msgResId));

		MCPercentDialog mProgressDialog = new MCPercentDialog(mContext, R.style.Dialog);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mProgressDialog.setContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return mProgressDialog;
	}

	public void setPercent(String percent) {
		TextView tvNum = (TextView) findViewById(R.id.tv_percent);
		tvNum.setVisibility(View.VISIBLE);
		// Appends the sign here, e.g. "45" becomes "45%", and also makes the view visible again
		// after hideNumTextView.
		tvNum.setText(percent + "%");
	}
	
	public void hideNumTextView() {
		TextView tvNum = (TextView) findViewById(R.id.tv_percent);
		// INVISIBLE rather than GONE, so the layout keeps the same size.
		tvNum.setVisibility(View.INVISIBLE);
	}

	public void setMessage(String message) {
		TextView tipTextView = (TextView) findViewById(R.id.tipTextView);
		tipTextView.setText(message);
	}

	public void setMessage(int messageId) {
		TextView tipTextView = (TextView) findViewById(R.id.tipTextView);
		// Resolves the text from a string resource id.
		tipTextView.setText(messageId);
	}
}
