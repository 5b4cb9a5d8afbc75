package com.bellenor.myclass.util;

import android.widget.EditText;

public class TextUtils {

	public static boolean isEmpty(CharSequence str) {
		return android.text.TextUtils.isEmpty(str);
	}

	/**
	 * 检查多个EditText是否都为空
	 */
	public static boolean isAllEditTextEmpty(EditText... ets) {
		// True when no fields are passed; the loop stops at the first field that is not empty.
		boolean flag = true;
		for (EditText et : ets) {
			if (flag) {
				flag = android.text.TextUtils.isEmpty(et.getText().toString());
			} else {
				break;
			}
		}
		return flag;
	}

	/**
	 * 检查多个EditText是否都不为空
	 */
	public static boolean isAllEditTextNonEmpty(EditText... ets) {
		// Also true for no fields; stops at the first empty one.
		boolean flag = true;
		for (EditText et : ets) {
			if (flag) {
				flag = !android.text.TextUtils.isEmpty(et.getText().toString());
			} else {
				break;
			}
		}
		return flag;
	}
}
