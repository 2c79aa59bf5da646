package com.st.microxplorer.mcufinder.db;

import java.io.File;

/**
 * Globals of the MCU finder: its running mode and its user folders.
 * Mode 0 is the standalone finder, mode 1 the finder inside the configurator, mode 2 the finder
 * inside an IDE (examples limited to the IDE toolchains).
 */
public class McuFinderGlobals {

	/** Finder running mode */
	private static int mode = 0;

	/** Property that marks the IDE finder (mode 2) as allowed to reach the network */
	private static final String CONNECTED_MODE_PROPERTY = "mcufinder.connected";

	public static void setMode(int newMode) {
		mode = newMode;
	}

	public static int getMode() {
		return mode;
	}

	/**
	 * @return the user folder holding favourites and finder settings
	 */
	public static String getApplicationUserDir() {
		return System.getProperty("user.home") + File.separator + ".mcufinder";
	}

	/**
	 * @return the user folder holding the finder data (saved searches, configuration)
	 */
	public static String getApplicationDataUserDir() {
		return getApplicationUserDir() + File.separator + "data";
	}

	/**
	 * @return the key under which the finder window preferences of the current mode are stored
	 */
	public static String getPreferencesKey() {
		// The mode number is part of the key, so each mode keeps its own window preferences; e.g.
		// mode 2 gives "mcufinder.mode2".
		return "mcufinder.mode" + mode;
	}

	public static boolean isMcuFinderConnectedMode() {
		// Connected unless the property is set to something other than "true" (case ignored); an
		// absent property counts as connected. The mode is not checked here.
		return Boolean.parseBoolean(System.getProperty(CONNECTED_MODE_PROPERTY, "true"));
	}
}
