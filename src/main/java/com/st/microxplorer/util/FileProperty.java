package com.st.microxplorer.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Properties of a file on disk, as shown in the recent-projects list.
 */
public class FileProperty {
	private final File file;

	public FileProperty(String path) {
		file = new File(path);
	}

	/**
	 * Returns the last-modified date as "dd/MM/yyyy HH:mm", or "" when the file does not exist.
	 */
	public String getFormatedDate() {
		// Checked first: lastModified gives 0 for a missing file, which would format as the epoch.
		if (!file.exists()) {
			return "";
		}
		// A new SimpleDateFormat on each call, because instances are not thread-safe. The local
		// time zone is used.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(file.lastModified()));
	}
}
