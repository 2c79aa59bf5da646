package com.st.microxplorer.plugin;

import java.awt.Frame;

/**
 * What the plugins may know about the application that hosts them.
 */
public interface IPluginApplicationInformation {
	String getApplicationVersion();

	boolean isDebugMode();

	Frame getApplicationMainFrame();

	IPluginDBAccessor getPluginDBAccessor();
}
