package com.st.components.swing;

/**
 * Structural operations that keep a table's per-cell attribute storage in step with its rows and
 * columns.
 */
public interface CellAttribute {

	/** 
	 * Add a column
	 */
	void addColumn();

	/**
	 * add a row to the table
	 * 
	 * @param nbColumns
	 *            number of column in the row
	 */
	void addRow(int nbColumns);

	/**
	 * add a row to the table, with its span, colors and font
	 * 
	 * @param nbColumns
	 *            number of column in the row
	 */
	void insertRow(int nbColumns);

	/**
	 * remove all data from the table
	 */
	void clear();
}
