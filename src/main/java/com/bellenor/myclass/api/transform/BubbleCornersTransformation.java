/*
 * Clips a Glide image into a speech-bubble shape: a rounded rectangle with a triangular pointer on
 * its left or right edge. transform() first calls setupShader. That call copies the source size
 * into the width and height fields, rebuilds the shared Path for the chosen side, and wraps the
 * path in a ShapeDrawable whose paint fills it with a BitmapShader of the source. transform() then
 * draws that drawable onto an ARGB_8888 bitmap of the same size. The path, paint, drawable and
 * size fields are all overwritten on every call.
 */
package com.bellenor.myclass.api.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BubbleCornersTransformation extends BitmapTransformation {


	/**
	 * Built by setupShader on each transform; transform only draws it when it is non-null.
	 */
	private ShapeDrawable mShaperDrawable;
	private Path path;
	private Paint paint;
	/**
	 * Source size copied by setupShader and read by both path builders; transform declares locals
	 * of the same names that shadow these.
	 */
	private int width;
	private int height;

	/**
	 * Horizontal depth of the pointer triangle; the rounded body is inset by this amount on the
	 * pointer side, while cornerHeight is the height of the triangle's base.
	 */
	private int cornerWidth = 20;
	private int cornerHeight = 20;
	private boolean isLeftDirection = false;
	private boolean isRightDirection = true;

	/**
	 * Corner radii of the rounded body; each arc is drawn in an oval twice these sizes, 20 by 20
	 * pixels with the defaults.
	 */
	private int ovalRadiusWidth = 10;
	private int ovalRadiusHeight = 10;

	/**
	 * Y coordinate of the pointer tip in pixels; with cornerHeight 20 the triangle's base spans y
	 * 40 to 60.
	 */
	private int cornerPosition = 50;

	/**
	 * true puts the pointer on the left and false puts it on the right, so the two flags always
	 * end up opposite.
	 */
	public BubbleCornersTransformation(Context context, boolean leftOrRight) {
		super(context);
		if(leftOrRight) {
			isLeftDirection = true;
			isRightDirection = false;
		} else {
			isLeftDirection = false;
			isRightDirection = true;
		}
	}

	@Override
	protected Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
		setupShader(toTransform);

		int width = toTransform.getWidth();
		int height = toTransform.getHeight();

		// The pool may return null, so a new bitmap is created instead; ARGB_8888 keeps an alpha
		// channel for the area outside the bubble.
		Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		if (mShaperDrawable != null) {
			mShaperDrawable.draw(canvas);
		}

		return bitmap;
	}

	private void setupShader(Bitmap bmSrc) {
		if (bmSrc != null) {
			width = bmSrc.getWidth();
			height = bmSrc.getHeight();

			if(isLeftDirection) {
				initLeftDirectionPath();
			} else if(isRightDirection) {
				initRightDirectionPath();
			}else {
				initLeftDirectionPath();
			}

			// The PathShape's standard size equals the bounds set below, so the path is drawn at
			// 1:1 scale over the source.
			mShaperDrawable = new ShapeDrawable(new PathShape(
					path, width, height));
			paint = mShaperDrawable.getPaint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.FILL);

			// The source and the bounds are the same size, so each pixel of the source lands under
			// the same coordinate of the path; CLAMP only matters at the edges.
			Shader mShader = new BitmapShader(bmSrc, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mShaperDrawable.getPaint().setShader(mShader);
			mShaperDrawable.setBounds(0, 0, width, height);
		}
	}

	@Override
	public String getId() {
		// The key changes only with the direction flag, so left and right bubbles are cached
		// separately; all the other shape values are fixed constants.
		return "BubbleCornersTransformation(isLeftDirection=" + isLeftDirection + ")";
	}

    /**
     * Traces the outline clockwise from the top-right corner, with the body spanning x from
     * cornerWidth to width. For a 200x100 image with the defaults, the left edge sits at x=20 and
     * the tip at (0,50).
     */
    private void initLeftDirectionPath() {
        if (path == null)  {
            path = new Path();
        }
        path.reset();

        //0.面板的上边右上角的弧线
        path.moveTo(width - ovalRadiusWidth, 0);
        // The arc starts at -90 degrees, the top of the oval, and sweeps 90 degrees to the right
        // side, rounding the top-right corner.
        path.arcTo(new RectF(width - ovalRadiusWidth * 2, 0, width, ovalRadiusHeight * 2), -90, 90);
        //1.面板的右边
        path.lineTo(width, height - ovalRadiusHeight);
        //2.面板的底部右角的弧线
        path.arcTo(new RectF(width - ovalRadiusWidth * 2, height - ovalRadiusHeight * 2, width, height - 1), 0, 90);
        //3.面板底部到圆角的部分
        path.lineTo(ovalRadiusWidth + cornerWidth, height - 1);
        //4.面板的底部左角的弧线
        path.arcTo(new RectF(cornerWidth, height - ovalRadiusHeight * 2, ovalRadiusWidth * 2 + cornerWidth, height - 1), 90, 90);
        //5.面板的左边
		path.lineTo(cornerWidth, cornerPosition + cornerHeight / 2);
        //6.面板左边的三角角
		path.lineTo(0, cornerPosition);
		// Returns from the tip to the body's left edge at the top of the triangle's base, then
		// continues up to where the top-left arc begins.
		path.lineTo(cornerWidth, cornerPosition - cornerHeight / 2);
		path.lineTo(cornerWidth, ovalRadiusHeight);
		//7.面板的左上角弧线
		path.arcTo(new RectF(cornerWidth, 0, cornerWidth + ovalRadiusWidth * 2, ovalRadiusHeight * 2), 180, 90);


        // close() joins the end of the top-left arc back to the starting point, finishing the top
        // edge.
        path.close();
    }

    /**
     * Mirrors the left-hand version. The body spans x from 0 to width - cornerWidth, and the tip
     * sits at (width, cornerPosition). For a 200-pixel-wide image the right edge is at x=180 and
     * the tip at (200,50).
     */
    private void initRightDirectionPath() {
        if (path == null) {
            path = new Path();
        }
        path.reset();

        //0.面板的左上角弧线
		path.moveTo(0, ovalRadiusHeight);
		path.arcTo(new RectF(0, 0, ovalRadiusWidth * 2, ovalRadiusHeight * 2), 180, 90);
		//1.面板的上边
		path.lineTo(width - ovalRadiusWidth - cornerWidth, 0);
		//2.面板的右上角弧线
		path.arcTo(new RectF(width - ovalRadiusWidth * 2 - cornerWidth, 0, width - cornerWidth, cornerHeight), -90, 90);
		//3.面板的右边
		path.lineTo(width - cornerWidth, cornerPosition - cornerHeight / 2);
        //4.面板右边的三角角
		path.lineTo(width, cornerPosition);
		// Comes back from the tip at the lower end of the base, then runs down the body's right
		// edge to the bottom-right arc.
		path.lineTo(width - cornerWidth, cornerPosition + cornerHeight / 2);
		path.lineTo(width - cornerWidth, height - ovalRadiusHeight);
		//5.面板的底部右角的弧线
		path.arcTo(new RectF(width - ovalRadiusWidth * 2 - cornerWidth, height - ovalRadiusHeight * 2, width - cornerWidth, height - 1), 0, 90);
		//6.面板底部到圆角的部分
		path.lineTo(ovalRadiusWidth, height - 1);
		//7.面板的底部左角的弧线
		path.arcTo(new RectF(0, height - ovalRadiusHeight * 2, ovalRadiusWidth * 2, height - 1), 90, 90);
		// The bottom edges use height - 1, so the bottom row is the last pixel row inside the
		// bitmap.
		path.close();

    }
}
