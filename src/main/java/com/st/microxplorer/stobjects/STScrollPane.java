/*
 * Wraps a component in a borderless JScrollPane whose viewport shows the white chart background
 * wherever the view is smaller than the pane.
 */
package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Scroll pane without border, on a white background, scrolling by scaled steps.
 */
public class STScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public STScrollPane(Component view) {
		super(view);
		setBorder(BorderFactory.createEmptyBorder());
		getViewport().setBackground(STGraphicChart.getWhiteBackgroundColor());
		// The unit increment of both bars is 16 passed through STGuiConst.resizeInt, not a fixed
		// pixel count.
		getVerticalScrollBar().setUnitIncrement(STGuiConst.resizeInt(16));
		getHorizontalScrollBar().setUnitIncrement(STGuiConst.resizeInt(16));
	}
}
