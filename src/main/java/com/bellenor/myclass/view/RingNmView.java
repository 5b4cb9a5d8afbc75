/*
 * Draws a ring with a filled inner disc and optional centred text, all sized from the view's
 * width. Colours, thickness and text size come from layout attributes in init, or stay at the
 * field defaults with the one-argument constructor. initPaint then builds the three paints once
 * from those values. onDraw reads the paints and centerText, and setText replaces the text and
 * asks for a redraw.
 */
package com.bellenor.myclass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bellenor.myclass.yxt.R;

public class RingNmView extends View {

	/**
	 * 圆环文字大小
	 */
	private int ringTextSize = 20;

	/**
	 * 圆环的厚度
	 */
	private int ringThick = 10;

	/**
	 * 圆环的背景颜色
	 */
	private int ringColor = 0xFF0000FF;
	
	/**
	 * 圆环中文字的背景颜色
	 */
	private int innerRingColor = 0xFFFFFF00;
	
	
	/**
	 * 中心文字的颜色
	 */
	private int centerTextColor = 0xFFFFFF00;
	

	/**
	 * 中心文字
	 */
	private String centerText = "";

	/**
	 * Ring stroke paint; its width and colour are fixed from ringThick and ringColor at the moment
	 * initPaint runs.
	 */
	private Paint mPaint;
	
	private Paint mFlPaint;
	
	private Paint mTextPaint;
	
	
	public RingNmView(Context context) {
		super(context);
		initPaint();
	}

	public RingNmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RingNmView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Reads indices 0 to 5 of the RingNmView styleable and keeps the field defaults for absent
	 * dimensions and colours. centerText becomes null when index 5 is absent, and onDraw treats
	 * that as no text.
	 */
	private void init(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.RingNmView);
		ringTextSize = array.getDimensionPixelSize(0, ringTextSize);
		ringThick = array.getDimensionPixelSize(1, ringThick);
		ringColor = array.getColor(2, ringColor);
		centerTextColor = array.getColor(3, centerTextColor);
		innerRingColor = array.getColor(4, innerRingColor);
		centerText = array.getString(5);
		array.recycle();
		initPaint();
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(ringThick);// 画笔宽度
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(ringColor);
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(ringTextSize);
		mTextPaint.setStrokeWidth(2);
		mTextPaint.setColor(centerTextColor);
		mFlPaint = new Paint();
		mFlPaint.setAntiAlias(true);
		mFlPaint.setStrokeWidth(ringThick);// 画笔宽度
		mFlPaint.setStyle(Paint.Style.FILL);
		mFlPaint.setColor(innerRingColor);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		// The stroke is centred on the radius. With width 100 and ringThick 10 the radius is 45,
		// so the ring spans 40 to 50 and its outer edge touches the view edge; the fill below then
		// has radius 35. Height is not read.
		int circleRadius = width / 2 - ringThick / 2;
		// 画圆环背景
		canvas.drawCircle(width / 2, width / 2, circleRadius, mPaint);//圆环的厚度:ringThick
		// 画内圆填充
		canvas.drawCircle(width / 2, width / 2, circleRadius - ringThick, mFlPaint);
		// 画中心文字
		if (!TextUtils.isEmpty(centerText))
			canvas.drawText(centerText, this.getTextX(width / 2, centerText, mTextPaint),
					this.getTextY(width / 2, mTextPaint), mTextPaint);
	}

	public void setText(String text) {
		centerText = text;
		invalidate();// call onDraw method .
	}

	private float getTextX(int x, String text, Paint mPaint) {

		return x- mPaint.measureText(text) / 2;
	}

	private float getTextY(float y, Paint mPaint) {
		Paint.FontMetrics mFm = mPaint.getFontMetrics();
		// Moves the baseline down so the glyphs sit around y. With ascent -18.6 and descent 4.9,
		// ceil(13.7) is 14, adding 2 gives 16, and integer halving adds 8.
		return y+ ((int) Math.ceil(-mFm.ascent - mFm.descent) + 2) / 2;
	}
}
