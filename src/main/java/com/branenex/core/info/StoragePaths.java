/*
 * Builds directory paths under one app root and creates directories on demand. getRootDir picks
 * the root, resolveDir appends a subfolder and returns it with a trailing slash, and the public
 * getters add book, cache, log or file names on top. Every call resolves the root again, so
 * results follow the current storage state.
 */
package com.branenex.core.info;

import android.os.Environment;
import android.text.TextUtils;

import com.branenex.z.core.AppContext;
import com.branenex.z.core.log.Logger;

import java.io.File;

public class StoragePaths {
	public static String getBookDir() {
		return resolveDir("book");
	}
	
	public static String getDirFor(long bookId, long resourceId) {
		// getBookDir ends with "/", so bookId 7 and resourceId 3 give ".../book/3/7/"; this nested
		// directory is not created here.
		return getBookDir() + resourceId + "/" + bookId + "/";
	}

	private static String resolveDir(String relativeDir) {
		// The root already ends with "/", giving a double slash that File normalizes before
		// getAbsolutePath returns.
		String path = getRootDir() + "/" + relativeDir;
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}
	
	public static String getCacheDir() {
		return resolveDir("cache");
	}
	
	public static String getLogDir() {
		return resolveDir("log");
	}

	/**
	 * Precedence is mounted writable external storage, then getFilesDir, then a fixed path. The
	 * app folder is the last package segment, e.g. "com.branenex.reader" gives "/reader/". The result
	 * ends in "/".
	 */
	public static String getRootDir() {
		String appname = "";
		String[] appnames = AppContext.getApplication().getPackageName()
				.split("\\.");
		if (appnames.length > 0) {
			// Takes the last dot-separated segment, wrapped in slashes.
			appname = "/" + appnames[appnames.length-1] + "/";
		} else {
			appname = "/doublestar/";
		}

		String work = "/data/data/"
				+ AppContext.getApplication().getPackageName() + "/files"
				+ appname;
		File fileDir = AppContext.getApplication().getFilesDir();
		if (fileDir != null) {
			work = fileDir.getAbsolutePath() + appname;
		}

		// 外部存储可写时改用外部存储目录
		try {
			// Any exception from the storage checks keeps the internal path chosen above.
			String sdk_state = Environment.getExternalStorageState();
			if (!TextUtils.isEmpty(sdk_state)
					&& Environment.MEDIA_MOUNTED.equals(sdk_state)) {
				File sdcard = Environment.getExternalStorageDirectory();
				if (sdcard != null && sdcard.exists() && sdcard.canWrite()) {
					work = sdcard.getAbsolutePath() + appname;
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		File out = new File(work);
		if (!out.exists()) {
			out.mkdirs();
		}
		return work;
	}

	public static String getConfigFile() {
		// Names are appended directly, relying on the root's trailing slash.
		return getRootDir() + "MyConfig";
	}
	
	public static String getOldDatabasePath(){
		return getRootDir() + "DoubleStar";
	}
}
