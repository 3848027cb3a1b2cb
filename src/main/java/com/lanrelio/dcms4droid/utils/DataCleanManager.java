package com.lanrelio.dcms4droid.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Empties the app's cache folders.
 */
public class DataCleanManager {

	/** Deletes what is under /data/data/<package>/cache. */
	public static void cleanInternalCache(Context context) {
		// Only the folder's contents are removed; the cache folder itself is kept.
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** Deletes what is under the external cache folder, when external storage is mounted. */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	private static void deleteFilesByDirectory(File directory) {
		// listFiles() returns null for a missing folder, a non-folder or an I/O error. All three
		// end quietly.
		File[] files = directory == null ? null : directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A folder is emptied first because File.delete() removes only empty folders.
				deleteFilesByDirectory(file);
			}
			file.delete();
		}
	}
}
