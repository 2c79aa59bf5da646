package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;

import javax.swing.JLabel;

/**
 * Crumb of the ribbon's breadcrumb trail. Its text is shown padded with spaces; the crumb of the
 * current place is disabled and shown greyed.
 */
public class STBreadCrumbButton extends JLabel {
	private static final long serialVersionUID = 1L;

	private static final String PADDING = "   ";

	/** Text without the padding; set by the JLabel constructor through setText. */
	private String textWithoutPadding;

	public STBreadCrumbButton() {
		super();
		setFont(STFonts.getFONT_LARGE_BOLD());
		setForeground(STGraphicChart.WhiteFG.getColor());
	}

	@Override
	public void setText(String text) {
		// Null is kept as "" so the getter never returns null. The field must have no initializer:
		// it would run after super() and wipe the value this call set.
		textWithoutPadding = (text == null) ? "" : text;
		super.setText(PADDING + textWithoutPadding + PADDING);
	}

	public String getTextWithoutPadding() {
		return textWithoutPadding;
	}
}
