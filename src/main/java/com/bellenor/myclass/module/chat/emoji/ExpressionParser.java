/*
 * Turns emoji tokens in chat text into inline images or placeholder text, using the token name
 * after the prefix to look up a drawable id by reflection on R.drawable. A single lazily created
 * instance owns an EmojiPicProvider that supplies cached bitmaps. getExpression sets image spans
 * over each resolvable token, getStrExpression replaces tokens with a text placeholder, and
 * isEmoji reports whether the whole content is one resolvable token. On an exception,
 * getExpression keeps whatever spans were already set and getStrExpression returns the unchanged
 * text.
 */
package com.bellenor.myclass.module.chat.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.bellenor.myclass.api.BitmapCache;
import com.bellenor.myclass.yxt.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionParser {
	private static ExpressionParser mExpressParser = null;
	private EmojiPicProvider mProvider;

	/**
	 * The context from the first call is kept for the lifetime of the single instance.
	 */
	public static synchronized ExpressionParser getInstance(Context context) {
		if (mExpressParser == null) {
			mExpressParser = new ExpressionParser(context,
					BitmapCache.getInstance());
		}
		return mExpressParser;
	}

	private ExpressionParser(Context context, BitmapCache emojiCache) {
		mProvider = new EmojiPicProvider(context, emojiCache);
	}

	@SuppressLint("NewApi")
	private void parseExpression(Context context, SpannableString spannableString, Pattern patten, int start)
			throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			// Matches before start are skipped; both callers pass 0, so none are.
			if (matcher.start() < start) {
				continue;
			}
			String key = matcher.group();
			// the emoji name after the prefix is the drawable resource name
			Field field;
			try {
				field = R.drawable.class.getDeclaredField(key.replace(
						EmojiConstant.EMOJI_PREFIX, ""));
			} catch (NoSuchFieldException e) {
				continue;
			}
			// This reads the static int field's value, and an id of 0 is treated as having no
			// image.
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId == 0) {
				continue;
			}
			Bitmap pic = mProvider.getEmojiPic(resId);
			ImageSpan imageSpan = new ImageSpan(context, pic);
			// This is the same as matcher.end(); for example, a token /:abc at index 4 is spanned
			// from 4 to 7.
			int end = matcher.start() + key.length();
			spannableString.setSpan(imageSpan, matcher.start(), end,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// The loop stops once a span reaches the end of the text, since no later match can
			// start there.
			if (end >= spannableString.length()) {
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	private String parseStrExpression(Context context, String contentText, Pattern patten,
			int start) throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		Matcher matcher = patten.matcher(contentText);
		while (matcher.find()) {
			if (matcher.start() < start) {
				continue;
			}
			String key = matcher.group();
			if(TextUtils.isEmpty(key)) {
				continue;
			}
			// Each found token is replaced by the placeholder, while the matcher keeps scanning
			// the original string rather than the replaced one.
			contentText = contentText.replaceFirst(key, "[表情]");
			int end = matcher.end();
			// regionEnd is the original text length, so the loop ends once a match touches the
			// end.
			if (end >= matcher.regionEnd()) {
				break;
			}
		}
		return contentText;
	}


	public SpannableString getExpression(Context context, String text, String matchKey) {
		if (text == null) {
			text = "";
		}
		SpannableString spannableString = new SpannableString(text);
		Pattern sinaPatten = Pattern.compile(matchKey,Pattern.CASE_INSENSITIVE);
		try {
			parseExpression(context, spannableString, sinaPatten, 0);
		} catch (Exception e) {
		}
		return spannableString;
	}

	public String getStrExpression(Context context, String text, String matchKey) {
		if (text == null) {
			text = "";
		}
		Pattern sinaPatten = Pattern.compile(matchKey,Pattern.CASE_INSENSITIVE);
		try {
			text = parseStrExpression(context, text, sinaPatten, 0);
		} catch (Exception e) {
		}
		return text;
	}

	public boolean isEmoji(String content, String matchKey) {
		if(content == null) {
			return false;
		} else if(content.matches(matchKey)) {
			SpannableString spannableString = new SpannableString(content);
			Pattern sinaPatten = Pattern.compile(matchKey,Pattern.CASE_INSENSITIVE);
			Matcher matcher = sinaPatten.matcher(spannableString);
			while (matcher.find()) {
				if (matcher.start() < 0) {
					continue;
				}
				String key = matcher.group();
				try {
					Field field = R.drawable.class.getDeclaredField(key.replace(
							EmojiConstant.EMOJI_PREFIX, ""));
					// A failed lookup is printed and the next match is tried; only a positive id
					// returns true.
					int resId = Integer.parseInt(field.get(null).toString());
					if(resId > 0) {
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
