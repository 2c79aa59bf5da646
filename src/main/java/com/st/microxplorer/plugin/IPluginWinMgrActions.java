package com.st.microxplorer.plugin;

import javax.swing.JDialog;

/**
 * Window manager of a host that shows the application's dialogs itself (e.g. an IDE).
 */
public interface IPluginWinMgrActions {
	/** The dialog has been created. */
	void create(JDialog dialog);

	/** The dialog is to be shown or hidden. */
	void setVisible(JDialog dialog, boolean visible);
}
