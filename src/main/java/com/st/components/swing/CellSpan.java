package com.st.components.swing;

import java.util.List;

/**
 * Per-cell span storage; a span list holds the row span at index ROW and the column span at index
 * COLUMN.
 */
interface CellSpan {

	/**
	 * Index of the row span inside a span list.
	 */
	int ROW = 0;

	int COLUMN = 1;

	/**
	 * Get the row span and column span of the cell at position row, column as a list:
	 * {row span, column span}
	 * 
	 * @param row
	 *            row index
	 * @param column
	 *            column index
	 * @return List of:<br>
	 *         - element 0 correspond to the row span<br>
	 *         - element 1 correspond to the column span<br>
	 */
	List<Integer> getCellSpan(int row, int column);

	/**
	 * Test if the cell at row, column is visible or has been merge with an other
	 * 
	 * @param row
	 *            row index
	 * @param column
	 *            column index
	 * 
	 * @return <b>true</b> is the cell is visible<br>
	 *         <b>false</b> is the cell is integrated to an other cell
	 */
	boolean isVisible(int row, int column);

	/**
	 * Combine the cells of the given rows in the given column into one cell
	 * 
	 * @param row
	 *            Row indices you want to combine
	 * @param column
	 *            Column index of the cells to combine
	 */
	void combineRows(int[] row, int column);
}
