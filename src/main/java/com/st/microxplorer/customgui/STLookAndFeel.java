package com.st.microxplorer.customgui;

import javax.swing.UIDefaults;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

/**
 * Look and feel of the main window (set by class name in MainFrame): Nimbus in the colours and
 * fonts of the graphic chart.
 */
public class STLookAndFeel extends NimbusLookAndFeel {
	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "STLookAndFeel";
	}

	@Override
	public String getID() {
		return "STLookAndFeel";
	}

	@Override
	public String getDescription() {
		return "Nimbus in the colours of the graphic chart";
	}

	@Override
	public UIDefaults getDefaults() {
		// Nimbus derives its other colours from nimbusBase, nimbusFocus, control and text, so
		// changing these recolours the whole look.
		UIDefaults defaults = super.getDefaults();
		defaults.put("nimbusBase", STGraphicChart.DarkBlue.getColor());
		defaults.put("nimbusFocus", STGraphicChart.LightBlue.getColor());
		defaults.put("nimbusSelectionBackground", STGraphicChart.LightBlue.getColor());
		defaults.put("nimbusSelection", STGraphicChart.LightBlue.getColor());
		defaults.put("control", STGraphicChart.getWhiteBackgroundColor());
		defaults.put("text", STGraphicChart.getBlackFontColor());
		// A FontUIResource counts as a look-and-feel default, which components replace on a
		// look-and-feel change, unlike a font set directly.
		defaults.put("defaultFont", new FontUIResource(STFonts.getFONT_SUBMENU()));
		return defaults;
	}
}
