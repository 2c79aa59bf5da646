package com.st.components.swing;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model that keeps a {@link DefaultCellAttribute} (spans, colors, fonts) in step with its
 * rows.
 */
public class CellTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	protected DefaultCellAttribute cellAtt;

	public CellTableModel(int numRows, int numColumns) {
		super(numRows, numColumns);
		// cellAtt is null until this line, which is why setRowCount checks it before use.
		cellAtt = new DefaultCellAttribute(numRows, numColumns);
	}

	public CellAttribute getCellAttribute() {
		return cellAtt;
	}

	@Override
	public void insertRow(int row, Vector rowData) {
		// The attributes grow before super.insertRow fires its event, so listeners already find
		// attributes for the new row.
		cellAtt.insertRow(getColumnCount());
		super.insertRow(row, rowData);
	}

	@Override
	public void setRowCount(int rowCount) {
		super.setRowCount(rowCount);
		if (cellAtt != null) {
			// Spans are reset for the new size whenever the row count is set. getRowCount already
			// gives the new count here.
			cellAtt.initSpanValue(getRowCount(), getColumnCount());
		}
	}

	/**
	 * Removes every row and its cell attributes.
	 */
	public void clear() {
		cellAtt.clear();
		// Also resets the spans, now for zero rows.
		setRowCount(0);
	}
}
