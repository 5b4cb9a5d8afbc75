/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader. One lazily created instance holds an
 * LruCache whose budget is an eighth of the VM's maximum heap, counted in bytes, so one large
 * bitmap can evict several small ones.
 */
package com.bellenor.myclass.api;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 内存图片缓存（表情、聊天缩略图），按图片占用的字节数计算大小，最多用可用内存的1/8
 */
public class BitmapCache implements ImageLoader.ImageCache
{
	/** 单例对象 */
	private static BitmapCache mBitmapCache;

	private LruCache<String, Bitmap> mCache;

	private BitmapCache()
	{
		// The budget is in bytes because sizeOf below returns bytes; for example, a 64 MB maximum
		// heap gives 8,388,608.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap bitmap)
			{
				// The size is bytes per row times rows; for example, a 100×100 ARGB_8888 bitmap is
				// 400 × 100 = 40,000 bytes.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * 获取缓存单例对象
	 */
	public synchronized static BitmapCache getInstance()
	{
		// The method is synchronized, so concurrent first calls cannot create two caches.
		if (mBitmapCache == null)
		{
			mBitmapCache = new BitmapCache();
		}
		return mBitmapCache;
	}

	/**
	 * 图片地址按请求的宽高生成缓存key，与Api里的格式相同
	 */
	public static String getCacheKey(String url, int maxWidth, int maxHeight)
	{
		// For example, ("a.png", 100, 200) gives "#W100#H200a.png"; the capacity is only a
		// starting size, and the builder grows past it.
		return new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H")
				.append(maxHeight).append(url).toString();
	}

	@Override
	public Bitmap getBitmap(String key)
	{
		return mCache.get(key);
	}

	/**
	 * 没有图片（null）时不缓存
	 */
	@Override
	public void putBitmap(String key, Bitmap bitmap)
	{
		// LruCache does not accept null values, which is why the guard is needed.
		if (bitmap != null)
		{
			mCache.put(key, bitmap);
		}
	}
}
