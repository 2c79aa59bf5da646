package com.st.microxplorer.maingui;

import javax.swing.JToolBar;

/**
 * Tool bar of the main window; the plugins add their buttons to it.
 */
@SuppressWarnings("serial")
public class ToolBars extends JToolBar {

	private final IMainframe m_clMainFrame;

	public ToolBars(IMainframe clMainFrame) {
		m_clMainFrame = clMainFrame;
		setFloatable(false);
	}

	public IMainframe getMainFrame() {
		return m_clMainFrame;
	}
}
