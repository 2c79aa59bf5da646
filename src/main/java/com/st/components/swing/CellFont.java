package com.st.components.swing;

import java.awt.Font;

/**
 * Per-cell font storage addressed by row and column index.
 */
interface CellFont {

	/**
	 * Default font: 
	 * Arial - PLAIN - 14
	 */
	public final Font DEFAULT_FONT = new Font("Arial", Font.PLAIN, 14);

	/**
	 * Get the font of a the cell at row and column
	 * 
	 * @param row
	 *            row index
	 * @param column
	 *            column index
	 * @return font
	 */
	Font getFont(int row, int column);

	/**
	 * Set the font of the cell at row and column
	 * 
	 * @param font
	 * @param row
	 *            row index
	 * @param column
	 *            column index
	 */
	void setFont(Font font, int row, int column);
}
