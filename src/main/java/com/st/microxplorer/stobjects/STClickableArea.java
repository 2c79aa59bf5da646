/*
 * Builds JButtons that look like hyperlinks; both constructors let JButton set up the text or
 * Action first, then apply the link style over it.
 */
package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Button drawn as a link: text and icon only, no border, hand cursor.
 */
public class STClickableArea extends JButton {
	private static final long serialVersionUID = 1L;

	public STClickableArea(String text) {
		super(text);
		setLinkStyle();
	}

	public STClickableArea(Action action) {
		super(action);
		setLinkStyle();
	}

	/**
	 * Turning off the border, content fill and opacity leaves only the text and icon painted over
	 * the parent's background.
	 */
	private void setLinkStyle() {
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setOpaque(false);
		setForeground(STGraphicChart.BlueTypo.getColor());
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
