package com.st.components.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Table that draws the cells merged in the {@link DefaultCellAttribute} of its
 * {@link CellTableModel} as one cell. Spans are read by view row and model column.
 */
public class MultiSpanCellTable extends JXTable {
	private static final long serialVersionUID = 1L;

	public MultiSpanCellTable(TableModel model) {
		super(model);
	}

	/**
	 * Also called by the table's constructor, so the spans are drawn from the start.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		// Replaces the UI that super.updateUI installs. A look-and-feel change would otherwise
		// drop span painting.
		setUI(new MultiSpanCellTableUI());
	}

	/**
	 * @return {row, column} of the cell drawn at row, column: the cell itself or the first cell of
	 *         the merge that covers it
	 */
	protected int[] getOriginCell(int row, int column) {
		if (!(getModel() instanceof CellTableModel)) {
			// Without a CellTableModel every cell is its own origin.
			return new int[] { row, column };
		}
		DefaultCellAttribute att = (DefaultCellAttribute) ((CellTableModel) getModel()).getCellAttribute();
		// Only the column is converted. The row is used as a view index.
		int modelColumn = convertColumnIndexToModel(column);
		if (att.isVisible(row, modelColumn)) {
			return new int[] { row, column };
		}
		List<Integer> span = att.getCellSpan(row, modelColumn);
		// A hidden cell's span holds offsets back to its origin. For example, span {-1, -2} at (5,
		// 4) gives origin (4, 2). Positive values are clamped to 0, so the origin never moves
		// forward.
		return new int[] { row + Math.min(0, span.get(CellSpan.ROW)), column + Math.min(0, span.get(CellSpan.COLUMN)) };
	}

	/**
	 * @return the rectangle, spacing included, of the cell and of the cells merged into it
	 */
	protected Rectangle getSpanRect(int row, int column) {
		// Spacing is included so the merged rectangle also covers the inner grid lines.
		Rectangle rect = getCellRect(row, column, true);
		if (getModel() instanceof CellTableModel) {
			DefaultCellAttribute att = (DefaultCellAttribute) ((CellTableModel) getModel()).getCellAttribute();
			List<Integer> span = att.getCellSpan(row, convertColumnIndexToModel(column));
			// Spans below 1 count as 1 and are cut at the table end. For example, row 3 with a row
			// span of 2 gives lastRow 4.
			int lastRow = Math.min(getRowCount(), row + Math.max(1, span.get(CellSpan.ROW))) - 1;
			int lastColumn = Math.min(getColumnCount(), column + Math.max(1, span.get(CellSpan.COLUMN))) - 1;
			// Rows and columns are contiguous, so the union of the first and last cells covers
			// every cell between them.
			rect = rect.union(getCellRect(lastRow, lastColumn, true));
		}
		return rect;
	}

	/**
	 * Paints each merge once, over the whole area of its cells.
	 */
	protected static class MultiSpanCellTableUI extends BasicTableUI {

		@Override
		public void paint(Graphics g, JComponent c) {
			MultiSpanCellTable t = (MultiSpanCellTable) c;
			Rectangle clip = g.getClipBounds();
			// With no rows or columns, rowAtPoint and columnAtPoint would give -1 and there is
			// nothing to paint.
			if (t.getRowCount() == 0 || t.getColumnCount() == 0) {
				return;
			}
			// -1 means the clip starts above the table, so painting starts at row 0.
			int firstRow = Math.max(0, t.rowAtPoint(clip.getLocation()));
			int lastRow = t.rowAtPoint(new Point(clip.x, clip.y + clip.height - 1));
			// -1 means the clip ends below the last row, so painting runs to the last row.
			lastRow = (lastRow < 0) ? t.getRowCount() - 1 : lastRow;
			int firstColumn = Math.max(0, t.columnAtPoint(clip.getLocation()));
			int lastColumn = t.columnAtPoint(new Point(clip.x + clip.width - 1, clip.y));
			lastColumn = (lastColumn < 0) ? t.getColumnCount() - 1 : lastColumn;
			// Key holds the origin row in the high 32 bits and the column in the low 32 bits. A
			// non-negative column keeps the two halves apart.
			Set<Long> painted = new HashSet<Long>();
			for (int row = firstRow; row <= lastRow; row++) {
				for (int column = firstColumn; column <= lastColumn; column++) {
					int[] origin = t.getOriginCell(row, column);
					// A merge reached from several cells of the clip is painted once, even when
					// its origin lies outside the clip.
					if (painted.add(((long) origin[0] << 32) | origin[1])) {
						paintCell(g, t, origin[0], origin[1]);
					}
				}
			}
		}

		private void paintCell(Graphics g, MultiSpanCellTable t, int row, int column) {
			Rectangle rect = t.getSpanRect(row, column);
			g.setColor(t.getGridColor());
			if (t.getShowHorizontalLines()) {
				// Only the bottom and right edges are drawn. The cells above and to the left draw
				// the shared edges.
				g.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
			}
			if (t.getShowVerticalLines()) {
				g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
			}
			int cm = t.getColumnModel().getColumnMargin();
			int rm = t.getRowMargin();
			// Half of each margin goes on each side. With a margin of 1, 1 / 2 is 0, so the whole
			// inset falls on the right or bottom, clear of the grid line.
			rect.setBounds(rect.x + cm / 2, rect.y + rm / 2, rect.width - cm, rect.height - rm);
			// The editor is laid over the whole merged area instead of a renderer being painted
			// there.
			if (t.isEditing() && t.getEditingRow() == row && t.getEditingColumn() == column) {
				Component editor = t.getEditorComponent();
				editor.setBounds(rect);
				editor.validate();
			} else {
				Component comp = t.prepareRenderer(t.getCellRenderer(row, column), row, column);
				// The final true validates the renderer before painting it at the merged size.
				rendererPane.paintComponent(g, comp, t, rect.x, rect.y, rect.width, rect.height, true);
			}
		}
	}
}
