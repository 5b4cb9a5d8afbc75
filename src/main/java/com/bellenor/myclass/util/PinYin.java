/*
 * Converts a string to pinyin one character at a time. Each character from U+4E00 to U+9FA5 is
 * looked up with pinyin4j in lowercase, without tone marks and with ü written as v, and its first
 * reading is appended. Every other character, and any that gets no reading, is copied unchanged.
 * Null input gives an empty string, and leading and trailing whitespace is trimmed before
 * conversion.
 */
package com.bellenor.myclass.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音工具类<br>
 */
public class PinYin {

	/**
	 * static String getPinYin(String input)
	 * <br>把汉字转为不带声调的小写拼音（多音字取第一个读音），其他字符原样保留
	 * @param input
	 * @return String
	 */
	public static String getPinYin(String input) {
		if (input == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		char[] chars = input.trim().toCharArray();
		for (char c : chars) {
			String[] pinyins = null;
			// The range test means letters, digits and punctuation never reach the library call.
			if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			// A null or empty result, whether from the range test or a caught exception, keeps the
			// original character.
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
