/*
 * Builds six sans-serif fonts once, when the class loads, each point size scaled by
 * STGuiConst.resizeInt; the getters hand out these same shared Font objects, so the font-size
 * preference read at start applies to them and later changes do not.
 */
package com.st.microxplorer.customgui;

import java.awt.Font;

/**
 * Fonts of the application, sized by STGuiConst.
 */
public final class STFonts {

	/**
	 * With BIG (ratio 1.3), 10 becomes round(13.0) = 13 points; with SMALL (0.85), round(8.5) = 9.
	 */
	private static final Font FONT_XSMALL_REGULAR = new Font(Font.SANS_SERIF, Font.PLAIN, STGuiConst.resizeInt(10));
	private static final Font FONT_SMALL_ITALIC = new Font(Font.SANS_SERIF, Font.ITALIC, STGuiConst.resizeInt(11));
	private static final Font FONT_SUBMENU = new Font(Font.SANS_SERIF, Font.PLAIN, STGuiConst.resizeInt(12));
	private static final Font FONT_MEDIUM_BOLD = new Font(Font.SANS_SERIF, Font.BOLD, STGuiConst.resizeInt(13));
	private static final Font FONT_LARGE_REGULAR = new Font(Font.SANS_SERIF, Font.PLAIN, STGuiConst.resizeInt(15));
	private static final Font FONT_LARGE_BOLD = new Font(Font.SANS_SERIF, Font.BOLD, STGuiConst.resizeInt(15));

	private STFonts() {
	}

	public static Font getFONT_XSMALL_REGULAR() {
		return FONT_XSMALL_REGULAR;
	}

	public static Font getFONT_SMALL_ITALIC() {
		return FONT_SMALL_ITALIC;
	}

	public static Font getFONT_SUBMENU() {
		return FONT_SUBMENU;
	}

	public static Font getFONT_MEDIUM_BOLD() {
		return FONT_MEDIUM_BOLD;
	}

	public static Font getFONT_LARGE_REGULAR() {
		return FONT_LARGE_REGULAR;
	}

	public static Font getFONT_LARGE_BOLD() {
		return FONT_LARGE_BOLD;
	}
}
