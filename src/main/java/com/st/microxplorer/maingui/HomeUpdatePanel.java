/*
 * Builds a light-blue card of three stacked update-manager rows, each a HomeUpdateMngrLinePanel
 * given the shared main panel. A header row sits in a top sub-panel and two action rows in a
 * middle sub-panel, and both sub-panels are placed one under the other with the outer side
 * margins.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.stobjects.STPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class HomeUpdatePanel extends STPanel {

	/**
	 * Main panel handed to each row panel; it is used only to build the rows in the constructor.
	 */
	private MainPanel m_mainPanel;

	/**
	 * Spacing reuses HomeMainPanel's margins, so changing those values also changes the gaps in
	 * this card.
	 */
	private static final int GAP = HomeMainPanel.MARGIN;
	private static final int GAP_HALF = HomeMainPanel.MARGIN_HALF;

	public HomeUpdatePanel(MainPanel mainPanel) {
		m_mainPanel = mainPanel;
		setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
		setLayout(new GridBagLayout());

		JPanel Right_topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c_top = new GridBagConstraints();
		// HORIZONTAL fill with weightx 1 stretches each row to the full width of its sub-panel
		// instead of keeping its preferred width.
		c_top.fill = GridBagConstraints.HORIZONTAL;
		Right_topPanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
		JPanel Right_middlePanel = new JPanel(new GridBagLayout());
		GridBagConstraints c_middle = new GridBagConstraints();
		c_middle.fill = GridBagConstraints.HORIZONTAL;
		Right_middlePanel.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

		HomeUpdateMngrLinePanel UpdateMngrLine1 = new HomeUpdateMngrLinePanel(m_mainPanel, true,
				"<html><br>Manage software installations<br><br></html>", null, null, null, null, true);
		c_top.weightx = 1.0f;
		c_top.insets = new Insets(0, 0, GAP_HALF, GAP_HALF);
		c_top.anchor = GridBagConstraints.FIRST_LINE_START;
		c_top.gridx = 0;
		c_top.gridy = 0;
		Right_topPanel.add(UpdateMngrLine1, c_top);

		HomeUpdateMngrLinePanel UpdateMngrLine2 = new HomeUpdateMngrLinePanel(m_mainPanel, false,
				"Check for STM32CubeMX and embedded software packages updates", null, "CHECK FOR UPDATES", null, null,
				true);
		c_middle.weightx = 1.0f;
		c_middle.weighty = 1.0f;
		c_middle.insets = new Insets(GAP_HALF, GAP, GAP, GAP);
		c_middle.gridx = 0;
		c_middle.gridy = 0;
		Right_middlePanel.add(UpdateMngrLine2, c_middle);

		// c_middle is reused for this row. That works because GridBagLayout copies the constraints
		// on add, so only the fields changed below differ for the new row, while fill and weights
		// carry over.
		HomeUpdateMngrLinePanel UpdateMngrLine3 = new HomeUpdateMngrLinePanel(m_mainPanel, false,
				"Install or remove embedded software packages", null, "INSTALL / REMOVE", null, null, true);

		c_middle.weightx = 1.0f;
		c_middle.weighty = 1.0f;
		// Top inset drops to 0 because the row above already leaves GAP below it, so the space
		// between the two action rows is GAP, not doubled.
		c_middle.insets = new Insets(0, GAP, GAP, GAP);
		c_middle.gridx = 0;
		c_middle.gridy = 1;
		Right_middlePanel.add(UpdateMngrLine3, c_middle);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0f;
		c.insets = new Insets(0, HomeMainPanel.MARGIN, 0, HomeMainPanel.MARGIN);
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		// Both sub-panels share column 0 in rows 0 and 1; weighty stays 0 here, so neither grows
		// vertically when the card is taller than needed.
		add(Right_topPanel, c);
		c.gridx = 0;
		c.gridy = 1;
		add(Right_middlePanel, c);
	}

}
