package com.st.microxplorer.plugin;

import java.awt.Frame;

/**
 * The main panel as the plugins see it: project state, output pane, views and colours.
 */
public interface IPluginMainPanel {
	void callHelp(String topic);

	void setPluginError(String name, boolean error);

	boolean isModified();

	void setModified();

	void resetModified();

	void showOutputTab(boolean bShow);

	boolean isOutputTabVisible();

	void printMessage(int indent, String msg, int typeofMsg);

	IPluginColorsManager getColorsManager();

	IPluginColorsManager getMcuColorsManager();

	boolean isConfigLoaded();

	boolean isMcuLoaded();

	Frame getFrame();

	Object getMainPanel();

	void showPluginView(String viewName);
}
