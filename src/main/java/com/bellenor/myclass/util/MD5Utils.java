/*
 * Computes the MD5 digest of a string's UTF-8 bytes and writes it as 32 lowercase hex characters.
 * parseUrlToFileName reuses this, so the same URL always maps to the same name.
 */
package com.bellenor.myclass.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类<br>
 */
public class MD5Utils {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
			'd', 'e', 'f' };

	/**
	 * static String getMD5String(String str)
	 * <br>字符串（UTF-8）的MD5值，32位小写十六进制
	 * @param str
	 * @return String
	 */
	public static String getMD5String(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] bytes = digest.digest(str.getBytes("UTF-8"));
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each byte gives two characters, high nibble first. The & 0x0f masks off the sign
			// bits that >> 4 shifts in for negative bytes: byte 0xA5 (-91) gives 'a' then '5'.
			chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
			chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
		}
		return new String(chars);
	}

	/**
	 * static String parseUrlToFileName(String url)
	 * <br>由地址生成本地缓存文件名（地址的MD5值），同一地址总得到同一文件名
	 * @param url
	 * @return String
	 */
	public static String parseUrlToFileName(String url) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return getMD5String(url);
	}
}
