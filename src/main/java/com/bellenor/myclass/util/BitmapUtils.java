/*
 * Decodes, resizes, rotates and compresses bitmaps while keeping memory low. Each decode first
 * reads only the bounds, then picks a power-of-two sample size through calculateInSampleSize, then
 * decodes. scaleAndRotate or the crop then makes the final size. replace recycles each
 * intermediate bitmap as soon as its successor exists, so callers own only the returned bitmap.
 */
package com.bellenor.myclass.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类：按尺寸解码、缩放、旋转、压缩<br>
 */
public class BitmapUtils {

	/**
	 * static int getReBackRotate(String path)
	 * <br>读出照片EXIF中的方向，返回摆正所需旋转的角度（0、90、180、270），读不到时为0
	 * @param path
	 * @return int
	 */
	public static int getReBackRotate(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag defaults to NORMAL and gives 0. Flipped or transposed orientations
			// also fall to 0, since only pure rotations are mapped.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable or non-image file yields 0, so callers simply skip rotation.
			return 0;
		}
	}

	/**
	 * static void recycleImg(Bitmap bitmap)
	 * <br>释放图片占用的内存
	 * @param bitmap
	 */
	public static void recycleImg(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * static Bitmap getBitmapByWidthScale(String path, int width)
	 * <br>解码文件并按比例缩放到给定宽度，失败返回null
	 * @param path
	 * @param width
	 * @return Bitmap
	 */
	public static Bitmap getBitmapByWidthScale(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, so the size is known without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0 || width <= 0) {
			return null;
		}
		// Only the width is constrained (height 0). For a 4000-wide image and width 900, the
		// sample is 4: 4000/8=500 is below 900, so the decoded width is 1000.
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, width, 0);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// The height keeps the aspect ratio. For a 1000×750 decode scaled to width 900, it is
		// round(675.0)=675. max(1,…) keeps very wide images from reaching 0.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return replace(bitmap, Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	/**
	 * static Bitmap getResizedBitmap(Context mContext, Uri uri, int width, int height)
	 * <br>解码图片，按比例缩放并居中裁剪成 width×height，失败返回null
	 * @param mContext
	 * @param uri
	 * @param width
	 * @param height
	 * @return Bitmap
	 */
	public static Bitmap getResizedBitmap(Context mContext, Uri uri, int width, int height) {
		Bitmap bitmap = decodeUri(mContext, uri, width, height);
		if (bitmap == null) {
			return null;
		}
		// The intermediate decode is recycled once the crop exists.
		return replace(bitmap, getResizedBitmap(bitmap, width, height));
	}

	/**
	 * static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height)
	 * <br>把图片按比例缩放并居中裁剪成 width×height，原图不变
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return Bitmap
	 */
	public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return null;
		}
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		// The larger ratio makes the scaled image cover the target, so the crop never leaves empty
		// edges. For 1000×500 to 200×200, scale=max(0.2,0.4)=0.4, the crop is 500×500 at x=250,
		// y=0, and it is scaled by 0.4 to 200×200.
		float scale = Math.max((float) width / srcWidth, (float) height / srcHeight);
		int cropWidth = Math.min(srcWidth, Math.round(width / scale));
		int cropHeight = Math.min(srcHeight, Math.round(height / scale));
		int x = (srcWidth - cropWidth) / 2;
		int y = (srcHeight - cropHeight) / 2;
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / cropWidth, (float) height / cropHeight);
		// Filtering smooths the scaled pixels. The source is not recycled here, which is why the
		// Uri variant wraps this call in replace.
		return Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight, matrix, true);
	}

	/**
	 * static Bitmap getResizedBitmapMatrix(Context mContext, Uri uri, int maxWidth, int maxHeight)
	 * <br>解码图片，按EXIF方向摆正，再按比例缩小到 maxWidth×maxHeight 以内，失败返回null
	 * @param mContext
	 * @param uri
	 * @param maxWidth
	 * @param maxHeight
	 * @return Bitmap
	 */
	public static Bitmap getResizedBitmapMatrix(Context mContext, Uri uri, int maxWidth, int maxHeight) {
		// The decode keeps at least maxWidth×maxHeight, and scaleAndRotate does the exact final
		// reduction.
		Bitmap bitmap = decodeUri(mContext, uri, maxWidth, maxHeight);
		if (bitmap == null) {
			return null;
		}
		// EXIF is read only for file URIs, because getReBackRotate needs a filesystem path. Other
		// schemes get no rotation.
		int rotate = "file".equals(uri.getScheme()) ? getReBackRotate(uri.getPath()) : 0;
		return replace(bitmap, scaleAndRotate(bitmap, maxWidth, maxHeight, rotate));
	}

	/**
	 * static void ratioAndGenThumb(String imgPath, String outPath, int pixelW, int pixelH, int maxSize,
	 * boolean needsRotate, boolean needsDelete)
	 * <br>把图片按比例缩小到 pixelW×pixelH 以内（needsRotate 时按EXIF方向摆正），以JPEG压缩到 maxSize KB
	 * 以内（质量最低降到10）写到 outPath；needsDelete 时删除原图
	 * @param imgPath
	 * @param outPath
	 * @param pixelW
	 * @param pixelH
	 * @param maxSize 单位KB
	 * @param needsRotate
	 * @param needsDelete
	 */
	public static void ratioAndGenThumb(String imgPath, String outPath, int pixelW, int pixelH, int maxSize,
			boolean needsRotate, boolean needsDelete) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, options);
		// A bounds pass that finds no size means the file cannot be decoded, and that is reported
		// as an IOException rather than a null.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("无法解码图片: " + imgPath);
		}
		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, pixelW, pixelH);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
		if (bitmap == null) {
			throw new IOException("无法解码图片: " + imgPath);
		}
		int rotate = needsRotate ? getReBackRotate(imgPath) : 0;
		// After this line, only the scaled and rotated bitmap is held.
		bitmap = replace(bitmap, scaleAndRotate(bitmap, pixelW, pixelH, rotate));

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The quality drops by 10 until the size in whole KB is at or under maxSize, with 10 as
		// the floor. For example, 900 KB at 100 with maxSize 200 steps down through 90, 80 and so
		// on. Because of integer division, 200.9 KB counts as 200 and passes. At quality 10 the
		// output may still exceed maxSize.
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		while (os.size() / 1024 > maxSize && quality > 10) {
			quality -= 10;
			os.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
		}
		// The bitmap is freed before writing, since the JPEG bytes are already in os.
		recycleImg(bitmap);

		File outFile = new File(outPath);
		File parent = outFile.getParentFile();
		// If the parent directory cannot be created, the FileOutputStream below throws
		// FileNotFoundException, which is an IOException.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(outFile);
		try {
			os.writeTo(fos);
			fos.flush();
		} finally {
			fos.close();
		}
		// This is reached only after a successful write, because any exception above skips the
		// deletion of the source.
		if (needsDelete) {
			new File(imgPath).delete();
		}
	}

	/** 解码 uri 所指图片，采样到不小于 reqWidth×reqHeight */
	private static Bitmap decodeUri(Context mContext, Uri uri, int reqWidth, int reqHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The source is opened twice, because the bounds pass consumes the stream and the
			// pixel pass needs a fresh one.
			decodeStream(mContext, uri, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			return decodeStream(mContext, uri, options);
		} catch (IOException e) {
			// Any read failure, including a missing content URI, is turned into a null result.
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decodeStream(Context mContext, Uri uri, BitmapFactory.Options options) throws IOException {
		// A URI without a scheme is treated as a plain file path.
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return BitmapFactory.decodeFile(uri.getPath(), options);
		}
		InputStream in = mContext.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/** 采样率：取2的幂，使解出的图不小于所需尺寸（所需为0的一边不限） */
	private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// The sample doubles while halving again still leaves every constrained side at or above
		// its request. A side of 0 or less is unconstrained, and the third condition stops the
		// loop when neither side is constrained. For 3000×2000 with a request of 800×600: at 2 the
		// size is 1500×1000, and at 4 the width of 750 is below 800, so the result is 2.
		while ((reqWidth <= 0 || width / (inSampleSize * 2) >= reqWidth)
				&& (reqHeight <= 0 || height / (inSampleSize * 2) >= reqHeight)
				&& (reqWidth > 0 || reqHeight > 0)) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/** 旋转 rotate 度，并按比例缩小到 maxWidth×maxHeight 以内（不放大） */
	private static Bitmap scaleAndRotate(Bitmap bitmap, int maxWidth, int maxHeight, int rotate) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The limits apply to the image as displayed, so the sides swap for 90 or 270. For
		// 1500×1000 rotated 90 with limits of 720×1280, the sides become 1000×1500,
		// scale=min(1,0.72,0.853)=0.72, and the output is 720×1080.
		int rotatedWidth = (rotate == 90 || rotate == 270) ? height : width;
		int rotatedHeight = (rotate == 90 || rotate == 270) ? width : height;
		float scale = 1f;
		// If either limit is 0 or less, the image is only rotated, never scaled. min(1f,…)
		// prevents enlargement.
		if (maxWidth > 0 && maxHeight > 0) {
			scale = Math.min(1f, Math.min((float) maxWidth / rotatedWidth, (float) maxHeight / rotatedHeight));
		}
		if (scale == 1f && rotate == 0) {
			// The same object is returned when nothing changes. replace relies on that to avoid
			// recycling the result.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		if (rotate != 0) {
			matrix.postRotate(rotate);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/** 得到新图后释放旧图（两者为同一张时不释放） */
	private static Bitmap replace(Bitmap oldBitmap, Bitmap newBitmap) {
		// createBitmap and createScaledBitmap can return their source when no change is needed, so
		// recycling the old bitmap then would free the result too.
		if (newBitmap != oldBitmap) {
			recycleImg(oldBitmap);
		}
		return newBitmap;
	}
}
