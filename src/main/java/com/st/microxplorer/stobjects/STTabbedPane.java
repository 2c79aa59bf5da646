package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the plugin views, with the fonts and colours of the graphic chart.
 */
public class STTabbedPane extends JTabbedPane {
	private static final long serialVersionUID = 1L;

	/**
	 * Tabs added later take the pane's font and colours unless a tab sets its own.
	 */
	public STTabbedPane() {
		super();
		setFont(STFonts.getFONT_MEDIUM_BOLD());
		setBackground(STGraphicChart.getWhiteBackgroundColor());
		setForeground(STGraphicChart.DarkBlue.getColor());
	}
}
