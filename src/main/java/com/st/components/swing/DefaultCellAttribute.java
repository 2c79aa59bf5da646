/*
 * Per-cell span, foreground, background and font values for a table, kept in four parallel lists
 * of rows that must grow and shrink together. rowSize and columnSize bound every getter and
 * setter. Out-of-range cells give null, a fresh {1, 1} span, or no change. A merged block is
 * recorded in the span lists: its first cell holds the block size, and covered cells hold values
 * below 1, which isVisible reports as hidden.
 */
package com.st.components.swing;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultCellAttribute implements CellAttribute, CellSpan, ColoredCell, CellFont {
	private int rowSize;
	private int columnSize;

	/**
	 * Each cell is a two-element list indexed by ROW and COLUMN, and {1, 1} is an ordinary
	 * unmerged cell.
	 */
	List<List<List<Integer>>> span = new ArrayList<List<List<Integer>>>();
	List<List<Color>> foreground = new ArrayList<List<Color>>();
	List<List<Color>> background = new ArrayList<List<Color>>();
	List<List<Font>> font = new ArrayList<List<Font>>();

	public DefaultCellAttribute() {
		this(1, 1);
	}

	public DefaultCellAttribute(int nbRows, int nbColumns) {
		this.rowSize = nbRows;
		this.columnSize = nbColumns;
		initSpanValue(rowSize, columnSize);
	}

	/**
	 * reset() runs first so old rows are never kept, and the sizes are set afterwards because each
	 * insertRow overwrites them; with nbRows 0 the lists end empty, yet columnSize still becomes
	 * nbColumns.
	 */
	public void initSpanValue(int nbRows, int nbColumns) {
		reset();
		for (int i = 0; i < nbRows; i++) {
			insertRow(nbColumns);
		}
		rowSize = nbRows;
		columnSize = nbColumns;
	}

	@Override
	public void clear() {
		columnSize = 0;
		rowSize = 0;
		reset();
	}

	private void reset() {
		span.clear();
		foreground.clear();
		background.clear();
		font.clear();
	}

	@Override
	public List<Integer> getCellSpan(int row, int column) {
		if (isOutOfBounds(row, column)) {
			return createCellSpan();
		}
		// Hands back the stored list itself, so changes to it, as combineRows makes, alter the
		// table; out-of-range cells get a new list that is not stored.
		return span.get(row).get(column);
	}

	@Override
	public boolean isVisible(int row, int column) {
		if (isOutOfBounds(row, column)) {
			return false;
		}

		List<Integer> cellSpan = span.get(row).get(column);

		if (cellSpan.get(COLUMN) < 1 || cellSpan.get(ROW) < 1) {
			return false;
		}

		return true;
	}

	/**
	 * The cells changed are rows[0] through rows[0] + rows.length - 1 in col. For rows {2, 3, 4}
	 * and col 1, cell (2,1) ends as {3, 1}, (3,1) as {-1, 0} and (4,1) as {-2, 0}, the negative
	 * row values counting back to the first cell.
	 */
	@Override
	public void combineRows(int[] rows, int col) {
		int[] columns = new int[1];
		columns[0] = col;
		if (isOutOfBounds(rows, columns)) {
			return;
		}

		int rowSpanSize = rows.length;
		int columnSpansize = columns.length;
		int startRow = rows[0];
		int startColumn = columns[0];

		for (int i = 0, ii = 0; i < rowSpanSize; i++, ii--) {
			for (int j = 0, jj = 0; j < columnSpansize; j++, jj--) {
				List<Integer> cell = getCellSpan(startRow + i, startColumn + j);
				cell.set(COLUMN, jj);
				cell.set(ROW, ii);
			}
		}

		List<Integer> cell = getCellSpan(startRow, startColumn);
		cell.set(COLUMN, columnSpansize);
		cell.set(ROW, rowSpanSize);
	}

	@Override
	public Color getForeground(int row, int column) {
		if (isOutOfBounds(row, column)) {
			return null;
		}

		return foreground.get(row).get(column);
	}

	@Override
	public void setForeground(Color color, int row, int column) {
		if (isOutOfBounds(row, column)) {
			return;
		}

		foreground.get(row).set(column, color);
	}

	@Override
	public Color getBackground(int row, int column) {
		if (isOutOfBounds(row, column)) {
			return null;
		}

		return background.get(row).get(column);
	}

	@Override
	public void setBackground(Color color, int row, int column) {
		if (isOutOfBounds(row, column)) {
			return;
		}

		background.get(row).set(column, color);
	}

	@Override
	public Font getFont(int row, int column) {
		if (isOutOfBounds(row, column)) {
			return null;
		}

		return font.get(row).get(column);
	}

	@Override
	public void setFont(Font font, int row, int column) {
		if (isOutOfBounds(row, column)) {
			return;
		}

		this.font.get(row).set(column, font);
	}


	@Override
	public void addColumn() {
		// Extends the span lists and gives the new column default colors and font.
		int nbRows = span.size();

		for(int i = 0; i < nbRows; i++) {
			span.get(i).add(createCellSpan());
			foreground.get(i).add(DEFAULT_FOREGROUND_COLOR);
			background.get(i).add(DEFAULT_BACKGROUND_COLOR);
			font.get(i).add(DEFAULT_FONT);
		}
		// Bounds checks read columnSize rather than the row lists, so it must count the column
		// just added.
		columnSize++;
	}

	@Override
	public void addRow(int nbColumns) {
		// Adds a span row with default colors and font, like insertRow().
		span.add(createRowSpan(nbColumns));
		foreground.add(createRowColor(nbColumns, DEFAULT_FOREGROUND_COLOR));
		background.add(createRowColor(nbColumns, DEFAULT_BACKGROUND_COLOR));
		font.add(createRowFont(nbColumns));
		// columnSize takes nbColumns, so bounds checks assume every row has this width.
		rowSize = span.size();
		columnSize = nbColumns;
	}

	private List<List<Integer>> createRowSpan(int nbColumns) {
		List<List<Integer>> rowSpan = new ArrayList<List<Integer>>();

		for (int i = 0; i < nbColumns; i++) {
			rowSpan.add(createCellSpan());
		}

		return rowSpan;
	}

	private List<Integer> createCellSpan() {
		return new ArrayList<Integer>(Arrays.asList(1, 1));
	}

	private List<Color> createRowColor(int nbColumns, Color color) {
		List<Color> rowColor = new ArrayList<Color>();

		for (int i = 0; i < nbColumns; i++) {
			rowColor.add(color);
		}

		return rowColor;
	}

	private List<Font> createRowFont(int nbColumns) {
		List<Font> rowFont = new ArrayList<Font>();

		for (int i = 0; i < nbColumns; i++) {
			rowFont.add(DEFAULT_FONT);
		}

		return rowFont;
	}

	@Override
	public void insertRow(int nbColumns) {
		span.add(createRowSpan(nbColumns));
		foreground.add(createRowColor(nbColumns, DEFAULT_FOREGROUND_COLOR));
		background.add(createRowColor(nbColumns, DEFAULT_BACKGROUND_COLOR));
		font.add(createRowFont(nbColumns));
		rowSize = span.size();
		columnSize = nbColumns;
	}

	/**
	 * Bounds come from rowSize and columnSize, not from the length of each row's list.
	 */
	protected boolean isOutOfBounds(int row, int column) {
		if (row < 0 || rowSize <= row || column < 0 || columnSize <= column) {
			return true;
		}
		return false;
	}

	protected boolean isOutOfBounds(int[] rows, int[] columns) {
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] < 0 || rowSize <= rows[i]) {
				return true;
			}
		}

		for (int i = 0; i < columns.length; i++) {
			if (columns[i] < 0 || columnSize <= columns[i]) {
				return true;
			}
		}

		return false;
	}
}
