/*
 * Builds a left-aligned band holding a single label with the product icon and name. The label uses
 * the large bold finder font and a dark blue colour.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Title band of the stand-alone finder window: product icon and name.
 */
@SuppressWarnings("serial")
public class TitlePanel extends JPanel {

	public TitlePanel() {
		super(new FlowLayout(FlowLayout.LEFT));
		// Only vertical padding: empty borders at the top and bottom, none at the sides.
		setBorder(BorderFactory.createEmptyBorder(STGuiConst.resizeInt(5), 0, STGuiConst.resizeInt(5), 0));
		JLabel title = new JLabel("MCU Finder", IconsList.ProductIcon.getIcon(STGuiConst.resizeIntMax(32)), JLabel.LEFT);
		title.setFont(McuFinderGUIConstants.largeBoldFont);
		title.setForeground(STGraphicChart.DarkBlueNewBranding.getColor());
		add(title);
	}
}
