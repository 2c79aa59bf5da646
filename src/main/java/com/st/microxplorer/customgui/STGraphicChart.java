package com.st.microxplorer.customgui;

import java.awt.Color;

/**
 * Graphic chart of the application: every colour used by the screens, with its hexadecimal form
 * for the HTML panes.
 */
public enum STGraphicChart {
	/**
	 * Some names share a value, such as White, WhiteBG and WhiteFG. They stay distinct constants,
	 * so == compares names, not colours.
	 */
	DarkBlue(0x03234B),
	DarkBlueNewBranding(0x03234B),
	LightBlue(0x3CB4E6),
	LightBlueForGenericBoxes(0xE6F5FC),
	BlueTypo(0x1E8CC8),
	WhiteBG(0xFFFFFF),
	WhiteFG(0xFFFFFF),
	White(0xFFFFFF),
	Black(0x000000),
	BlackFG(0x000000),
	BlackTypo(0x464650),
	Fuchsia(0xE6007E),
	Fuschia85percent(0xEA2691),
	Yellow(0xFFD200),
	Yellow90percent(0xFFD71A),
	LightGreen(0x49B170),
	LightGray(0xB9C4CA),
	VeryLightGray(0xE8EBED),
	VeryLightGray90percent(0xEAEDEF);

	private final Color color;

	private STGraphicChart(int rgb) {
		color = new Color(rgb);
	}

	public Color getColor() {
		return color;
	}

	/**
	 * @return the colour as "#RRGGBB"
	 */
	public String getHexaColor() {
		// The mask drops alpha, and %06X keeps leading zeros. Example: LightBlue gives "#3CB4E6"
		// and Black gives "#000000".
		return String.format("#%06X", color.getRGB() & 0xFFFFFF);
	}

	public static Color getWhiteBackgroundColor() {
		return WhiteBG.getColor();
	}

	public static Color getBlackFontColor() {
		return BlackTypo.getColor();
	}

	/**
	 * @return the foreground of disabled items
	 */
	public static Color getDisableColor() {
		return LightGray.getColor();
	}
}
