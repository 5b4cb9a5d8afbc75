/*
 * Builds the circular image by drawing the source through a BitmapShader into a size×size
 * ARGB_8888 bitmap, taken from Glide's pool or newly created. One anti-aliased circle covers the
 * canvas, and the shader is shifted when the source is not square. The output size depends only on
 * the source; outWidth and outHeight are not used.
 */
package com.bellenor.myclass.api.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that centre-crops the source to a square (side = the shorter source side)
 * and clips it to a circle; outside the circle is transparent. Used for head portraits.
 */
public class CropCircleTransformation extends BitmapTransformation {

	public CropCircleTransformation(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// For example, a 300×200 source gives size 200, dx 50 and dy 0, so source columns 50 to
		// 249 fill the square.
		int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
		int dx = (toTransform.getWidth() - size) / 2;
		int dy = (toTransform.getHeight() - size) / 2;

		// A pooled bitmap is reused when one of this size and config is free; otherwise a new
		// bitmap is allocated.
		Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		if (dx != 0 || dy != 0) {
			// 居中裁剪：把原图中间的正方形移到画布原点
			Matrix matrix = new Matrix();
			matrix.setTranslate(-dx, -dy);
			shader.setLocalMatrix(matrix);
		}
		paint.setShader(shader);
		paint.setAntiAlias(true);

		// With size 200, r is 100, giving a circle centred at (100,100) that touches every edge.
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		return bitmap;
	}

	@Override
	public String getId() {
		// The id is fixed because the transformation has no parameters, and Glide folds it into
		// its cache keys.
		return "CropCircleTransformation()";
	}
}
