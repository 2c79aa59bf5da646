package com.st.components.swing;

import java.awt.Color;

/**
 * Per-cell foreground and background color storage addressed by row and column index.
 */
interface ColoredCell {

	/**
	 * Default foreground color: black
	 */
	public final Color DEFAULT_FOREGROUND_COLOR = Color.BLACK;

	/**
	 * Default background color: white
	 */
	public final Color DEFAULT_BACKGROUND_COLOR = Color.WHITE;

	/**
	 * Get the color of the text in the cell at row and column
	 * 
	 * @param row
	 *            row index
	 * @param column
	 *            column index
	 * @return color
	 */
	Color getForeground(int row, int column);

	/**
	 * Set the color of the text in the cell at row and column
	 * 
	 * @param color
	 * @param row
	 *            row index
	 * @param column
	 *            column index
	 */
	void setForeground(Color color, int row, int column);

	/**
	 * Get the color of the background in the cell at row and column
	 * 
	 * @param row
	 *            row index
	 * @param column
	 *            column index
	 * @return color
	 */
	Color getBackground(int row, int column);

	/**
	 * Set the color of the background in the cell at row and column
	 * 
	 * @param color
	 * @param row
	 *            row index
	 * @param column
	 *            column index
	 */
	void setBackground(Color color, int row, int column);
}
