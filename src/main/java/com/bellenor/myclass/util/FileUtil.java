package com.bellenor.myclass.util;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类<br>
 */
public class FileUtil {

	private static final String CHARSET = "UTF-8";

	/**
	 * static void clear(File file)
	 * <br>删除文件；是目录时删除目录及其下所有文件
	 * @param file
	 */
	public static void clear(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					clear(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * static void copyFile(String oldPath, String newPath)
	 * <br>复制文件，目标所在目录不存在时先创建
	 * @param oldPath
	 * @param newPath
	 */
	public static void copyFile(String oldPath, String newPath) throws IOException {
		InputStream in = new FileInputStream(oldPath);
		try {
			writeStream(new File(newPath), in);
		} finally {
			in.close();
		}
	}

	/**
	 * static String loadTextFromCacheDir(File file)
	 * <br>读出缓存文件中的文本
	 * @param file
	 * @return String
	 */
	public static String loadTextFromCacheDir(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	/**
	 * static void saveTextInCacheFile(File file, String text)
	 * <br>把文本写入缓存文件（覆盖原内容）
	 * @param file
	 * @param text
	 */
	public static void saveTextInCacheFile(File file, String text) throws IOException {
		writeBytes(file, text.getBytes(CHARSET));
	}

	/**
	 * static void saveTextInSdcard(File file, String text)
	 * <br>把文本写入SD卡上的文件（覆盖原内容）
	 * @param file
	 * @param text
	 */
	public static void saveTextInSdcard(File file, String text) throws IOException {
		writeBytes(file, text.getBytes(CHARSET));
	}

	/**
	 * static File saveBitmap(String dirPath, String fileName, Bitmap bitmap)
	 * <br>把图片以JPEG格式保存到 dirPath/fileName，失败时返回null
	 * @param dirPath
	 * @param fileName
	 * @param bitmap
	 * @return File
	 */
	public static File saveBitmap(String dirPath, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(dirPath, fileName);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			writeBytes(file, os.toByteArray());
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * static void writeByte(Uri uri, byte[] data)
	 * <br>把数据写入 file:// 地址所指的文件
	 * @param uri
	 * @param data
	 */
	public static void writeByte(Uri uri, byte[] data) throws IOException {
		writeBytes(new File(uri.getPath()), data);
	}

	private static void writeBytes(File file, byte[] data) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
			out.flush();
		} finally {
			out.close();
		}
	}

	private static void writeStream(File file, InputStream in) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			out.close();
		}
	}
}
