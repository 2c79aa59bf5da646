package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Cursor;

import javax.swing.JButton;

/**
 * Main action button of a screen (first level): white bold text on the light blue of the chart.
 */
public class STTopLevelButton extends JButton {
	private static final long serialVersionUID = 1L;

	public STTopLevelButton(String text) {
		super(text);
		setFont(STFonts.getFONT_MEDIUM_BOLD());
		setForeground(STGraphicChart.WhiteFG.getColor());
		setBackground(STGraphicChart.LightBlue.getColor());
		setFocusPainted(false);
		setBorderPainted(false);
		// Without opaque the light blue background is not filled, and the white text would sit on
		// the parent's background.
		setOpaque(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
