package com.st.components.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Paths of the running application: its folder, its installation folder and its database folder.
 * When the DEBUGDIR environment variable or system property names a source tree, the installation
 * folder is that tree's src/main/resources folder.
 */
public class ApplicationProperties {
	static final Logger log = Logger.getLogger(ApplicationProperties.class.getName());

	private static final String sApplicationDebugDirCte = "DEBUGDIR";
	private static final String sPluginNoLoadCte = "PLUGINNOLOAD";
	private static final String sDebugResourcesSubPathCte = "/src/main/resources";
	private static final String sDatabaseSubPathCte = "/db/";

	private static Class<?> applicationClass = ApplicationProperties.class;
	private static String applicationPathPattern = "";
	private static String dataBasePath = "";
	private static String patchDir = "";

	public static void setApplicationClass(Class<?> clazz) {
		applicationClass = clazz;
	}

	public static void setApplicationPathPattern(String pattern) {
		applicationPathPattern = pattern;
	}

	public static String getApplicationPathPattern() {
		return applicationPathPattern;
	}

	/**
	 * @return the variable or else the system property of that name, or null
	 */
	private static String getSetting(String name) {
		// The environment variable wins over a system property of the same name.
		String value = System.getenv(name);
		if (value == null) {
			value = System.getProperty(name);
		}
		return value;
	}

	/**
	 * Debug mode is on when DEBUGDIR is set.
	 */
	public static boolean isDebugMode() {
		// Only presence counts: DEBUGDIR set to an empty text still turns debug mode on.
		return getSetting(sApplicationDebugDirCte) != null;
	}

	/**
	 * @return the plugins not to load, from the PLUGINNOLOAD variable or property (empty if unset)
	 */
	public static String getPluginNoLoad() {
		String value = getSetting(sPluginNoLoadCte);
		return value == null ? "" : value;
	}

	/**
	 * @return the folder holding the application's jar or classes, with '/' separators
	 */
	public static String getApplicationPath() {
		try {
			// Location of the jar or classes folder of the application class; a jar file is
			// replaced by the folder holding it.
			File location = new File(applicationClass.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (location.isFile()) {
				location = location.getParentFile();
			}
			return location.getAbsolutePath().replace("\\", "/");
		} catch (Exception e) {
			log.error("Cannot locate the application", e);
			// Falls back to the working directory, so callers always get a path.
			return new File("").getAbsolutePath().replace("\\", "/");
		}
	}

	/**
	 * @return DEBUGDIR/src/main/resources when DEBUGDIR is set, else the application path
	 */
	public static String getApplicationInstallationPath() {
		String sPath = getSetting(sApplicationDebugDirCte);
		if (sPath != null) {
			// Backslashes are turned to '/' before the '/'-based suffix is added: "C:\work\tool"
			// gives "C:/work/tool/src/main/resources".
			return sPath.replace("\\", "/") + sDebugResourcesSubPathCte;
		}
		return getApplicationPath();
	}

	public static String getDefaultDataBaseInstallationPath() {
		// Always ends with '/', which getDirectories needs when it joins base and folder as text.
		return getApplicationInstallationPath() + sDatabaseSubPathCte;
	}

	/**
	 * @return the database path set last, or the default one when none (or an empty one) was set
	 */
	public static String getDataBaseInstallationPath() {
		// Null counts as unset as well as empty, so setting either one brings back the default.
		if (dataBasePath == null || dataBasePath.isEmpty()) {
			return getDefaultDataBaseInstallationPath();
		}
		return dataBasePath;
	}

	/**
	 * An empty path returns to the default database path.
	 */
	public static void setDataBaseIntallationPath(String sPathName) {
		dataBasePath = sPathName;
	}

	public static String getPatchDir() {
		return patchDir;
	}

	public static void setPatchDir(String dir) {
		patchDir = dir;
	}

	/**
	 * Lists the folders to search for a database folder: the patched copy first when the patch
	 * folder holds one, then the folder itself.
	 * 
	 * @param base
	 *            database root
	 * @param path
	 *            folder under the root, absolute or relative to it; null or empty for the root
	 */
	public static List<String> getDirectories(String base, String path) {
		// A null path stands for the database root itself.
		String rel = (path == null) ? "" : path;
		List<String> dirs = new ArrayList<String>();
		// A path under the root becomes relative by plain text: base "/x/db/" and path "/x/db/mcu"
		// give "mcu".
		if (rel.startsWith(base)) {
			rel = rel.substring(base.length());
		} else if (new File(rel).isAbsolute()) {
			// a folder outside the database root has no patched copy
			dirs.add(rel);
			return dirs;
		}
		// The patched copy is listed before the original, so the files it holds take precedence.
		if (patchDir != null && !patchDir.isEmpty()) {
			File patched = new File(patchDir, rel);
			if (patched.isDirectory()) {
				dirs.add(patched.getPath());
			}
		}
		// Joined as text, not as a File, so base must end with '/' for a relative folder.
		dirs.add(base + rel);
		return dirs;
	}
}
