/*
 * Emoji tokens are the prefix followed by exactly three lowercase letters.
 */
package com.bellenor.myclass.module.chat.emoji;

public interface EmojiConstant {
	public final static String EMOJI_MATCHER = "/:[a-z]{3}";
	public static final String EMOJI_PREFIX = "/:";
}
