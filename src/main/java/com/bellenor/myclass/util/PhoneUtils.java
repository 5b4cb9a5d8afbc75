package com.bellenor.myclass.util;

import java.util.regex.Pattern;

/**
 * 手机号码工具类<br>
 */
public class PhoneUtils {

	/** 11位大陆手机号码：1开头，第二位3-9 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * static boolean checkPhone(String phone)
	 * <br>检查是否为合法的11位手机号码
	 * @param phone
	 * @return boolean
	 */
	public static boolean checkPhone(String phone) {
		if (phone == null) {
			return false;
		}
		return PHONE_PATTERN.matcher(phone.trim()).matches();
	}
}
