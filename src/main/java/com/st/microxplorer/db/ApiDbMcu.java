package com.st.microxplorer.db;

import com.st.components.util.ApplicationProperties;

import org.apache.log4j.Logger;

/**
 * Where the MCU database lives: the database root and the MCU folder under it.
 */
public class ApiDbMcu {
	public static final Logger log = Logger.getLogger(ApiDbMcu.class.getName());

	/**
	 * Null until setDataBasePath is called; getDataBasePath then falls back to the installation
	 * path.
	 */
	private static String dataBasePath = null;

	public static void setDataBasePath(String path) {
		dataBasePath = path;
	}

	/**
	 * Returns the path last set, or the application's database installation path when none (or
	 * an empty one) was set.
	 */
	public static String getDataBasePath() {
		// An empty path counts as unset, just like null.
		if (dataBasePath == null || dataBasePath.isEmpty()) {
			return ApplicationProperties.getDataBaseInstallationPath();
		}
		return dataBasePath;
	}

	/**
	 * MCU description files, relative to the database root.
	 */
	public static String getMcuPath() {
		return "mcu/";
	}

	/**
	 * IP mode files, relative to the database root.
	 */
	public static String getIpPath() {
		// Built on getMcuPath, so the IP folder is always "mcu/IP/" and follows any change to the
		// MCU folder.
		return getMcuPath() + "IP/";
	}
}
