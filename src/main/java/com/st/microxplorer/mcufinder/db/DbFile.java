package com.st.microxplorer.mcufinder.db;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Logger;

/**
 * A database file: a name under a root path and a sub path.<br>
 * A download is written first to a temporary file beside it (temp-file mode). The loader reads the
 * temporary file and, when it was good, copies it over the regular file.
 */
public class DbFile {

	private static final Logger log = Logger.getLogger(DbFile.class.getName());

	/** Prefix of the temporary file name */
	private static final String TEMP_PREFIX = "tmp_";

	private final String fileName;
	private String path = "";
	private String subPath = "";
	private boolean tempFileMode = false;
	/**
	 * A file starts as good, until the loader says otherwise.
	 */
	private boolean tempFileOk = true;

	public DbFile(String fileName) {
		this.fileName = fileName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	/**
	 * @return the folder of the file, ending with the sub path
	 */
	public String getFullPath() {
		// The parts are joined as they are, so path and sub path must each end with a separator.
		// For example, "db/" and "mcu/" give "db/mcu/".
		return path + subPath;
	}

	/**
	 * @return the file name, the temporary one in temp-file mode
	 */
	public String getFileName() {
		// For "mcu.db" in temp-file mode this is "tmp_mcu.db".
		return tempFileMode ? TEMP_PREFIX + fileName : fileName;
	}

	/**
	 * @return the full file path, the temporary one in temp-file mode
	 */
	public String getFile() {
		return getFullPath() + getFileName();
	}

	public boolean isTempFileMode() {
		return tempFileMode;
	}

	public void setTempFileMode(boolean tempFileMode) {
		this.tempFileMode = tempFileMode;
	}

	public boolean isTempFileOk() {
		return tempFileOk;
	}

	public void setTempFileOk(boolean tempFileOk) {
		this.tempFileOk = tempFileOk;
	}

	/**
	 * Replaces the regular file by the temporary one, then deletes the temporary one.
	 */
	public void copyAndDeleteTempFile() {
		// The temporary name is built directly, whatever the temp-file mode is.
		File temp = new File(getFullPath() + TEMP_PREFIX + fileName);
		try {
			// A failed copy keeps the temporary file. A failed delete comes after the regular file
			// was already replaced. Both are only logged, not thrown.
			Files.copy(temp.toPath(), new File(getFullPath() + fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.delete(temp.toPath());
		} catch (IOException e) {
			log.error("Cannot replace " + fileName + " by its downloaded copy: " + e.getMessage());
		}
	}
}
