package com.st.microxplorer.maingui;

import javax.swing.JToolBar;

/**
 * Tool bar of the main window; the plugins add their buttons to it.
 */
@SuppressWarnings("serial")
public class ToolBars extends JToolBar {

	public ToolBars(IMainframe clMainFrame) {
		// Not floatable, so the bar cannot be dragged out of the window.
		setFloatable(false);
	}
}
