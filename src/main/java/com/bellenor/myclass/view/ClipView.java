/*
 * Draws a crop-window overlay: a centred square whose side is rate times the view height. The area
 * around the square is darkened by four rectangles, and the square is outlined by four lines. rate
 * is 0.4 after construction and can be read or replaced through the getter and setter; onDraw
 * reads it on every pass.
 */
package com.bellenor.myclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

    private Paint paint;
	private Paint paintLine;
	private float rate = 1f / 3f;
	public ClipView(Context context) {
		super(context);
		initPaints();
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setColor(0xaa000000);

		paintLine = new Paint();
        paintLine.setColor(0xffffffff);
        
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        
        // This overrides the 1/3 field initializer, so every constructor leaves rate at 0.4.
        rate = 0.4f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		
		//上 左 右 下
		canvas.drawRect(0, 0, width, height * (1 - rate)/2, paint);
		// Square edges sit at x = (width ∓ height·rate)/2 and y = height(1 ∓ rate)/2. For
		// 1080×1000 at 0.4 that gives x 340 to 740 and y 300 to 700. So the top band covers y 0 to
		// 300, the side bands cover y 300 to 700, and the bottom band covers y 700 to 1000.
		canvas.drawRect(0, height * (1 - rate)/2, (width - height * rate) / 2, height * (rate + 1) / 2, paint);
		canvas.drawRect((width + height * rate) / 2, height * (1 - rate)/2, width, height * (rate + 1) / 2, paint);
		canvas.drawRect(0, height * (rate + 1)/2, width, height, paint);
		
		//画边框
		//上
		canvas.drawLine((width - height * rate) / 2, height * (1 - rate)/2, (width + height * rate) / 2, height * (1 - rate)/2, paintLine);
		//左
		canvas.drawLine((width - height * rate) / 2, height * (1 - rate)/2, (width - height * rate) / 2, height * (rate + 1) / 2, paintLine);
		//右
		canvas.drawLine((width + height * rate) / 2, height * (1 - rate)/2, (width + height * rate) / 2, height * (rate + 1) / 2, paintLine);
		//下
		canvas.drawLine((width - height * rate) / 2, height * (rate + 1)/2, (width + height * rate) / 2, height * (rate + 1)/2, paintLine);

	}

	@Override
	public String toString() {
		return "ClipView [rate=" + rate + "]";
	}

	public float getRate() {
		return rate;
	}

	/**
	 * A new rate is used on the next onDraw; the setter itself does not request a redraw.
	 */
	public void setRate(float rate) {
		this.rate = rate;
	}

}
