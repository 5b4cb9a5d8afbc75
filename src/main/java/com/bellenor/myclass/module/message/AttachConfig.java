/*
 * Maps an attachment path to a type code by its extension, and builds ACTION_VIEW intents that
 * open a local file with the matching MIME type. A caller gets the code from getAttachConfigType
 * and then picks the matching get…FileIntent.
 */
package com.bellenor.myclass.module.message;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 通知附件（Office 文档）的类型判断与打开方式。
 * 类型码：1 Word，2 Excel，3 PowerPoint，4 文本，5 PDF，0 其它。
 */
public class AttachConfig {

	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_WORD = 1;
	public static final int TYPE_EXCEL = 2;
	public static final int TYPE_PPT = 3;
	public static final int TYPE_TEXT = 4;
	public static final int TYPE_PDF = 5;

	/**
	 * 根据附件地址（文件名）的后缀得到附件类型码
	 */
	public static int getAttachConfigType(String url) {
		if (url == null) {
			return TYPE_UNKNOWN;
		}
		// Lowercased so that "REPORT.DOCX" matches. The query is cut off, so "a.pdf?v=2" becomes
		// "a.pdf" and gives TYPE_PDF. A null path, or an extension not listed, gives TYPE_UNKNOWN.
		String name = url.toLowerCase();
		// 去掉地址里的参数部分
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// Both forms of each extension map to one code; ".docx" needs its own check because it
		// does not end in ".doc".
		if (name.endsWith(".doc") || name.endsWith(".docx")) {
			return TYPE_WORD;
		} else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
			return TYPE_EXCEL;
		} else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
			return TYPE_PPT;
		} else if (name.endsWith(".txt")) {
			return TYPE_TEXT;
		} else if (name.endsWith(".pdf")) {
			return TYPE_PDF;
		}
		return TYPE_UNKNOWN;
	}

	public static Intent getWordFileIntent(String param) {
		return getViewIntent(param, "application/msword");
	}

	public static Intent getExcelFileIntent(String param) {
		return getViewIntent(param, "application/vnd.ms-excel");
	}

	public static Intent getPptFileIntent(String param) {
		return getViewIntent(param, "application/vnd.ms-powerpoint");
	}

	public static Intent getTextFileIntent(String param) {
		return getViewIntent(param, "text/plain");
	}

	public static Intent getPdfFileIntent(String param) {
		return getViewIntent(param, "application/pdf");
	}

	/**
	 * 用系统中能打开该类型文件的应用查看本地文件
	 */
	private static Intent getViewIntent(String param, String mimeType) {
		// param must be a local path, since Uri.fromFile builds a file URI. FLAG_ACTIVITY_NEW_TASK
		// lets a non-Activity context start the intent. setDataAndType sets both at once because
		// setData and setType each clear the other.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param));
		intent.setDataAndType(uri, mimeType);
		return intent;
	}
}
