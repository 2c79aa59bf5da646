package com.st.components.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers.
 */
public class FilesUtils {

	/**
	 * Gives '/' separators and drops repeated ones: "C:\\db\\\\mcu//a.xml" gives "C:/db/mcu/a.xml".
	 */
	public static String normalizePath(String path) {
		// The look-behind keeps a leading double slash, so "\\\\host\\share" becomes
		// "//host/share".
		return path.replace('\\', '/').replaceAll("(?<!^)/{2,}", "/");
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 * 
	 * @throws IOException
	 *             when something cannot be deleted
	 */
	public static void delete(File file) throws IOException {
		// listFiles gives null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children go first because a folder must be empty to be deleted; the first failure throws
		// and leaves the earlier deletions done.
		Files.delete(file.toPath());
	}
}
