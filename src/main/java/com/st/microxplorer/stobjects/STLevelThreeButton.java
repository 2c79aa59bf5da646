package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.STFonts;

import java.awt.Cursor;

import javax.swing.JButton;

/**
 * Small secondary button (third level of the button hierarchy), in the small font.
 */
public class STLevelThreeButton extends JButton {
	private static final long serialVersionUID = 1L;

	public STLevelThreeButton(String text) {
		super(text);
		// The font makes this button smaller than the other levels. No focus ring, and a hand
		// cursor, as on the other clickable objects.
		setFont(STFonts.getFONT_XSMALL_REGULAR());
		setFocusPainted(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
