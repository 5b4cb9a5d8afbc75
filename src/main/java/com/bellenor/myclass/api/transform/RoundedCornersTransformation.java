package com.bellenor.myclass.api.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that clips the source to a rectangle with rounded corners. The output
 * keeps the source size; the rectangle is inset by margin pixels on every side and the corners
 * have the given radius in pixels (0 gives square corners).
 */
public class RoundedCornersTransformation extends BitmapTransformation {

	private int radius;
	private int margin;

	public RoundedCornersTransformation(Context context, int radius, int margin) {
		super(context);
		this.radius = radius;
		this.margin = margin;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int width = toTransform.getWidth();
		int height = toTransform.getHeight();

		Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		RectF rect = new RectF(margin, margin, width - margin, height - margin);
		canvas.drawRoundRect(rect, radius, radius, paint);
		return bitmap;
	}

	@Override
	public String getId() {
		return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ")";
	}
}
