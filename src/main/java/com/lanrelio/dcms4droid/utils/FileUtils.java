package com.lanrelio.dcms4droid.utils;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes the file at that path, if there is one.
	 */
	public static void delFile(String path) {
		File file = new File(path);
		// isFile() is false for a missing path or a folder, so a folder is never removed.
		if (file.isFile()) {
			file.delete();
		}
	}
}
