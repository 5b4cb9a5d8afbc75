/*
 * Collects request parameters and produces a signed query string. Values are stored by name, and
 * names are sorted case-insensitively when signing. The signature is the lowercase MD5 hex of all
 * values joined in that order, followed by the URL-encoded key constant. Parameter names go only
 * into the query string, not into the hash.
 */
package com.bellenor.myclass.api;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class GenApiSignUrl {
	/**
	 * Keeps the order of names without duplicates; mCache holds the value for each name.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	private Hashtable<String, String> mCache = new Hashtable<String, String>();
	private static final String KEY = "YOUR_API_SIGN_KEY";
	private static final String CHARSET_NAME = "UTF-8";

	/**
	 * put
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, Object value) {
		// A null object is stored as an empty string, because the string overload cannot store
		// null.
		put(key, String.valueOf(value == null ? "" : value));
	}

	/**
	 * put
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	/**
	 * put
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, long value) {
		put(key, String.valueOf(value));
	}

	/**
	 * put
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, double value) {
		put(key, String.valueOf(value));
	}

	/**
	 * put
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, String value) {
		try {
			// Hashtable rejects null keys and values with NullPointerException. Since the cache
			// put comes first, such a pair is dropped and its name is not added to the list.
			this.mCache.put(key, value);
			if (!this.mList.contains(key)) {
				this.mList.add(key);
			}
		} catch (NullPointerException e) {

			Log.e("GenApiHashUrl", "val is not null");
		}
	}

	/**
	 * remove：去掉参数名之后，参数值亦不会被拼装到url里面。
	 * 
	 * @param key
	 */
	public void remove(String key) {
		this.mList.remove(key);
		this.mCache.remove(key);
	}

	/**
	 * 清空cache
	 */
	public void clearCache() {
		if (this.mList != null) {
			this.mList.clear();
		}
		if (this.mCache != null) {
			this.mCache.clear();
		}
	}

	/**
	 * 签名
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String sign() throws UnsupportedEncodingException {
		String hash = "";
		String url = "";
		// Sorting changes mList in place, so later calls keep the sorted order. For example,
		// put("b","2") and put("A","1") sort to A, b. The hash then covers "12" plus the encoded
		// key, and the result is "A=1&b=2&sign=" followed by the digest.
		Collections.sort(this.mList, new ParamNameComparator());
		int aListSize = this.mList.size();
		String val;
		String var;
		for (int i = 0; i < aListSize; i++) {
			val = this.mCache.get(this.mList.get(i));
			var = this.mList.get(i);
			// The hash takes the raw value before URL encoding, while the query string takes the
			// encoded names and values.
			hash = hash + val;
			val = URLEncoder.encode(val, CHARSET_NAME);
			var = URLEncoder.encode(var, CHARSET_NAME);

			if (TextUtils.isEmpty(url)) {
				url = var + "=" + val;
			} else {
				url = url + "&" + var + "=" + val;
			}
		}
		hash = hash + URLEncoder.encode(KEY, CHARSET_NAME);
		hash = encodeByMD5(hash);
		// With no parameters the result starts with "&sign=", because url is still empty.
		url = url + "&sign=" + hash;
		return url;
	}

	
	/**
	 * 签名
 	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String signHashNoAppendUrl() throws UnsupportedEncodingException {
		String hash = "";
		String url = "";
		Collections.sort(this.mList, new ParamNameComparator());
		int aListSize = this.mList.size();
		String val;
		String var;
		for (int i = 0; i < aListSize; i++) {
			val = this.mCache.get(this.mList.get(i));
			var = this.mList.get(i);
			hash = hash + val;
			val = URLEncoder.encode(val, CHARSET_NAME);
			var = URLEncoder.encode(var, CHARSET_NAME);
			if (TextUtils.isEmpty(url)) {
				url = var + "=" + val;
			} else {
				url = url + "&" + var + "=" + val;
			}
		}
		hash = hash + URLEncoder.encode(KEY, CHARSET_NAME);
		hash = encodeByMD5(hash);
		return hash;
	}
	 
	/**
	 * 按升序排列
	 * 
	 */
	private class ParamNameComparator implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {		
			return o1.compareToIgnoreCase(o2);
		}
	}

	/**
	 * Returns the lowercase hex MD5 digest of the string.
	 *
	 * @param originString text to digest
	 * @return
	 */
	@SuppressLint("DefaultLocale")
    private static String encodeByMD5(String originString) {
		if (originString != null) {
			try {
				MessageDigest md      = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset here, unlike the UTF-8 used for URL
				// encoding.
				byte[]        results = md.digest(originString.getBytes());
				String        resultString   = byteArrayToHexString(results);
				return resultString.toLowerCase();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Null input, or a failure inside the digest, returns null.
		return null;
	}
	
	private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

	private static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}
	
	private static String byteToHexString(byte b) {
		int        n  = b;
		if (n < 0) {
			// Signed bytes are shifted into 0..255 so both table lookups stay in range: -16
			// becomes 240, giving "f0".
			n = 256 + n;
		}
		int        d1 = n / 16;
		int        d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

}
