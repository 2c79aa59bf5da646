package com.st.microxplorer.mcufinder.util;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;

import java.io.File;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;

/**
 * Where the finder finds its database, its configuration and the configurator it starts, on any
 * platform. The updatable database is the user's: the start copies the installed catalogues into it.
 */
public class CrossPlatformAppliInfo {

	/**
	 * Static state: a single finder per application.
	 */
	private static final Logger log = Logger.getLogger(CrossPlatformAppliInfo.class.getName());

	private static String installExe = null;
	private static String installPath = null;

	/**
	 * @return the root of the updatable finder database (it holds "mcu/"), in the user's data folder
	 */
	public static String getMcuFinderDbPath() {
		return McuFinderGlobals.getApplicationDataUserDir();
	}

	/**
	 * @return the folder of the finder configuration file, which also receives the catalogues
	 */
	public static String getMcuFinderConfigPath() {
		return getMcuFinderDbPath() + File.separator + "mcu";
	}

	/**
	 * @param force
	 *            look the file up again instead of using the one found before
	 * @return the application jar that the finder starts, or null if it cannot be located
	 */
	public static String getCubeMxInstallExe(Boolean force) {
		// A null force counts as false. After a failed lookup installExe stays null, so each later
		// call tries again.
		if (installExe == null || Boolean.TRUE.equals(force)) {
			try {
				// This is the jar or classes folder this class was loaded from. A missing code
				// source or location surfaces as the NullPointerException caught below.
				installExe = new File(CrossPlatformAppliInfo.class.getProtectionDomain().getCodeSource()
						.getLocation().toURI()).getAbsolutePath();
			} catch (URISyntaxException | SecurityException | NullPointerException e) {
				log.error("Cannot locate the application: " + e.getMessage());
				installExe = null;
			}
		}
		return installExe;
	}

	/**
	 * @return the application installation folder
	 */
	public static String getCubeMxInstallPath(Boolean force) {
		// A null force counts as false. The path is read once and then kept until a forced call.
		if (installPath == null || Boolean.TRUE.equals(force)) {
			installPath = ApplicationProperties.getApplicationInstallationPath();
		}
		return installPath;
	}

	/**
	 * @return the folder holding the MCU families file of the application database
	 */
	public static String getCubeMxFamiliesPath(Boolean force) {
		return ApplicationProperties.getDataBaseInstallationPath() + File.separator + "mcu";
	}
}
