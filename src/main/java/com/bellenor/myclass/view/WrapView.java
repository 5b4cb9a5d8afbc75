/*
 * A ViewGroup that flows its children left to right and starts a new line when the next child
 * would pass the right edge. addView applies the configured background and padding to each child
 * as it is added. onMeasure walks the visible children to add up line heights and find the widest
 * line; onLayout repeats the same walk to place them, so the wrapping rules in the two must stay
 * the same. GONE children are skipped in both passes.
 */
package com.bellenor.myclass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bellenor.myclass.yxt.R;

/**
 * Flow layout: children are laid out left to right and wrap to a new line when the next one does
 * not fit. Used to list receivers' and classrooms' names.
 * <p>Attributes (R.styleable.WrapView): itemBackground and paddingHorizontal / paddingVertical
 * are applied to every child added; itemMargin is the gap between two children and between two
 * lines; sideMargin is kept free at the left and right edges.
 */
public class WrapView extends ViewGroup {

	/** 子控件背景，0为不设置 */
	private int itemBackground;
	/** 子控件水平、竖直内边距，小于0为不设置 */
	private int itemPaddingHorizontal = -1;
	/**
	 * -1 means unset, which the attribute lookups also use as their default.
	 */
	private int itemPaddingVertical = -1;
	/** 子控件之间、行与行之间的间距 */
	protected int itemMargin;
	/** 左右两边留出的距离 */
	protected int sideMargin;

	public WrapView(Context context) {
		super(context);
	}

	public WrapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WrapView, defStyle, 0);
		itemBackground = a.getResourceId(R.styleable.WrapView_itemBackground, 0);
		itemPaddingHorizontal = a.getDimensionPixelSize(R.styleable.WrapView_paddingHorizontal, -1);
		itemPaddingVertical = a.getDimensionPixelSize(R.styleable.WrapView_paddingVertical, -1);
		itemMargin = a.getDimensionPixelSize(R.styleable.WrapView_itemMargin, 0);
		sideMargin = a.getDimensionPixelSize(R.styleable.WrapView_sideMargin, 0);
		a.recycle();
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		if (itemBackground != 0) {
			child.setBackgroundResource(itemBackground);
		}
		// If either padding is set, the unset one becomes 0 and replaces the child's own padding
		// on that axis. For example, paddingHorizontal 8px alone gives padding (8, 0, 8, 0). If
		// neither is set, the child keeps its padding.
		if (itemPaddingHorizontal >= 0 || itemPaddingVertical >= 0) {
			int h = itemPaddingHorizontal >= 0 ? itemPaddingHorizontal : 0;
			int v = itemPaddingVertical >= 0 ? itemPaddingVertical : 0;
			child.setPadding(h, v, h, v);
		}
		super.addView(child, index, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int left = getPaddingLeft() + sideMargin;
		int right = getPaddingRight() + sideMargin;
		// 可用宽度，UNSPECIFIED 时不换行
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - left - right;

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		boolean firstLine = true;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// A child wider than a whole line is counted at the line width, so it takes a line
			// alone instead of widening the group. max(0, …) guards against padding larger than
			// the width.
			int cw = Math.min(child.getMeasuredWidth(), Math.max(0, maxLineWidth));
			int ch = child.getMeasuredHeight();
			// The lineWidth > 0 check means the first child of a line never wraps, even when it
			// does not fit.
			if (lineWidth > 0 && lineWidth + itemMargin + cw > maxLineWidth) {
				// 换行
				height += (firstLine ? 0 : itemMargin) + lineHeight;
				firstLine = false;
				usedWidth = Math.max(usedWidth, lineWidth);
				lineWidth = 0;
				lineHeight = 0;
			}
			// For example, with maxLineWidth 200, itemMargin 10 and widths 80, 80 and 50: the line
			// grows to 80, then 170; 170+10+50=230 exceeds 200, so the third child starts a new
			// line.
			lineWidth += (lineWidth > 0 ? itemMargin : 0) + cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		// The last line is only closed here, after the loop. With no visible children the content
		// height stays 0.
		if (lineWidth > 0) {
			height += (firstLine ? 0 : itemMargin) + lineHeight;
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// EXACTLY keeps the given width; otherwise resolveSize takes the widest line plus margins,
		// capped by an AT_MOST limit.
		int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize
				: resolveSize(usedWidth + left + right, widthMeasureSpec);
		int measuredHeight = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft() + sideMargin;
		int maxRight = r - l - getPaddingRight() - sideMargin;
		int x = left;
		int y = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = Math.min(child.getMeasuredWidth(), Math.max(0, maxRight - left));
			int ch = child.getMeasuredHeight();
			// x already includes the margin after the previous child, so x + cw > maxRight is the
			// same test as lineWidth + itemMargin + cw > maxLineWidth in onMeasure.
			if (x > left && x + cw > maxRight) {
				x = left;
				y += lineHeight + itemMargin;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + itemMargin;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params get WRAP_CONTENT in both directions.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
