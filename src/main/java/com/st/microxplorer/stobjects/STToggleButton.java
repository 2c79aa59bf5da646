package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Cursor;

import javax.swing.JToggleButton;

/**
 * Flat toggle button: filters by family and the tab buttons of the detail panels.
 */
public class STToggleButton extends JToggleButton {
	private static final long serialVersionUID = 1L;

	/**
	 * selected sets only the initial state. With focus painting off, the button stays flat after a
	 * click.
	 */
	public STToggleButton(String text, boolean selected) {
		super(text, selected);
		setFocusPainted(false);
		setForeground(STGraphicChart.DarkBlue.getColor());
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
