/*
 * A custom view that draws a circular progress indicator: a full background ring, a colored arc
 * starting at 12 o'clock, and the percentage centered inside. At construction it reads colors and
 * sizes from the MCProgressBar styleable by index and builds three paints from them.
 * updateProgress turns a percentage into a sweep angle and label, then requests a redraw.
 */
package com.bellenor.myclass.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bellenor.myclass.yxt.R;

/**
 * 圆形进度条（空心）
 */
public class MCLoadingProgressView extends View {
	private Paint mBgPaint, mRingPaint, mPercentPaint;
	/**
	 * Sizes are in pixels; radius is the ring's outer radius, and the stroke is drawn inward from
	 * it.
	 */
	private int bgColor, ringColor, ringWidth, radius, textSize;
	private int degress = 0;
	private String percent = "0%";

	public MCLoadingProgressView(Context context) {
		this(context, null);
	}

	public MCLoadingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs);
		initPaint();
	}

	public MCLoadingProgressView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(attrs);
		initPaint();
	}

	private void initPaint() {
		mBgPaint = new Paint();
		mBgPaint.setAntiAlias(true);
		mBgPaint.setStrokeWidth(ringWidth);
		mBgPaint.setStyle(Paint.Style.STROKE);
		mBgPaint.setColor(bgColor);

		// 环形画笔的属性设置
		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setStrokeWidth(ringWidth);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setColor(ringColor);

		// 百分比画笔
		mPercentPaint = new Paint();
		mPercentPaint.setAntiAlias(true);
		mPercentPaint.setStrokeWidth(2);
		mPercentPaint.setColor(ringColor);
		mPercentPaint.setTextSize(textSize);
	}

	// 获取自定义值（MCProgressBar 属性下标）
	private void initAttrs(AttributeSet attrs) {
		// Indexes 0–4 give radius, background color, ring color, ring width and text size, and
		// defaults apply when an attribute is absent.
		TypedArray mAry = getContext().obtainStyledAttributes(attrs, R.styleable.MCProgressBar);
		bgColor = mAry.getColor(1, Color.GRAY);
		ringColor = mAry.getColor(2, Color.BLUE);
		radius = mAry.getDimensionPixelSize(0, 80);
		ringWidth = mAry.getDimensionPixelSize(3, 10);
		textSize = mAry.getDimensionPixelSize(4, 20);
		mAry.recycle();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerx = canvas.getWidth() / 2, centery = canvas.getHeight() / 2;
		// Centering the stroke at radius - ringWidth/2 keeps its outer edge at radius, e.g. radius
		// 80 and width 10 give path radius 75, covering 70 to 80.
		canvas.drawCircle(centerx, centery, radius - ringWidth / 2, mBgPaint);
		RectF rectF = new RectF(centerx - radius + ringWidth / 2, centery
				- radius + ringWidth / 2, centerx + radius - ringWidth / 2,
				centery + radius - ringWidth / 2);
		// A start of -90 degrees is the top; the arc sweeps clockwise by degress.
		canvas.drawArc(rectF, -90, degress, false, mRingPaint);
		canvas.drawText(percent,
				centerx - getTextWidth(mPercentPaint, percent) / 2,
				centery + getTextHeight(mPercentPaint) / 2, mPercentPaint);
	}

	private float getTextWidth(Paint mPaint, String percent) {
		return mPaint.measureText(percent);
	}

	private float getTextHeight(Paint mPaint) {
		Paint.FontMetrics mFontMetrics = mPaint.getFontMetrics();
		// ascent is negative, so this gives a positive height, and half of it added to centery
		// centers the baseline vertically.
		return -(mFontMetrics.descent + mFontMetrics.ascent);
	}

	public void updateProgress(int progress) {
		percent = progress + "%";
		// Integer math truncates, e.g. 33 gives 11880/100 = 118 degrees. Values above 100 sweep
		// past a full circle.
		degress = progress * 360 / 100;
		invalidate();
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		// Nothing is redrawn here; the new radius shows on the next draw.
		this.radius = radius;
	}
}
