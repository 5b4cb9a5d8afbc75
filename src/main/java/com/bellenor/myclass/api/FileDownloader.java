/*
 * Downloads one URL into a local file synchronously on the caller's thread and reports the outcome
 * through OnDownloadCallBack. A GET with 30-second connect and read timeouts runs, and only an
 * HTTP 200 reply creates missing parent directories and streams the body in 8 KB chunks. Streams
 * and the connection are closed in finally before any callback runs. A failure or a non-200 reply
 * deletes whatever file exists at the target path, then calls onError.
 */
package com.bellenor.myclass.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：把一个地址的内容保存到指定文件。在调用的线程里下载，结果也在该线程回调
 */
public class FileDownloader
{
	/** 连接和读取超时时间 */
	private static final int TIME_OUT = 30000;

	/**
	 * 下载结果回调
	 */
	public interface OnDownloadCallBack
	{
		/**
		 * @param file 下载好的文件
		 */
		void onSuccess(File file);

		/**
		 * 下载失败，未下完的文件已删除
		 */
		void onError();
	}

	/**
	 * 下载url的内容到downloadFile（所在目录不存在时先创建），成功回调onSuccess，失败回调onError
	 */
	public void saveCallWithFile(String url, File downloadFile, OnDownloadCallBack mCallBack)
	{
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean success = false;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("GET");
			// Any other status, such as 404, writes nothing and leaves success false, so it takes
			// the error path.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				File parent = downloadFile.getParentFile();
				if (parent != null && !parent.exists())
				{
					parent.mkdirs();
				}
				in = conn.getInputStream();
				out = new FileOutputStream(downloadFile);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, len);
				}
				out.flush();
				success = true;
			}
		}
		catch (Exception e)
		{
			// Exceptions are only logged; success stays false, so they also end in onError.
			e.printStackTrace();
		}
		finally
		{
			close(in);
			close(out);
			if (conn != null)
			{
				conn.disconnect();
			}
		}

		// The callbacks run only after the streams are closed, so onSuccess sees a complete file.
		if (success)
		{
			if (mCallBack != null)
			{
				mCallBack.onSuccess(downloadFile);
			}
		}
		else
		{
			if (downloadFile.exists())
			{
				downloadFile.delete();
			}
			if (mCallBack != null)
			{
				mCallBack.onError();
			}
		}
	}

	/**
	 * Close failures are logged and swallowed, so one failed close does not skip the next close or
	 * disconnect.
	 */
	private void close(java.io.Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
