/*
 * Decodes drawable resources into square thumbnails sized to the screen width and caches them in a
 * shared bitmap cache under a hashed resource id. The constructor fixes the decode options and the
 * thumbnail edge length once. After that, getEmojiPic checks the cache and decodes only on a miss.
 */
package com.bellenor.myclass.module.chat.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.bellenor.myclass.api.BitmapCache;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.util.MD5Utils;

public class EmojiPicProvider {
	private BitmapCache mEmojiCache;
	private Context mContext;
	private BitmapFactory.Options opt;
	private int emojiLen = 40;

	public EmojiPicProvider(Context context, BitmapCache emojiCache) {
		mContext = context;
		mEmojiCache = emojiCache;
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		int w = DeviceUtils.getDeviceWidth(context);
		// The edge length steps with width: for example, 720 gives 40 and 1200 gives 80.
		if (w <= 600)
			emojiLen = 30;
		else if (w <= 900)
			emojiLen = 40;
		else if (w < 1200)
			emojiLen = 60;
		else
			emojiLen = 80;
	}

	public Bitmap getEmojiPic(int pic) {
		Bitmap pictrue;
		String key = pic + "";
		try {
			key = MD5Utils.parseUrlToFileName(key);
			pictrue = mEmojiCache.getBitmap(key);
			if (pictrue == null) {
				pictrue = decodeEmojiPic(pic, mContext);
				mEmojiCache.putBitmap(key, pictrue);
			}
		} catch (Exception e) {
			// If hashing threw, key is still the plain id string, so this fallback looks up and
			// caches under that string instead.
			e.printStackTrace();
			pictrue = mEmojiCache.getBitmap(key);
			if (pictrue == null) {
				pictrue = decodeEmojiPic(pic, mContext);
				mEmojiCache.putBitmap(key, pictrue);
			}
		}
		return pictrue;
	}

	private Bitmap decodeEmojiPic(int pic, Context context) {
		Bitmap bitmap = null;
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), pic,
				opt);
		if (b != null) {
			bitmap = ThumbnailUtils.extractThumbnail(b, emojiLen, emojiLen);
			// The full-size decode is recycled only when the thumbnail is a separate bitmap, so
			// the returned bitmap stays usable.
			if (b != bitmap && !b.isRecycled()) {
				b.recycle();
			}
		}
		return bitmap;
	}
}
