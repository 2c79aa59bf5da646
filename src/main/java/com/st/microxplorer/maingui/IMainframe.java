package com.st.microxplorer.maingui;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The main window as the rest of the application sees it.
 */
public interface IMainframe {
	void UpdateCaption();

	MainPanel getMainPanel();

	void prepareForExit();

	void callpack();

	void centerDialog(JDialog dlg);

	/**
	 * The frame dialogs are parented to, as About does.
	 */
	Frame getRootFrame();

	MenuBar getMxpMenuBar();
}
