// Stand-in for the Rong IM SDK (no registry serves it): file helpers the app uses.
package io.rong.common;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * Writes the bytes to the file the uri names (creating its folder), replacing what was there.
	 * Returns the uri, or null when it could not be written.
	 */
	public static Uri writeByte(Uri uri, byte[] data) {
		if (uri == null || uri.getPath() == null || data == null) {
			return null;
		}
		File file = new File(uri.getPath());
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return uri;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
