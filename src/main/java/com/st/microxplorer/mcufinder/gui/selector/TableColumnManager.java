/*
 * Lets the user hide and show columns of a ResultTable by removing TableColumn objects from the
 * table's column model and adding them back. allColumns keeps every column, visible or hidden, so
 * hidden ones can be restored. A column is hidden through the close icon drawn in its header cell,
 * or through a popup on a popup-trigger click. That popup lists all columns as check boxes, under
 * commands for packing, horizontal scrolling, removing the current column, adding criteria columns
 * and resetting to defaults. Its own changes are made with its column model listener detached,
 * while listener callbacks track columns added or moved elsewhere. A property listener rebuilds
 * the lists when the table gets a new model with auto-created columns.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.JScrollPopupMenu;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Class managing columns of a result table
 * 
 */
public class TableColumnManager
implements MouseListener, ActionListener, TableColumnModelListener, PropertyChangeListener {

	static final Logger log = Logger.getLogger(TableColumnManager.class.getName());

	private ResultTable table;
	/**
	 * Titles to keep visible; filled once in the constructor and applied again on every reset().
	 */
	private final List<String> displayedColNames = new ArrayList<String>();
	private TableColumnModel tcm;
	/**
	 * Every known column in popup order; rebuilt by reset(), extended by columnAdded and reordered
	 * by columnMoved.
	 */
	private List<TableColumn> allColumns;
	/**
	 * Toggle state owned here; it starts false, so the first menu use enables horizontal
	 * scrolling.
	 */
	private boolean horizontalScrollSelected = false;
	/**
	 * Column under the pointer when the popup opened; used by the "remove current column" command.
	 */
	private TableColumn selectedColumn = null;
	private boolean menuPopup;

	/**
	 * A mutable per-instance copy, so add/removePopupMenuItem affect only this manager. The static
	 * list is built before any instance exists.
	 */
	private List<String> popupMenuItems = new ArrayList<String>(DEFAULT_POPUP_MENU_ITEMS);

	public static final String PACKALLCOLS = "Pack All Columns";
	public static final String HORIZONTALSCROLL = "Horizontal Scroll";
	public static final String REMOVECURRCOL = "Remove Current Column";
	public static final String ADDCRITERIACOLS = "Add Columns for Selected Criterias";
	public static final String RESETDEFAULTCOLS = "Reset to Default Columns";
	/**
	 * Only decides which commands appear; their order in the popup is fixed by showPopup.
	 */
	private static final List<String> DEFAULT_POPUP_MENU_ITEMS;
	static {
		List<String> list = new ArrayList<String>(Arrays.asList(new String[]{
				PACKALLCOLS,
				HORIZONTALSCROLL,
				REMOVECURRCOL,
				ADDCRITERIACOLS,
				RESETDEFAULTCOLS
		}));
		DEFAULT_POPUP_MENU_ITEMS = Collections.unmodifiableList(list);
	}

	public TableColumnManager(ResultTable table) {
		this(table, true);
	}

	public TableColumnManager(ResultTable table, boolean menuPopup) {
		this(table, menuPopup, new HashSet<String>());
	}

	public TableColumnManager(ResultTable table, boolean menuPopup, HashSet<String> visibleColsSet){

		this.table = table;
		// The visible set is used only when it is non-empty and has at most half the model's
		// columns. With 20 columns, a set of 10 is used and a set of 11 falls back to the
		// defaults.
		if ((visibleColsSet==null) || (visibleColsSet.isEmpty()) ||
				(visibleColsSet.size() > this.table.getModel().getColumnCount()/2)) {
			displayedColNames.addAll(table.getDefaultDisplayedColNames());
		} else {
			
			// Walks the model so displayed names follow model order, then appends unhidable
			// columns so reset() never hides them.
			for (int i =0 ; i < table.getModel().getColumnCount() ; i++) {
				String colName = table.getModel().getColumnName(i);
				if (visibleColsSet.contains(colName))
					displayedColNames.add(colName);
			}
			for (String colName : table.getUnhidableColNames()) {
				if (!displayedColNames.contains(colName))
					displayedColNames.add(colName);
			}
			
		}

		JTableHeader tableHeader = table.getTableHeader();
		final TableCellRenderer tableHeaderDefaultRenderer = tableHeader.getDefaultRenderer();

		// Wraps the existing header renderer: each cell becomes a panel with the original
		// component in the centre and a small close icon on the right, except for unhidable
		// columns.
		tableHeader.setDefaultRenderer(new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				
				Component comp = tableHeaderDefaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				if (comp instanceof JComponent) {
					((JComponent) comp).setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, STGraphicChart.getWhiteBackgroundColor()));
				}

                JPanel panel = new JPanel(new BorderLayout());
				panel.setBackground(comp.getBackground());
				TableColumnModel tcm = table.getColumnModel();        
				String colTitle = tcm.getColumn(column).getHeaderValue().toString();
				// Assumes the header belongs to a ResultTable.
				if (!((ResultTable)table).getUnhidableColNames().contains(colTitle)) {				
					JLabel label = new JLabel(IconsList.Close.getIcon(STGuiConst.resizeInt(10.0)));
					label.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, STGraphicChart.getWhiteBackgroundColor()));
					panel.add(label, BorderLayout.EAST);
				}
				
				panel.add(comp, BorderLayout.CENTER);
				return panel;
			}
		});

		tableHeader.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {

				// Only left clicks can close a column.
				if (e.getButton() != MouseEvent.BUTTON1) return;
				int colIndex = tableHeader.columnAtPoint(e.getPoint());
				// Uses the tcm field, which reset() sets at the end of the constructor, before any
				// click can arrive.
				TableColumn column = tcm.getColumn(colIndex);
				String colTitle = column.getHeaderValue().toString();
				if (table.getUnhidableColNames().contains(colTitle)) return;

				Rectangle rect = tableHeader.getHeaderRect(colIndex);
				int horizontalOffset = e.getPoint().x - rect.x;

				// The icon hit zone is offsets strictly between width-12 and width-2. For a
				// 100-pixel cell, offsets 89 to 97 hide the column.
				boolean isCursorOnCloseIcon = (horizontalOffset > (rect.width - 12)) && (horizontalOffset < (rect.width - 2));
				if (isCursorOnCloseIcon) {
					if (log.isDebugEnabled())
						log.debug("horizontalOffset=" + horizontalOffset + ", remove column " + column.getHeaderValue() + " @ index " + colIndex);
					hideColumn(column);
					table.saveSortKeys();
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}

		});

		// Registers this manager as the header's mouse listener for popup triggers.
		setMenuPopup(menuPopup);
		table.addPropertyChangeListener(this); // detect model changes
		// Runs last so that tcm and allColumns exist before any hide or click.
		reset();

	}

	public void reset() {

		// Re-read on each call because a model change can replace the column model.
		tcm = table.getColumnModel();
		tcm.removeColumnModelListener(this);
		int count = tcm.getColumnCount();
		allColumns = new ArrayList<TableColumn>(count);
		for (int i=0;i<count;i++)
			allColumns.add(tcm.getColumn(i));

		for (TableColumn column : allColumns) {
			String colTitle = column.getHeaderValue().toString();
			if (!displayedColNames.contains(colTitle)) {
				// hideColumn never removes the last remaining column, so at least one column stays
				// visible.
				hideColumn(colTitle);
			}
		}


		tcm.addColumnModelListener(this);
	}


	// sets of columns with common theme to display close to each other in the popup menu.
	private List<TableColumnDescriptor> descriptorList = new ArrayList<TableColumnDescriptor>();

	public void setDescriptors(List<TableColumnDescriptor> descriptorList) {
		// Keeps the given list itself rather than a copy; addDescriptor later adds to it.
		this.descriptorList = descriptorList;
	}

	public void addDescriptor(TableColumnDescriptor descriptor) {
		descriptorList.add(descriptor);
	}

	public void resetDescriptors() {
		for (TableColumnDescriptor descriptor : descriptorList) {
			descriptor.reset();
		}
	}

	public boolean isMenuPopup() {
		return menuPopup;
	}

	public void setMenuPopup(boolean menuPopup) {
		// Removing first means repeated calls with true leave only one registration.
		table.getTableHeader().removeMouseListener(this);
		if (menuPopup) {
			table.getTableHeader().addMouseListener(this);
		}
		this.menuPopup = menuPopup;
	}

	public void addPopupMenuItem(String itemName) {
		this.popupMenuItems.add(itemName);
	}

	public void removePopupMenuItem(String itemName) {
		this.popupMenuItems.remove(itemName);
	}

	public void hideColumn(int modelColumn) {
		int viewColumn = table.convertColumnIndexToView(modelColumn);
		// A view index of -1 means the column is already hidden, so nothing happens.
		if (viewColumn != -1) {
			TableColumn column = tcm.getColumn(viewColumn);
			hideColumn(column);
		}
	}

	public void hideColumn(Object columnName) {
		if (columnName == null) return;
		for (int i=0;i<tcm.getColumnCount(); i++) {
			TableColumn column = tcm.getColumn(i);
			// Matches on the header value; only the first matching column is hidden.
			if (columnName.equals(column.getHeaderValue())) {
				hideColumn(column);
				break;
			}
		}
	}

	public void hideColumn(TableColumn column) {
		// Refuses to remove the only visible column. The listener is detached around the removal.
		if (tcm.getColumnCount()==1) return;
		tcm.removeColumnModelListener(this);
		tcm.removeColumn(column);
		tcm.addColumnModelListener(this);
	}

	public void showColumn(int modelColumn) {
		// Searches allColumns because a hidden column is no longer in the column model.
		for (TableColumn column : allColumns) {
			if (column.getModelIndex() == modelColumn) {
				showColumn(column);
				break;
			}
		}
	}

	public void showColumn(Object columnName) {
		for (TableColumn column : allColumns) {
			if (column.getHeaderValue().equals(columnName)) {
				showColumn(column);
				break;
			}
		}
	}

	private void showColumn(TableColumn column) {
		tcm.removeColumnModelListener(this);
		// addColumn appends at the end of the view, so a shown column appears rightmost. The
		// column is already in allColumns.
		tcm.addColumn(column);
		tcm.addColumnModelListener(this);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Both pressed and released are checked because which one is the popup trigger depends on
		// the platform.
		checkForPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		checkForPopup(e);
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	private void checkForPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			JTableHeader header = (JTableHeader)e.getComponent();
			int colIndex = header.columnAtPoint(e.getPoint());
			showPopup(colIndex);
		}
	}

	private void showPopup(int index) {

		selectedColumn = tcm.getColumn(index);
		Object headerValue = selectedColumn.getHeaderValue();

		int columnCount = tcm.getColumnCount();
		JScrollPopupMenu popup = new JScrollPopupMenu();
		// Long column lists scroll, with at most 16 rows visible at once.
		popup.setMaximumVisibleRows(16);

		if (popupMenuItems.contains(PACKALLCOLS)) {
			JMenuItem simpleItem = new JMenuItem(PACKALLCOLS);
			simpleItem.addActionListener(this);
			popup.add(simpleItem);
		}

		if (popupMenuItems.contains(HORIZONTALSCROLL)) {
			JMenuItem simpleItem = new JMenuItem(HORIZONTALSCROLL);
			simpleItem.addActionListener(this);
			popup.add(simpleItem);
		}

		if (popupMenuItems.contains(REMOVECURRCOL)) {
			JMenuItem simpleItem = new JMenuItem(REMOVECURRCOL);
			simpleItem.addActionListener(this);
			// Unhidable columns cannot be removed from the menu either.
			if (table.getUnhidableColNames().contains(headerValue.toString())) {
				simpleItem.setEnabled(false);
			}
			popup.add(simpleItem);
		}

		if (popupMenuItems.contains(ADDCRITERIACOLS)) {
			JMenuItem simpleItem = new JMenuItem(ADDCRITERIACOLS);
			simpleItem.addActionListener(this);
			List<String> selectedCriteriaCols = table.getSelectedCriteriaCols();
			boolean enabledItem = false;
			if (selectedCriteriaCols != null) {
				for (String colTitle : selectedCriteriaCols) {
					try {
						// getColumnIndex throws IllegalArgumentException for a title not in the
						// column model, which serves as the "hidden" test. The command is enabled
						// when at least one selected criteria column is hidden.
						tcm.getColumnIndex(colTitle);
					} catch (IllegalArgumentException e) {
						enabledItem = true;
					}
				}
			}
			simpleItem.setEnabled(enabledItem);
			popup.add(simpleItem);
		}

		if (popupMenuItems.contains(RESETDEFAULTCOLS)) {
			JMenuItem simpleItem = new JMenuItem(RESETDEFAULTCOLS);
			simpleItem.addActionListener(this);
			popup.add(simpleItem);
		}

		popup.addSeparator();
		// Unmarks every group so that each popup build starts fresh.
		resetDescriptors();

		for (TableColumn column : allColumns) {

			String colTitle = column.getHeaderValue().toString();
			// The "*" and "Match" columns are never listed, so they cannot be toggled here.
			if (colTitle.equals("*") || colTitle.equals("Match")) {
				if (log.isDebugEnabled())
					log.debug("Ignore column in popup menu: " + colTitle);
				continue;
			}
			// A group's first column, in allColumns order, adds a separator and a disabled heading
			// with the group name. For a group {Flash, RAM}: Flash finds the group all unmarked,
			// so the heading is added and Flash is marked. RAM only gets marked, and from then on
			// the full group is skipped.
			for (TableColumnDescriptor descriptor : descriptorList) {
				if (!descriptor.isAllMarked()) {
					if (descriptor.contains(colTitle)) {
						if (descriptor.isAllUnMarked()) {
							popup.addSeparator();
							JMenuItem simpleItem = new JMenuItem(descriptor.getName());
							simpleItem.setEnabled(false);
							popup.add(simpleItem);
						}
						descriptor.mark(colTitle);
						break;
					}
				}
			}

			JCheckBoxMenuItem item = new JCheckBoxMenuItem(colTitle);
			item.addActionListener(this);
			// The box is checked when the column is visible. It is disabled when it is the only
			// visible column or is unhidable.
			try {
				tcm.getColumnIndex(colTitle);
				item.setSelected(true);
				if ((columnCount==1) || (table.getUnhidableColNames().contains(colTitle))) {
					item.setEnabled(false);
				}
			} catch (IllegalArgumentException e) {
				item.setSelected(false);
			}
			popup.add(item);

			// Highlights the entry for the column that was clicked.
			if (colTitle.equals(headerValue)) {
				popup.setSelected(item);
			}
		}

		JTableHeader header = table.getTableHeader();
		Rectangle r = header.getHeaderRect(index);
		// Opens just below the clicked header cell.
		popup.show(header, r.x, r.y+r.height);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		JMenuItem item = (JMenuItem) event.getSource();

		// Dispatch is by item text, so a column titled like a command is handled as that command.
		if (item.getText().equals(PACKALLCOLS)) {
			table.packColumns(2);
		} else if (item.getText().equals(HORIZONTALSCROLL)) {
			horizontalScrollSelected = !horizontalScrollSelected;
			table.setHorizontalScrollEnabled(horizontalScrollSelected);
		} else if (item.getText().equals(REMOVECURRCOL)) {
			hideColumn(selectedColumn);
		} else if (item.getText().equals(ADDCRITERIACOLS)) {
			List<String> selectedCriteriaCols = table.getSelectedCriteriaCols();
			if (selectedCriteriaCols != null) {
				for (String colTitle : selectedCriteriaCols) {
					try {
						tcm.getColumnIndex(colTitle);
					} catch (IllegalArgumentException e) {
						// Shows each hidden criteria column, appended at the right.
						showColumn(colTitle);
					}
				}
			}
		} else if (item.getText().equals(RESETDEFAULTCOLS)) {
			log.debug("reset columns to default");
			// Rebuilds the view from scratch, with the default columns (except "Match") in
			// allColumns order. Detaching the listener keeps allColumns unchanged.
			tcm.removeColumnModelListener(this);
			List<TableColumn> defaultColumns = new ArrayList<TableColumn>();

			for (TableColumn column : allColumns) {
				String colTitle = column.getHeaderValue().toString();
				boolean isDefault = table.getDefaultDisplayedColNames().contains(colTitle);
				if (isDefault && !colTitle.equals("Match")) {
					defaultColumns.add(column);
				}
			}
			while (tcm.getColumnCount() > 0) tcm.removeColumn(tcm.getColumn(0));
			for (TableColumn column : defaultColumns) {
				tcm.addColumn(column);
			}
			tcm.addColumnModelListener(this);
			table.packColumns(2); // margin of 2
		} else if (item.isSelected()) {
			showColumn(item.getText());
		} else {
			hideColumn(item.getText());
		}

	}

	@Override
	public void columnAdded(TableColumnModelEvent e) {
		TableColumn column = tcm.getColumn(e.getToIndex());
		// Picks up columns added by other code; columns this manager re-adds are already in the
		// list.
		if (!allColumns.contains(column)) {
			allColumns.add(column);
		}
	}

	@Override
	public void columnRemoved(TableColumnModelEvent e) {}

	@Override
	public void columnMoved(TableColumnModelEvent e) {

		// Moves to the same index, such as those fired during a drag, are ignored.
		if (e.getFromIndex() == e.getToIndex()) return;

		// Reinserts the moved column right after its new visible left neighbour, so hidden columns
		// keep their places. With allColumns [A,B,C,D], C hidden and D dragged to index 1, the
		// view is [A,D,B] and allColumns becomes [A,D,B,C].
		int index = e.getToIndex();
		TableColumn column = tcm.getColumn(index);
		allColumns.remove(column);
		if (index==0) {
			allColumns.add(0, column);
		} else {
			index--;
			TableColumn visibleColumn = tcm.getColumn(index);
			int insertionColumn = allColumns.indexOf(visibleColumn);
			allColumns.add(insertionColumn+1, column);
		}
	}

	@Override
	public void columnMarginChanged(ChangeEvent e) {}

	@Override
	public void columnSelectionChanged(ListSelectionEvent e) {}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// rebuild the column lists when the model changes and columns are auto-created
		if ("model".equals(e.getPropertyName())) {
			// With auto-creation, JTable builds new columns for the new model, so reset() rescans
			// them and hides those not in displayedColNames.
			if (table.getAutoCreateColumnsFromModel()) {
				reset();
			}
		}
	}

}
