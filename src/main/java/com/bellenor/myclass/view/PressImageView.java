/*
 * An image view that treats its area as a circle centred on the view and reports press changes and
 * clicks through a listener. Down and move events compare the touch point with that circle and
 * flip isPressed when it crosses the edge, while up or cancel clear a held press; only an up that
 * ends a held press also reports a click. All touch events are consumed.
 */
package com.bellenor.myclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PressImageView extends ImageView {
	boolean isPressed = false;
	OnPressedListener onPressedListener;

	public PressImageView(Context context) {
		super(context);
	}

	public PressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Centre and radius are all taken from the width, so the circle fits a square view, with a
		// radius of half the width.
		int halfX = getWidth() / 2;
		int halfY = getWidth() / 2;
		int halfRadius = getWidth() / 2;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			boolean overOval = isOverOval(halfX, halfY, event, halfRadius);
			chagePressedStatus(overOval);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			// Nothing is reported when the finger was already outside the circle, so a release
			// outside it is not a click.
			if (isPressed) {
				isPressed = !isPressed;
				if (onPressedListener != null) {
					onPressedListener.onPressStatusCallBack(isPressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (onPressedListener != null) {
						onPressedListener.onClickCallBack();
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			boolean overOval = isOverOval(halfX, halfY, event, halfRadius);
			chagePressedStatus(overOval);
		}
		return true;// 表示消耗掉事件--> 父控件的OnTouchListener和OnClickListener就不执行
	}

	/**
	 * The listener hears only real changes: a touch inside the circle sets isPressed to true,
	 * outside sets it false, and repeated moves on the same side send nothing.
	 */
	private void chagePressedStatus(boolean isOverOval) {
		if (isOverOval) {
			if (isPressed) {
				isPressed = !isPressed;
				if (onPressedListener != null) {
					onPressedListener.onPressStatusCallBack(isPressed);
				}
			}
		} else {
			if (!isPressed) {
				isPressed = !isPressed;
				if (onPressedListener != null) {
					onPressedListener.onPressStatusCallBack(isPressed);
				}
			}
		}
	}

	/**
	 * @return 触点是否在以(halfX, halfY)为圆心、halfRadis为半径的圆之外
	 */
	private boolean isOverOval(int halfX, int halfY, MotionEvent event,
			int halfRadis) {
		double disX = Math.abs(halfX - event.getX());
		double disY = Math.abs(halfY - event.getY());
		// Squared distances avoid a square root; for a 100 px view the centre is (50,50), and a
		// touch at (90,90) gives 3200 > 2500, which counts as outside.
		double tempRadis = disX * disX + disY * disY;
		double radis = halfRadis * halfRadis;
		if (tempRadis > radis) {
			return true;
		}
		return false;
	}

	public void setOnPressedListener(OnPressedListener onPressedListener) {
		this.onPressedListener = onPressedListener;
	}

	public static interface OnPressedListener {
		public void onPressStatusCallBack(boolean isNormal);

		public void onClickCallBack();
	}

}
