/*
 * Draws a three-row wheel on the canvas and turns touches into value steps. Drags and flings feed
 * pixel distances to scrollWheelBy, which keeps mScrollOffset within half a row and steps the
 * value through changeValueBy, the only place that calls the listener. computeScroll drives the
 * fling Scroller first and then the adjust Scroller that snapToRow uses to settle on a whole row.
 * valueAt supplies neighbours, wrapping when the range exceeds three values.
 */
package com.bellenor.myclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.bellenor.myclass.yxt.R;

/**
 * Wheel number picker: shows the selected value between two divider lines with its neighbours
 * above and below. Drag or fling the wheel, or tap the row above / below, to change the value;
 * the wheel wraps around when the range holds more values than it shows.
 * <p>Attributes (R.styleable.NumberPicker): solidColor, selectionDivider,
 * selectionDividerHeight, selectionDividersDistance (the height of the selected row),
 * internalMinHeight / internalMaxHeight / internalMinWidth / internalMaxWidth (size bounds),
 * internalLayout (not used: the wheel is drawn, not inflated), virtualButtonPressedDrawable
 * (drawn over the row above / below while it is pressed).
 */
public class NumberPicker extends View {

	/** 显示的行数：选中行及上下各一行 */
	private static final int SELECTOR_WHEEL_ITEM_COUNT = 3;
	/**
	 * MIDDLE is 1, so rows 0, 1 and 2 are the row above, the selected row and the row below.
	 */
	private static final int MIDDLE = SELECTOR_WHEEL_ITEM_COUNT / 2;
	private static final int SNAP_DURATION = 300;
	private static final float WHEEL_ALPHA = 0.6f;

	private int mMinValue;
	private int mMaxValue;
	private int mValue;
	private String[] mDisplayedValues;
	private OnValueChangeListener mOnValueChangeListener;

	private final Paint mPaint;
	private int mTextColor = Color.BLACK;
	private int mWheelTextColor = Color.GRAY;

	private int mSolidColor;
	private Drawable mSelectionDivider;
	private int mSelectionDividerHeight;
	private int mSelectionDividersDistance;
	private int mMinHeight;
	private int mMaxHeight;
	private int mMinWidth;
	private int mMaxWidth;
	private Drawable mVirtualButtonPressedDrawable;

