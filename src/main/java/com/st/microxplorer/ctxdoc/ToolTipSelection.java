package com.st.microxplorer.ctxdoc;

/**
 * Cell under the pointer when a contextual tooltip is asked: model row in x, model column in y
 * (a list gives its index and column 0).
 */
public class ToolTipSelection {
	/**
	 * Both fields are -1 when no cell is under the pointer.
	 */
	private final int x;
	private final int y;

	public ToolTipSelection(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
