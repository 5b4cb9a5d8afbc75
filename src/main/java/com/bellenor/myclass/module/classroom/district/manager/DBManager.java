/*
 * Copies the bundled raw SQLite resource into the app's databases directory the first time it is
 * needed, then opens it from that file. Call openDatabase before getDatabase: the field stays null
 * until then, and also stays null if the copy threw an IOException. Each instance holds one
 * handle, released by closeDatabase.
 */
package com.bellenor.myclass.module.classroom.district.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省市区地址数据库：第一次使用时把 res/raw/tbl1 复制到 DB_PATH/tbl1.db，再以此文件打开。
 * 表 tbl_province(PID, NAME)、tbl_city(PID, CID, NAME)、tbl_district(PID, CID, DID, NAME)。
 */
public class DBManager {

	private static final String TAG = "DBManager";

	public static final String DB_NAME = "tbl1.db";

	public static final String PACKAGE_NAME = "com.bellenor.myclass.yxt";

	/**
	 * 地址数据库所在目录（应用的 databases 目录）
	 */
	public static final String DB_PATH = Environment.getDataDirectory().getAbsolutePath() + "/data/"
			+ PACKAGE_NAME + "/databases";

	private static final int BUFFER_SIZE = 4096;

	private SQLiteDatabase database;

	private Context mContext;

	public DBManager(Context context) {
		this.mContext = context;
	}

	public void openDatabase() {
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	public SQLiteDatabase getDatabase() {
		return this.database;
	}

	/**
	 * The copy runs only when the file is missing, so an existing file is opened as it is and is
	 * never refreshed from the resource.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			File file = new File(dbfile);
			if (!file.exists()) {
				// 数据库文件不存在时从 raw 资源复制一份
				File dir = file.getParentFile();
				// The parent directory is made first because FileOutputStream cannot create a file
				// inside a directory that does not exist.
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				InputStream is = mContext.getResources().openRawResource(R.raw.tbl1);
				FileOutputStream fos = null;
				boolean copied = false;
				try {
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[BUFFER_SIZE];
					int count;
					// The resource is copied in 4096-byte chunks, and the loop ends when read
					// returns -1 at end of stream.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					copied = true;
				} finally {
					if (fos != null) {
						fos.close();
					}
					is.close();
					// copied is set only after the last write, so an exception part way through
					// deletes the partial file; otherwise the next call would find the file and
					// open a truncated database.
					if (!copied) {
						file.delete();
					}
				}
			}
			return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (IOException e) {
			Log.e(TAG, "copy region database failed", e);
		}
		return null;
	}

	/**
	 * The field is not cleared, so getDatabase after closing returns the closed handle until
	 * openDatabase is called again.
	 */
	public void closeDatabase() {
		if (this.database != null) {
			this.database.close();
		}
	}
}
