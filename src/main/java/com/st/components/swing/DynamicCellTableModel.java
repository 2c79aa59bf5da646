/*
 * Table model that adds column names and per-column editability, with every column starting
 * read-only. It also has helpers that treat rows of blank or null Strings as empty. Rows are added
 * from lists copied into Vectors, and the list of names passed in sets the column count.
 */
package com.st.components.swing;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * class to extend a standard {@link CellTableModel} with column names and not
 * editable columns.
 * 
 */
public class DynamicCellTableModel extends CellTableModel {
	static final Logger log = Logger.getLogger(DynamicCellTableModel.class.getName());

	private static final long serialVersionUID = 1L;

	private List<String> columnNames = new ArrayList<String>();
	private List<Boolean> isColEditable = new ArrayList<Boolean>();

	public DynamicCellTableModel(List<String> colNames, int rowsNb) {
		super(rowsNb, colNames.size());
		for (String colName : colNames) {
			columnNames.add(colName);
			isColEditable.add(false);
		}
	}

	@Override
	public String getColumnName(int column) {
		return columnNames.get(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Editability depends only on the column; the row argument is ignored.
		return isColEditable.get(column);
	}

	public void setColumnEditable(int column, boolean editable) {
		isColEditable.set(column, editable);
	}

	/**
	 * Only the last row is inspected, and a table with no rows reports false.
	 */
	public boolean hasEmptyRow() {
		if (getRowCount() == 0) {
			return false;
		}
		final int lastRow = getRowCount() - 1;
		// Assumes every cell of the last row holds a String or null; other values fail the cast.
		Vector<?> rowVector = (Vector<?>) dataVector.get(lastRow);
		for (int i = 0; i < rowVector.size(); i++) {
			String value = (String) getValueAt(lastRow, i);
			if (value != null && !value.trim().equals("")) {
				return false;
			}
		}
		return true;
	}

	public boolean isRowEmpty(final int row) {
		Vector<?> rowVector = (Vector<?>) dataVector.get(row);
		for (int i = 0; i < rowVector.size(); i++) {
			String value = (String) getValueAt(row, i);
			// Text that is only whitespace counts as empty, the same rule hasEmptyRow uses.
			if (value != null && value.trim().length() > 0) {
				return false;
			}
		}
		return true;
	}

	public List<Object> createRow() {
		List<Object> newRow = new ArrayList<Object>(getColumnCount());
		for (int i = 0; i < getColumnCount(); i++) {
			// Each placeholder cell is an empty String, which the emptiness checks treat as empty.
			newRow.add("");
		}
		return newRow;
	}

	public void addRow(final List<Object> newRow) {
		Vector<Object> v = new Vector<Object>(newRow);
		super.addRow(v);
	}

	public void addEmptyRow() {
		Vector<Object> v = new Vector<Object>(createRow());
		super.addRow(v);
	}

	public void removeAll() {
		setRowCount(0);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Every column index above 2 reports Integer values, while indexes 0 to 2 defer to the
		// superclass.
		if (columnIndex > 2) {
			return java.lang.Integer.class;
		}
		return super.getColumnClass(columnIndex);
	}

	/**
	 * Hands back the stored list itself, so changes to it also change what getColumnName returns.
	 */
	public List<String> getAllColsNames() {
		return columnNames;
	}
}
