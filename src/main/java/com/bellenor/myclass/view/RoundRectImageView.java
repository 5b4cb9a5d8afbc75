/*
 * Shows an ImageView drawable clipped to a rounded rectangle, then strokes a rounded border over
 * it. onDraw rebuilds the clip path every frame from the corner fields and lets ImageView draw
 * inside that clip. It then draws the border with mColor and borderWidth.
 */
package com.bellenor.myclass.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundRectImageView extends ImageView {

	private int mColor = 0;
	private float radii = 8;
	private float radiiBottomLeft = radii;
	private float radiiTopLeft = radii;
	private float radiiTopRight = radii;
	private float radiiBottomRight = radii;
	private float borderWidth = 10;

	public RoundRectImageView(Context context) {
		super(context);
		initContext();
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext();
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContext();
	}

	private void initContext() {
		// Uses a software layer for this view, because clipPath with a path is not applied under
		// hardware acceleration before API level 18.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		if (radii != 0) {
			radiiTopLeft = radiiBottomLeft = radiiTopRight = radiiBottomRight = radii;
		}

		if (getDrawable() != null) {
			setImageDrawable(getDrawable());
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		float mx = w / 2.0f;
		float my = h / 2.0f;
		Path clipPath = new Path();
		RectF rect = new RectF(0, 0, (int) w, (int) h);
		// Vertical corner radius, scaled by h/w from radiiTopLeft. With radii 8, w 200 and h 100,
		// every vertical radius is 4 while each horizontal one stays 8.
		float topLeft = radiiTopLeft * 1.0f / w * h;
		float topRight = (radiiTopLeft) * 1.0f / w * h;
		float bottomRight = ((radiiTopLeft)) * 1.0f / w * h;
		float bottomLeft = (radiiTopLeft) * 1.0f / w * h;
		
		clipPath.addRoundRect(rect,
				new float[] { radiiTopLeft, topLeft, radiiTopRight,
						topRight, radiiBottomRight, bottomRight,
						radiiBottomLeft, bottomLeft },
				Path.Direction.CW);

		canvas.clipPath(clipPath);

		super.onDraw(canvas);
		Paint p = new Paint();
		p.setColor(mColor);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(borderWidth);
		// Drawn while the clip is still set, so only the inner half of the centred stroke shows.
		// Its corner radii are borderWidth, not the clip radii.
		canvas.drawRoundRect(rect, borderWidth, borderWidth, p);
	}
}