	/** 当前滚动偏移（像素，正为向下），绝对值不超过半行 */
	private int mScrollOffset;
	private final Scroller mFlingScroller;
	private final Scroller mAdjustScroller;
	/**
	 * Each Scroller animation starts at 0; subtracting this field from the new position gives the
	 * pixels to scroll in one frame.
	 */
	private int mPreviousScrollerY;
	private VelocityTracker mVelocityTracker;
	private float mLastDownY;
	private float mLastMotionY;
	private boolean mIsDragging;
	/**
	 * Holds the row index 0-2 under the finger for the pressed drawable, or -1 when no row is
	 * pressed.
	 */
	private int mPressedRow = -1;
	private final int mTouchSlop;
	private final int mMinimumFlingVelocity;
	private final int mMaximumFlingVelocity;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.numberPickerStyle);
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker, defStyle, 0);
		mSolidColor = a.getColor(R.styleable.NumberPicker_solidColor, 0);
		mSelectionDivider = a.getDrawable(R.styleable.NumberPicker_selectionDivider);
		mSelectionDividerHeight = a.getDimensionPixelSize(R.styleable.NumberPicker_selectionDividerHeight,
				dp(2));
		// The defaults are 2 dp divider lines and a 48 dp selected row. A -1 height or maximum
		// width means no bound, because onMeasure applies them only when they are above 0.
		mSelectionDividersDistance = a.getDimensionPixelSize(R.styleable.NumberPicker_selectionDividersDistance,
				dp(48));
		mMinHeight = a.getDimensionPixelSize(R.styleable.NumberPicker_internalMinHeight, -1);
		mMaxHeight = a.getDimensionPixelSize(R.styleable.NumberPicker_internalMaxHeight, -1);
		mMinWidth = a.getDimensionPixelSize(R.styleable.NumberPicker_internalMinWidth, dp(64));
		mMaxWidth = a.getDimensionPixelSize(R.styleable.NumberPicker_internalMaxWidth, -1);
		mVirtualButtonPressedDrawable = a.getDrawable(R.styleable.NumberPicker_virtualButtonPressedDrawable);
		a.recycle();
		if (mSelectionDivider == null) {
			mSelectionDivider = new ColorDrawable(0xff33b5e5);
		}

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));

		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 8;
		mFlingScroller = new Scroller(context, null, true);
		mAdjustScroller = new Scroller(context, new DecelerateInterpolator(2.5f));
		setClickable(true);
	}

	private int dp(float value) {
		// Rounds to the nearest pixel: 48 dp at density 1.5 gives 72.5, stored as 72, and 2 dp at
		// density 0.75 gives 1.5 + 0.5 = 2.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public int getMinValue() {
		return mMinValue;
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		// Raising the minimum drags the maximum and the value up with it, and setMaxValue mirrors
		// this downward; neither calls the listener.
		if (mMaxValue < minValue) {
			mMaxValue = minValue;
		}
		if (mValue < minValue) {
			mValue = minValue;
		}
		invalidate();
	}

	public int getMaxValue() {
		return mMaxValue;
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		if (mMinValue > maxValue) {
			mMinValue = maxValue;
		}
		if (mValue > maxValue) {
			mValue = maxValue;
		}
		invalidate();
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * 设置当前值（超出范围时取最近的边界），不回调监听器
	 */
	public void setValue(int value) {
		mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
		invalidate();
	}

	public String[] getDisplayedValues() {
		return mDisplayedValues;
	}

	/**
	 * 设置各值显示的文字：第 i 项对应 minValue + i
	 */
	public void setDisplayedValues(String[] displayedValues) {
		mDisplayedValues = displayedValues;
		// Layout is requested because onMeasure sizes the width from the widest displayed string.
		requestLayout();
		invalidate();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mOnValueChangeListener = listener;
	}

	/**
	 * 选中行文字颜色
	 */
	public void setTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	/**
	 * 上下两行（未选中）文字颜色
	 */
	public void setWheelTextColor(int color) {
		mWheelTextColor = color;
		invalidate();
	}

	@Override
	public int getSolidColor() {
		return mSolidColor;
	}

	/** 值的个数多于显示行数时循环滚动 */
	private boolean isWrap() {
		// More than three values wrap: months 0-11 give 12 and wrap, while a range of three or
		// fewer stops at its ends.
		return mMaxValue - mMinValue + 1 > SELECTOR_WHEEL_ITEM_COUNT;
	}

	private int getRowHeight() {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The content height is split in three and never drops below 1, since touch handling
		// divides by it.
		return Math.max(1, h / SELECTOR_WHEEL_ITEM_COUNT);
	}

	/** 与当前值相隔 offset 的值，不循环且越界时返回 Integer.MIN_VALUE */
	private int valueAt(int offset) {
		int v = mValue + offset;
		if (isWrap()) {
			int range = mMaxValue - mMinValue + 1;
			// Adding range before the second modulo corrects Java's negative remainder: with 0-11
			// and value 0, offset -1 gives ((-1 % 12) + 12) % 12 = 11.
			v = ((v - mMinValue) % range + range) % range + mMinValue;
		} else if (v < mMinValue || v > mMaxValue) {
			return Integer.MIN_VALUE;
		}
		return v;
	}

	private String formatValue(int value) {
		if (mDisplayedValues != null) {
			int index = value - mMinValue;
			if (index >= 0 && index < mDisplayedValues.length) {
				return mDisplayedValues[index];
			}
		}
		return String.valueOf(value);
	}

	/** 改变当前值并回调监听器 */
	private void changeValueBy(int delta) {
		int oldVal = mValue;
		int newVal = valueAt(delta);
		if (newVal == Integer.MIN_VALUE || newVal == oldVal) {
			return;
		}
		mValue = newVal;
		if (mOnValueChangeListener != null) {
			mOnValueChangeListener.onValueChange(this, oldVal, newVal);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textWidth = 0;
		if (mDisplayedValues != null) {
			for (String s : mDisplayedValues) {
				textWidth = Math.max(textWidth, (int) mPaint.measureText(s == null ? "" : s));
			}
		} else {
			// Without display strings the width is measured on the largest magnitude plus one
			// extra digit, so a 1900-2100 range measures "21000".
			textWidth = (int) mPaint.measureText(String.valueOf(Math.max(Math.abs(mMaxValue), Math.abs(mMinValue))) + "0");
		}
		int width = Math.max(mMinWidth, textWidth + dp(16)) + getPaddingLeft() + getPaddingRight();
		if (mMaxWidth > 0) {
			width = Math.min(width, mMaxWidth);
		}
		// The height is three selected-row heights plus padding, such as 3 × 48 dp = 144 dp, then
		// bounded by a positive minimum and maximum; resolveSize lets the parent's spec decide the
		// final size.
		int height = mSelectionDividersDistance * SELECTOR_WHEEL_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
		if (mMinHeight > 0) {
			height = Math.max(height, mMinHeight);
		}
		if (mMaxHeight > 0) {
			height = Math.min(height, mMaxHeight);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int rowHeight = getRowHeight();
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		int top = getPaddingTop();
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Ascent is negative, so this moves the baseline down by half the text height and centres
		// the glyphs on centerY.
		float textOffset = -(fm.ascent + fm.descent) / 2f;

		if (mVirtualButtonPressedDrawable != null && mPressedRow >= 0 && mPressedRow != MIDDLE) {
			mVirtualButtonPressedDrawable.setBounds(0, top + mPressedRow * rowHeight, getWidth(),
					top + (mPressedRow + 1) * rowHeight);
			mVirtualButtonPressedDrawable.draw(canvas);
		}

		// 多画上下各一行，滚动时不会露出空白
		for (int i = -MIDDLE - 1; i <= MIDDLE + 1; i++) {
			// Offsets -2 to 2 are drawn; at a non-wrapping end the missing neighbours are skipped.
			int v = valueAt(i);
			if (v == Integer.MIN_VALUE) {
				continue;
			}
			// Row i sits in slot MIDDLE + i, shifted by the scroll offset; rows -2 and 2 lie
			// outside the view and show only while scrolling.
			float centerY = top + (MIDDLE + i) * rowHeight + rowHeight / 2f + mScrollOffset;
			boolean selected = i == 0 && Math.abs(mScrollOffset) < rowHeight / 2;
			if (selected) {
				mPaint.setColor(mTextColor);
			} else {
				int c = mWheelTextColor;
				mPaint.setColor(Color.argb((int) (Color.alpha(c) * WHEEL_ALPHA), Color.red(c), Color.green(c),
						Color.blue(c)));
			}
			canvas.drawText(formatValue(v), x, centerY + textOffset, mPaint);
		}

		// 选中行上下两条分隔线
		int dividerTop = top + MIDDLE * rowHeight;
		// The dividers are centred on the two borders of the middle row, each as thick as
		// mSelectionDividerHeight.
		int dividerBottom = dividerTop + rowHeight;
		mSelectionDivider.setBounds(0, dividerTop - mSelectionDividerHeight / 2, getWidth(),
				dividerTop - mSelectionDividerHeight / 2 + mSelectionDividerHeight);
		mSelectionDivider.draw(canvas);
		mSelectionDivider.setBounds(0, dividerBottom - mSelectionDividerHeight / 2, getWidth(),
				dividerBottom - mSelectionDividerHeight / 2 + mSelectionDividerHeight);
		mSelectionDivider.draw(canvas);
	}

	/** 滚动 dy 像素，每过半行换一个值 */
	private void scrollWheelBy(int dy) {
		int rowHeight = getRowHeight();
		mScrollOffset += dy;
		// A positive offset means the wheel moved down, which brings smaller values to the centre.
		// With a 72 px row, offset 0 plus dy 50 passes 36, so the value drops by one and the
		// offset becomes 50 - 72 = -22. The loops handle flings that cross several rows in one
		// frame.
		while (mScrollOffset > rowHeight / 2) {
			// At a non-wrapping end the offset is held at half a row and any running fling stops.
			if (valueAt(-1) == Integer.MIN_VALUE) {
				mScrollOffset = rowHeight / 2;
				mFlingScroller.forceFinished(true);
				break;
			}
			changeValueBy(-1);
			mScrollOffset -= rowHeight;
		}
		while (mScrollOffset < -rowHeight / 2) {
			if (valueAt(1) == Integer.MIN_VALUE) {
				mScrollOffset = -rowHeight / 2;
				mFlingScroller.forceFinished(true);
				break;
			}
			changeValueBy(1);
			mScrollOffset += rowHeight;
		}
		invalidate();
	}

	/** 回到整行位置 */
	private void snapToRow() {
		if (mScrollOffset != 0) {
			mPreviousScrollerY = 0;
			// Animates from 0 to -mScrollOffset, and computeScroll applies the deltas until the
			// offset is back at 0.
			mAdjustScroller.startScroll(0, 0, 0, -mScrollOffset, SNAP_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// The fling runs first; when it ends, snapToRow starts the adjust Scroller, and the end of
		// that animation needs no further snap.
		Scroller scroller = !mFlingScroller.isFinished() ? mFlingScroller : mAdjustScroller;
		if (scroller.isFinished()) {
			return;
		}
		scroller.computeScrollOffset();
		int currentY = scroller.getCurrY();
		scrollWheelBy(currentY - mPreviousScrollerY);
		mPreviousScrollerY = currentY;
		if (scroller.isFinished()) {
			if (scroller == mFlingScroller) {
				snapToRow();
			}
		} else {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mFlingScroller.forceFinished(true);
			mAdjustScroller.forceFinished(true);
			mLastDownY = mLastMotionY = event.getY();
			mIsDragging = false;
			// The pressed row comes from the touch position: with 72 px rows and no padding, y =
			// 150 gives row 2, the row below.
			mPressedRow = (int) ((event.getY() - getPaddingTop()) / getRowHeight());
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// Dragging starts only past the touch slop; the first step then covers the whole
			// distance from the down point, because mLastMotionY still holds that point.
			if (!mIsDragging && Math.abs(y - mLastDownY) > mTouchSlop) {
				mIsDragging = true;
				mPressedRow = -1;
			}
			if (mIsDragging) {
				scrollWheelBy((int) (y - mLastMotionY));
				mLastMotionY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsDragging) {
				// Velocity is in pixels per second, capped at mMaximumFlingVelocity; the fling
				// bounds are unlimited because scrollWheelBy stops at the ends itself.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinimumFlingVelocity) {
					mPreviousScrollerY = 0;
					mFlingScroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
					invalidate();
				} else {
					snapToRow();
				}
			} else if (mScrollOffset != 0) {
				snapToRow();
			} else {
				// 点上面一行减一，点下面一行加一
				int row = (int) ((event.getY() - getPaddingTop()) / getRowHeight());
				// Tapping the row above steps down by one and the row below steps up by one; the
				// middle row changes nothing.
				if (row < MIDDLE) {
					changeValueBy(-1);
				} else if (row > MIDDLE) {
					changeValueBy(1);
				}
				performClick();
			}
			mPressedRow = -1;
			releaseVelocityTracker();
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPressedRow = -1;
			releaseVelocityTracker();
			snapToRow();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 值改变的回调
	 */
	public interface OnValueChangeListener {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}
}
