/*
 * Asks the bitmap pool for a size×size bitmap in the source's config and lets Glide's centerCrop
 * fill it from the middle of the source; for example, a 300×200 source becomes 200×200.
 */
package com.bellenor.myclass.api.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that centre-crops the source to a square whose side is the shorter
 * source side.
 */
public class CropSquareTransformation extends BitmapTransformation {

	public CropSquareTransformation(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
		// getConfig can return null, in which case ARGB_8888 is used. The pooled bitmap may itself
		// be null and is passed on as is.
		Bitmap recycled = pool.get(size, size, toTransform.getConfig() != null
				? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
		return TransformationUtils.centerCrop(recycled, toTransform, size, size);
	}

	@Override
	public String getId() {
		return "CropSquareTransformation()";
	}
}
