package com.st.microxplorer.customgui;

import java.awt.Dimension;
import java.util.prefs.Preferences;

/**
 * Sizes of the screens. Every size in pixels goes through resizeInt or resizeIntMax, which scale it
 * by the font size chosen in Window > Font size (preference MX_FONT_SIZE, read at start).
 */
public final class STGuiConst {

	/** Scale of the chosen font size: SMALL, MEDIUM or BIG. */
	private static final double RATIO;
	static {
		// A missing or unknown value gives MEDIUM, 1.0. It is read once, so a change takes effect
		// at the next start.
		switch (Preferences.userRoot().node("stm_microxplorer").get("MX_FONT_SIZE", "MEDIUM")) {
		case "SMALL":
			RATIO = 0.85;
			break;
		case "BIG":
			RATIO = 1.3;
			break;
		default:
			RATIO = 1.0;
			break;
		}
	}

	/** Thickness of the white border around the central panel. */
	public static final int WHITEBORDER_THICKNESS = resizeInt(5);

	/** Size of the menus of the menu bar, as high as the logo beside them. */
	public static final Dimension DIMENSION_MENUBAR = new Dimension(resizeIntMax(90), resizeIntMax(48));

	private STGuiConst() {
	}

	/**
	 * @return the size scaled by the chosen font size
	 */
	public static int resizeInt(double size) {
		// Example: 5 at SMALL gives 4 (4.25 rounded), and at BIG gives 7 (6.5 rounded).
		return (int) Math.round(size * RATIO);
	}

	/**
	 * @return the size scaled by the chosen font size, never smaller than the size given
	 */
	public static int resizeIntMax(double size) {
		// SMALL does not shrink these: 48 stays 48, and at BIG becomes 62 (62.4 rounded).
		return (int) Math.round(size * Math.max(RATIO, 1.0));
	}
}
