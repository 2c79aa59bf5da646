package com.st.components.swing;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPopupMenu;

/**
 * Popup menu that shows at most a given count of items at once; the mouse wheel scrolls through
 * the others.
 */
public class JScrollPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = 1L;

	private int maximumVisibleRows = 10;
	private int first = 0;

	public JScrollPopupMenu() {
		addMouseWheelListener(e -> scroll(e));
	}

	public void setMaximumVisibleRows(int rows) {
		// Takes effect at the next scroll or show.
		maximumVisibleRows = rows;
	}

	private void scroll(MouseWheelEvent e) {
		// Highest first index. For example, 25 items with 10 rows allow first from 0 to 15.
		int max = Math.max(0, getComponentCount() - maximumVisibleRows);
		// Each wheel notch moves one item, clamped to that range.
		first = Math.max(0, Math.min(max, first + e.getWheelRotation()));
		showRows();
	}

	private void showRows() {
		Component[] items = getComponents();
		for (int i = 0; i < items.length; i++) {
			// Every child counts as a row, separators included.
			items[i].setVisible(i >= first && i < first + maximumVisibleRows);
		}
		// Resizes the popup to the items now visible.
		pack();
	}

	@Override
	public void show(Component invoker, int x, int y) {
		// Each opening starts again from the first item.
		first = 0;
		showRows();
		super.show(invoker, x, y);
	}
}
