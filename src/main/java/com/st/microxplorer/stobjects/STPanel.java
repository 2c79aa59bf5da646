/*
 * JPanel on the chart's white background; each constructor sets the colour after the JPanel
 * constructor, so a given layout manager is kept.
 */
package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel on the white background of the graphic chart.
 */
public class STPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public STPanel() {
		super();
		setBackground(STGraphicChart.getWhiteBackgroundColor());
	}

	public STPanel(LayoutManager layout) {
		super(layout);
		setBackground(STGraphicChart.getWhiteBackgroundColor());
	}
}
