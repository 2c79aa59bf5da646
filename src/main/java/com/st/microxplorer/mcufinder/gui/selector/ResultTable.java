package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.MultiSpanCellTable;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.table.TableColumnModelExt;

/**
 * 
 * Generic class for result tables with filter/favorite/column management
 * 
 * 
 */
public abstract class ResultTable extends MultiSpanCellTable implements PropertyChangeListener {

	// Initialize loggers ==================================================
	static final Logger log = Logger.getLogger(ResultTable.class.getName());

	/**
	 * favorite item column: always first column
	 */
	static protected final int FAVORITE_COL = 0;

	/**
	 * favorite title
	 */
	public static final String FAVORITE = "*";

	/**
	 * the table model data investigated by the table
	 */
	protected DynamicCellTableModel m_tableModel = null;

	/**
	 * the header multi span panel containing the current table (i.e boards, mcus)
	 */
	protected MultiScanPanel m_multiScanPanel = null;

	/**
	 * not available value
	 */
	public static final String NA = "NA";
	
	public DynamicCellTableModel getTableModel() {
		return m_tableModel;
	}

	public MultiScanPanel getMultiScanPanel() {
		return m_multiScanPanel;
	}

	/**
	 * Constructor
	 */
	public ResultTable(DynamicCellTableModel model, MultiScanPanel multiScanPanel) {
		super(model);

		// save tool table model with the tables data
		m_tableModel = model;

		//
		m_multiScanPanel = multiScanPanel;

		// associate the table model to the generci
		// super class (i.e. JTable)
		setModel(m_tableModel);

		// cell default customer rendered
		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
		dtcr.setHorizontalAlignment(SwingConstants.LEFT);
		// set the font for table header
		getTableHeader().setFont(McuFinderGUIConstants.normalBoldFont);

		// auto row sorter (when pressing on table header
		// takes care about db records order)
		setAutoCreateRowSorter(true);
		// The explicit sorter replaces the one auto-created above. setColsSorter must run before
		// setRowSorter so the comparators are in place before the sorter is installed.
		TableRowSorter<DynamicCellTableModel> sorter = new TableRowSorter<DynamicCellTableModel>(m_tableModel);
		setColsSorter(m_tableModel.getAllColsNames(), dtcr, sorter);
		setRowSorter(sorter);

		// compute each column width (before setting fixed width for the
		// favorite column
		packColumns(2);

		// resizing a column only adjusts the next column
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

		// single row can be selected
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// set the fixed layout and no resize for a specific column
		// (i.e. the favorite column)
		//
		// get the first column: always corresponds to the star column
		// used to set the board/mcu item as a favorite
		TableColumn tc = getColumnModel().getColumn(FAVORITE_COL);
		tc.setPreferredWidth(16);
		tc.setWidth(16);
		// the column width is fixed and cannot be modified by the user
		tc.setResizable(false);
		// cell editable and renderer for the favorite column
		//
		// set cell renderer for column of boolean type
		tc.setCellRenderer(new FavoriteCellRenderer(0));
		tc.setCellEditor(new FavoriteCellEditor(0));
		// not much important here but done for consistency
		// although the favorite column doesn't allow native editing
		getTableModel().setColumnEditable(0, true);

		//
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		
		// container specific init
		init();

		// create table listeners
		createListeners();

		// command lines
		setCommandLines();
	}

	/**
	 * initialize container
	 */
	protected abstract void init();

	/**
	 * set the command lines
	 */
	protected abstract void setCommandLines();

	/**
	 * cleaning data/listeners
	 */
	public void cleanUp() {
		// clear table content
		getTableModel().clear();

		// remove listeners from the table content (i.e
		// RowSorterListener, MouseAdapter, KeyAdapter ...)
		removeListeners();

		// remove all property change listeners
		for (PropertyChangeListener listener : getPropertyChangeListeners()) {
			removePropertyChangeListener(listener);
		}
	}


	/**
	 * @returns the default list of columns name to be displayed when the user invokes a new search
	 */
	public abstract List<String> getDefaultDisplayedColNames();

	/**
	 * @returns the default list of columns name to be hidden when the user invokes a new search
	 */
	public abstract List<String> getDefaultHiddenColNames();

	/**
	 * @returns get we cannot hide from the user, e.g mcu, version, commercial, favorite, ...
	 */
	public abstract List<String> getUnhidableColNames();

	/**
	 * fill the table with the latest search items
	 * 
	 * @param forceRebuild
	 *            flag to force reloading data from criteria
	 * @return the table size
	 */
	protected abstract int fillTable(boolean forceRebuild);

	/**
	 * refresh merged cells from historical data
	 */
	abstract protected void refreshMergedCells();

	/**
	 * @return text title of the table
	 */
	public abstract String initialTableTitle();

	/**
	 * define the columns that can be sorted
	 */
	abstract protected void setColsSorter(List<String> colNames, DefaultTableCellRenderer defaultRenderer,
			TableRowSorter<DynamicCellTableModel> rowSorter);

	/**
	 * order and precedence to sort for columns
	 */
	public abstract void sortOrderAndPrecedenceForColumns();

	/**
	 * sort a specific column
	 * 
	 * @param col
	 */
	public void sortColumn(int col) {
		DefaultRowSorter sorter = ((DefaultRowSorter) getRowSorter());

		// sort the column
		List<RowSorter.SortKey> list = new ArrayList<RowSorter.SortKey>();
		list.add(new RowSorter.SortKey(col, SortOrder.ASCENDING));
		sorter.setSortKeys(list);
		sorter.sort();
	}

	/**
	 * pack all columns
	 */
	public void packColumns(int margin) {
		for (int c = 0; c < getColumnCount(); c++) {
			// The margin argument is ignored; every column is packed with a margin of 10 px per
			// side.
			packColumn(c, 10);
		}
	}

	/**
	 * compute the preferred width of a column from its header and cells
	 */
	@Override
	public void packColumn(int vColIndex, int margin) {
		// This assumes the column model is a DefaultTableColumnModel, or the cast throws.
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) getColumnModel();
		TableColumn col = colModel.getColumn(vColIndex);
		int width = 0;

		// Get width of column header
		TableCellRenderer renderer = col.getHeaderRenderer();
		if (renderer == null) {
			renderer = getTableHeader().getDefaultRenderer();
		}
		Component comp = renderer.getTableCellRendererComponent(this, col.getHeaderValue(), false, false, 0, 0);
		width = comp.getPreferredSize().width;

		// Check width of all rows
		for (int r = 0; r < getRowCount(); r++) {
			renderer = getCellRenderer(r, vColIndex);
			comp = renderer.getTableCellRendererComponent(this, getValueAt(r, vColIndex), false, false, r, vColIndex);

			width = Math.max(width, comp.getPreferredSize().width);
		}

		// Add margin
		width += 2 * margin;

		// Set the width
		col.setPreferredWidth(width);
	}

	/**
	 * define the renderer components in the row and column specified
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		// We don't allow negative values
		// or we are outside of the table
		if (row < 0 || row >= getRowCount() || column < 0 || column >= getColumnCount()) {
			return null;
		}

		// do the real job
		Component comp = super.prepareRenderer(renderer, row, column);
		if (comp instanceof JComponent) {
			JComponent jcomp = (JComponent) comp;
			// If the preferred size is larger than the cell size
			if (comp.getPreferredSize().width > getCellRect(row, column, false).width) {
				Object value = getValueAt(row, column);
				// set in all case, even if null, to be sure to clean it
				// up
				if (value instanceof String || value == null) {
					// Setting the tooltip even when the value is null clears any text left over
					// from the previous cell painted with the same renderer component.
					jcomp.setToolTipText((String) value);
				}
				// add all values inside the tooltip
				if (value instanceof ArrayList<?>) {
					String tipHtml = "<html>";
					@SuppressWarnings("unchecked")
					ArrayList<String> boardNameList = (ArrayList<String>) value;
					// go through all values of the list
					for (String boardName : boardNameList) {
						tipHtml += boardName + "<br>";
					}
					tipHtml += "</html>";
					jcomp.setToolTipText(tipHtml);
				}
			}
			// Otherwise not display any tooltip
			else {
				if (column == FAVORITE_COL) {
					jcomp.setToolTipText("Mark/Unmark as favorite");
				} else {
					jcomp.setToolTipText(null);
				}
			}
		}

		return comp;
	}

	/**
	 * define the specific tooltip for the column header
	 * 
	 * note: don't complexify the tooltip ...
	 */
	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			@Override
			public String getToolTipText(MouseEvent e) {
				// getColumnIndexAtX returns -1 outside the columns, and getColumn(-1) would then
				// throw.
				int colIndex = columnModel.getColumnIndexAtX(e.getPoint().x);
				TableColumn column = columnModel.getColumn(colIndex);

				// calculate cursor offset against right end of header
				Rectangle rect = tableHeader.getHeaderRect(colIndex);
				int horizontalOffset = e.getPoint().x - rect.x;
				boolean isCursorOnCloseIcon = (horizontalOffset > rect.width - 12);

				String colTitle = column.getHeaderValue().toString();
				// treat the favorite column
				if (colTitle.equals(FAVORITE)) {
					return "Favorite Tag";
				}
				
				// handle long column headers
				Graphics g = getGraphics();
				int headerWidth = 0;
				if (g != null) {
					FontMetrics fm = g.getFontMetrics();
					headerWidth = fm.stringWidth(colTitle);
				}
				String TOOLTIP_REMOVE_COLUMN = "Click to remove column";
				String TOOLTIP_COLUMN_OPTIONS = "<html>Left-click to toggle sort<br>Right-click to show column options</html>";

				// The last 12 px of a header is the close-icon zone, and it offers removal only
				// for hidable columns. Otherwise the full title is shown when the column is
				// narrower than the text width plus 20 px. When no Graphics is available, the text
				// width counts as 0.
				return isCursorOnCloseIcon && !getUnhidableColNames().contains(colTitle) ? TOOLTIP_REMOVE_COLUMN :
						column.getWidth() < headerWidth + 10 + 10 ? colTitle : TOOLTIP_COLUMN_OPTIONS;
			}
		};

	}
	
	/**
	 * @return the list of selected criteria items
	 */
	public abstract List<String> getSelectedCriteriaCols();

	/****************************************************************************************************************
	 * Section: table items management
	 ****************************************************************************************************************/

	/**
	 * add a new item (board or mcu)
	 */
	public abstract void addItem(Object item);

	/**
	 * remove an item from the table
	 */
	public void removeItem(int idx) {
		if (idx >= 0 && idx < m_tableModel.getRowCount()) {
			m_tableModel.removeRow(idx);
		}
	}

	/**
	 * remove all items from the table
	 */
	public void removeAllItems() {
		m_tableModel.removeAll();
	}

	/**
	 * Read the previously visible columns from the preferences
	 */
	public HashSet<String> getVisibleColsSetFromPrefs(String masterKey) {
		HashSet<String> itemsSet = new HashSet<String>();

		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		// A missing preference returns an empty set. Empty tokens are skipped by StringTokenizer,
		// so an empty string also gives an empty set.
		String strPrefs = prefs.readString(masterKey + "." + getName().toLowerCase() + KEY_COLS_VISIBLE, null);

		if (strPrefs == null)
			return itemsSet;
		else {
			StringTokenizer prefsToken = new StringTokenizer(strPrefs, ";");
			while (prefsToken.hasMoreTokens()) {
				String prefName = prefsToken.nextToken();
				itemsSet.add(prefName);
			}
			return itemsSet;
		}
	}


	/****************************************************************************************************************
	 * Section	Listeners
	 ****************************************************************************************************************/
	public static final String MCU_LINK_CLICKED = "McuLinkClicked";
	public static final String BOARD_LINK_CLICKED = "BoardLinkClicked";
	public static final String KEYWORD_LINK_CLICKED = "KeywordLinkClicked";
	public static final String BOARD_EX_LINK_CLICKED = "BoardExampleLinkClicked";
	public static final String MCU_EX_LINK_CLICKED = "McuExampleLinkClicked";
	public static final String RESULT_SELECTION_CHANGED = "ResultSelectionChanged";
	public static final String RESULT_ITEM_SELECTED = "ResultItemSelected";
	public static final String FAVORITES_UPDATED = "FavoritesUpdated";


	/**
	 * notify listeners
	 */
	protected void notifySelectItem(Object item) {
		firePropertyChange(RESULT_SELECTION_CHANGED, null, item);
	}

	/**
	 * notify listeners
	 */
	protected void notifyUnselectItem() {
		firePropertyChange(RESULT_SELECTION_CHANGED, null, null);
	}

	/**
	 * propertyChange 
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// make handler invocation selective
		if (!(evt.getSource() instanceof com.st.microxplorer.mcufinder.db.ApiDb) &&
				!evt.getPropertyName().equals(FAVORITES_UPDATED) &&
				!evt.getPropertyName().equals("CloseSelectorButtonStatus")){
			return;
		}

		// Save current row position
		int currentIndex = getSelectedRow();

		// Reset the hash on close or on db update
		if (evt.getPropertyName().equals("CloseSelectorButtonStatus") || evt.getPropertyName().equals("DbManagerUpdated")) {
			// A zero hash makes the next fillTable treat the data as changed. This happens when
			// the selector is closed or the database is updated.
			setOldHash(0);
		}

		// Refill the list with new favorite status order
		int nbItems = fillTable(false);
		if (log.isDebugEnabled()) {
			log.debug("event " + evt.getPropertyName() + 
					" => nbItems=" + nbItems + 
					", old=" + evt.getOldValue() + 
					", new=" + evt.getNewValue() +
					", h=" + evt.hashCode());
		}

		// List empty, nothing selected, or reset
		if (nbItems == 0 || getSelectedRow() == -1 || "Reset".equals(evt.getOldValue())) {
			// Nothing selected, or new mcu/board selected
			if (!evt.getPropertyName().equals(FAVORITES_UPDATED) && !evt.getPropertyName().equals("DbManagerUpdated")) {
				// Allows change selection
				clearSelection();

				// scroll the current table to its first row
				scrollRowToVisible(0);

				// notify listeners that nothing is selected
				notifyUnselectItem();
			}
			// Otherwise retrieve current row position
			else if (currentIndex != -1) {
				selectListIndex(currentIndex);
			}
		}
	}

	/**
	 * select a specific row
	 */
	abstract public void selectListIndex(int idx);

	/**
	 * does the selection is allowed from the current clik
	 */
	abstract public boolean allowChoiceOfIndex(int idx);

	/**
	 * index of the previously selected row
	 */
	private int oldIndex = -1;

	protected int getOldIndex() {
		return oldIndex;
	}

	protected void setOldIndex(int newIndex) {
		oldIndex = newIndex;
	}

	/**
	 * previously stored hash value
	 */
	private int oldHash = 0;

	protected int getOldHash() {
		return oldHash;
	}

	protected void setOldHash(int newHash) {
		oldHash = newHash;
	}

	/**
	 * sort keys saved to be restored on the next sort order change
	 */
	private List<RowSorter.SortKey> savedSortKeysList = null;

	protected void saveSortKeys() {
		// Get current sort keys
		DefaultRowSorter sorter = ((DefaultRowSorter) getRowSorter());
		savedSortKeysList = sorter.getSortKeys();
	}

	protected void restoreSortKeys() {
		// Avoid null pointer
		if (savedSortKeysList != null && !savedSortKeysList.isEmpty()) {
			// Create and fill the list
			List<RowSorter.SortKey> newSortKeysList = new ArrayList<RowSorter.SortKey>();
			for (RowSorter.SortKey key : savedSortKeysList) {
				newSortKeysList.add(key);
			}

			// Restore previously saved sort order
			DefaultRowSorter sorter = ((DefaultRowSorter) getRowSorter());
			sorter.setSortKeys(newSortKeysList);
			sorter.sort();

			// avoid sorting twice
			savedSortKeysList = null;
		}
	}

	/**
	 * row sorter listener
	 */
	protected RowSorterListener m_rowSorterListener = null;

	/**
	 * mouse listener
	 */
	protected MouseAdapter m_mouseAdapter = null;

	/**
	 * key board adapter
	 */
	protected KeyAdapter m_keyAdapter = null;

	protected static long latestMouseEventWhen = 0;

	private static final long MOUSE_EVENT_DELAY = 1000;
	
	protected void createListeners() {
		// row sorter listener
		m_rowSorterListener = new RowSorterListener() {

			// control variable to know if a table sort is in progress
			private boolean sort_in_progress = false;

			@Override
			public void sorterChanged(RowSorterEvent e) {

				switch (e.getType()) {
				// sort order changed
				case SORT_ORDER_CHANGED:

					// restore previously saved sort keys, if any
					restoreSortKeys();

					if (log.isDebugEnabled()) {
						log.debug("column sort order changed");
						TableColumn sortedColumn = getSortedColumn();
						log.debug("sortedColumn=" + (sortedColumn == null ? null : sortedColumn.getHeaderValue()));
					}

					// Cells are in edit mode?
					if (isEditing()) {
						// Refill the list with stored positions
						int oldSelectedRow = oldIndex;
						fillTable(true);
						if (oldSelectedRow != -1) {
							selectListIndex(oldSelectedRow);
						}

						// stop editing JTable
						cellEditor = null;
					}

					// Marks that the next SORTED event comes from this sort order change, so
					// merged cells are refreshed once per user sort and not on every model-driven
					// resort.
					sort_in_progress = true;

					break;

				// table sort process completed
				case SORTED:
					// A SORTED event with no prior order change, such as a plain data refresh,
					// does not rebuild merged cells.
					if (sort_in_progress) {
						sort_in_progress = false;
						//
						refreshMergedCells();
					}
					break;

				default:
					break;
				}
			}
		};
		getRowSorter().addRowSorterListener(m_rowSorterListener);

		// mouse adapter
		m_mouseAdapter = new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) { mouseEventHandler(e); }

			@Override
			public void mouseReleased(MouseEvent e) { mouseEventHandler(e); }

			@Override
			public void mouseMoved(MouseEvent e) { mouseEventHandler(e); }

			@Override
			public void mouseDragged(MouseEvent e) { mouseEventHandler(e); }

			private void mouseEventHandler(MouseEvent e) {

				// simple click or left button held down
				if (e.getClickCount() == 1 || ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0)) {

					// get the current selected item
					int index = getSelectedRow();
					// Moves and drags call this handler too, so the row is re-selected only when
					// the selection has changed. Repeated events on the same row do nothing.
					if (index == -1 || index == getOldIndex())
						return;

					// save current index and select a board and fire off event
					setOldIndex(index);

					selectListIndex(index);
				}

				// double-click on a row
				if (e.getClickCount() == 2 && e.getModifiers() != 0 && McuFinderGlobals.getMode() != 2) {

					// get the current selected item
					int index = getSelectedRow();
					if (log.isDebugEnabled()) {
						log.debug("double-click timestamp=" + e.getWhen());
					}
					// Double-clicks are throttled by a static timestamp shared by every
					// ResultTable. A second double-click within MOUSE_EVENT_DELAY (1000 ms) of the
					// last accepted one, in any table, is dropped. For example, an accepted click
					// at 5000 blocks clicks until 6000.
					if (index == -1 || e.getWhen() < latestMouseEventWhen + MOUSE_EVENT_DELAY) {
						return;
					}

					// save latest mouse event timestamp
					latestMouseEventWhen = e.getWhen();

					// but make sure it is allowed
					if (!allowChoiceOfIndex(index)) {
						if (log.isDebugEnabled()) {
							log.debug("double-click on item was not allowed: index=" + index);
						}
						return;
					}

					// save current index (same as simple mouse pressed)
					setOldIndex(index);

					// Call handler function
					selectListIndex(index);

					if (log.isDebugEnabled()) {
						log.debug("double-click fires event RESULT_ITEM_SELECTED: index=" + index);
					}
					firePropertyChange(RESULT_ITEM_SELECTED, null, index);
				}
			}
		};
		addMouseListener(m_mouseAdapter);
		addMouseMotionListener(m_mouseAdapter);

		// Add keyboard adapter
		m_keyAdapter = new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) { keyEventHandler(e); }

			@Override
			public void keyPressed(KeyEvent e) { keyEventHandler(e); }

			@Override
			public void keyReleased(KeyEvent e) { keyEventHandler(e); }

			private void keyEventHandler(KeyEvent e) {

				// binding on keypad up/down, up, down, pg_up, pg_down, home, end
				final int key = e.getKeyCode();
				if (key == KeyEvent.VK_KP_UP || key == KeyEvent.VK_KP_DOWN || key == KeyEvent.VK_UP
						|| key == KeyEvent.VK_DOWN || key == KeyEvent.VK_PAGE_UP || key == KeyEvent.VK_PAGE_DOWN
						|| key == KeyEvent.VK_HOME || key == KeyEvent.VK_END) {

					// get the current selected item

					int index = getSelectedRow();
					if (index == -1 || index == getOldIndex())
						return;

					// save current index and select a board and fire off event
					setOldIndex(index);

					// Call handler function
					selectListIndex(index);
				}
			}
		};
		addKeyListener(m_keyAdapter);
	}

	/**
	 * remove all listeners
	 */
	protected void removeListeners() {
		// row sorter listener
		getRowSorter().removeRowSorterListener(m_rowSorterListener);

		// mouse adapter
		removeMouseListener(m_mouseAdapter);
		removeMouseMotionListener(m_mouseAdapter);

		// key adapter
		removeKeyListener(m_keyAdapter);
	}

	/**
	 * toggle the favorite status of an item
	 */
	protected abstract void toggleFavoriteItem(int row);

	/****************************************************************************************************************
	 * Section	Specific Favorite column renderer and editor
	 ****************************************************************************************************************/
	/**
	 * Render favorite
	 */
	public class FavoriteCellRenderer extends DefaultTableCellRenderer {
		private final int activeColumn;

		public FavoriteCellRenderer(int column) {
			activeColumn = column;
		}

		@Override
		public Component getTableCellRendererComponent(

				JTable	table,
				Object	value,
				boolean	isSelected,
				boolean	hasFocus,
				int		row,
				int		column)
		{
			// Is it the good column?
			if (table.convertColumnIndexToModel(column) == activeColumn) {
				// White background
				setBackground(STGraphicChart.WhiteBG.getColor());

				// No border
				setBorder(new EmptyBorder(0, 0, 0, 0));

				// Get favorite status from model
				Object object = table.getModel().getValueAt(table.convertRowIndexToModel(row), FAVORITE_COL);
				// A non-Boolean value leaves the icon from the previously rendered cell, since the
				// renderer component is reused.
				if (object != null && object instanceof Boolean) {
					boolean isFavorite = ((Boolean) object).booleanValue();

					// Choose icon according to favorite status
					if (isFavorite) {
						setIcon(McuFinderGUIConstants.ISFAVORITE_ICON_SMALL);
					} else {
						setIcon(McuFinderGUIConstants.ISNOTFAVORITE_ICON_SMALL);
					}

					setHorizontalAlignment(SwingConstants.CENTER);
				}
			}

			return this;
		}
	}

	/**
	 * Editor for favorite star
	 */
	public class FavoriteCellEditor extends AbstractCellEditor implements TableCellEditor {
		private final int activeColumn;
		private final JPanel panel;
		private final JLabel editor;

		public FavoriteCellEditor(int column) {

			activeColumn = column;
			panel = new JPanel(new BorderLayout());
			editor = new JLabel();
		}

		// Implement the cell editor interface.
		@Override
		public Component getTableCellEditorComponent(
				JTable	table,
				Object	value,
				boolean	isSelected,
				int		row,
				int		column)
		{
			// Is it a good column?
			if (table.convertColumnIndexToModel(column) == activeColumn) {
				// White background
				panel.setBackground(STGraphicChart.WhiteBG.getColor());
				panel.setBorder(new EmptyBorder(0, 0, 0, 0));

				// Get favorite status from model
				Object object = table.getModel().getValueAt(table.convertRowIndexToModel(row), FAVORITE_COL);
				if (object != null && object instanceof Boolean) {
					// Get status
					boolean isFavorite = ((Boolean) object).booleanValue();

					// Invert current status
					isFavorite = !isFavorite;

					// Reorganize items
					toggleFavoriteItem(row);

					// Update tableModel
					table.getModel().setValueAt(isFavorite, table.convertRowIndexToModel(row), FAVORITE_COL);

					// Print favorite icon on panel
					if (isFavorite) {
						editor.setIcon(McuFinderGUIConstants.ISFAVORITE_ICON_SMALL);
					} else {
						editor.setIcon(McuFinderGUIConstants.ISNOTFAVORITE_ICON_SMALL);
					}
					editor.setHorizontalAlignment(SwingConstants.CENTER);

					// Stop edition
					stopCellEditing();
				}

				// its update -the draw part
				panel.removeAll();
				panel.add(editor);
			}

			return panel;
		}

		// Implement the cell editor interface.
		@Override
		public Object getCellEditorValue() {
			// The value is read back from the table's model at the editing cell, so stopping an
			// edit writes back what is already stored.
			return getModel().getValueAt(convertRowIndexToModel(getEditingRow()), convertColumnIndexToModel(getEditingColumn()));
		}

		// Handle the stop event.
		@Override
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		// Handle the cancel event.
		@Override
		public void cancelCellEditing() {
			super.cancelCellEditing();
		}
	}

	/**
	 * open it to be subClassed to provide custom implementation
	 */
	public class CellPanelRenderer extends DefaultTableCellRenderer {
		
		// the current active column
		private final int activeColumn;

		// the JPanel that is populated every time 
		// by the JTable
		private final JPanel cellPanel;

		/**
		 * Constructor
		 */
		public CellPanelRenderer(int column) {
			// save the current active column
			this.activeColumn = column;
			// create the cell panel
			cellPanel = createCellPanel();
		}

		/**
		 * populate cell panel
		 */
		@Override
		public Component getTableCellRendererComponent(

				JTable	table,
				Object	value,
				boolean	isSelected,
				boolean	hasFocus,
				int		row,
				int		column)
		{
			// is it the good column?
			if (table.convertColumnIndexToModel(column) == activeColumn) {
				// fill the cell panel
				fillCellPanel(table, cellPanel, isSelected, row, column, table.getBackground());
				// and return it
				return cellPanel;
			}
			// not the handled column
			return null;
		}
	}

	/**
	 * open it to be subClassed to provide custom implementation
	 * 
	 *
	 */
	public class CellPanelEditor extends DefaultCellEditor {
		
		// the current active column
		private final int activeColumn;

		// the JPanel that is populated every time 
		// by the JTable
		private final JPanel cellPanel;

		/**
		 * Constructor
		 */
		public CellPanelEditor(int column) {
			super(new JCheckBox());
			// save the current active column
			this.activeColumn = column;
			// create the cell panel
			cellPanel = createCellPanel();
		}

		// Implement the cell editor interface.
		@Override
		public Component getTableCellEditorComponent(
				JTable	table,
				Object	value,
				boolean	isSelected,
				int		row,
				int		column)
		{
			// is it a good column?
			if (table.convertColumnIndexToModel(column) == activeColumn) {
				// The flag passed on is true when the editor reports the cell as selected, and
				// also whenever the edited row differs from the table's selected row; only an
				// unselected cell on the selected row is filled as not selected.
				boolean isEditedCellSelected = (isSelected || row != getSelectedRow());		
				fillCellPanel(table, cellPanel, isEditedCellSelected, row, column, table.getBackground());
				// and return it
				return cellPanel;
			}
			return null;
		}

		// Implement the cell editor interface.
		@Override
		public Object getCellEditorValue() {
			return getModel().getValueAt(convertRowIndexToModel(getEditingRow()), convertColumnIndexToModel(getEditingColumn()));
		}

		// Handle the stop event.
		@Override
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		// Handle the cancel event.
		@Override
		public void cancelCellEditing() {
			super.cancelCellEditing();
		}
	}

	/**
	 * border drawn around a cell panel
	 */
	public class CellPanelBorder extends LineBorder {
		
		/**
		 * Constructor
		 */
		public CellPanelBorder() {

			super(STGraphicChart.VeryLightGray90percent.getColor(), 0);
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

			if (!(g instanceof Graphics2D)) {
				return;
			}

			Graphics2D g2d = (Graphics2D) g;
			g2d.setColor(getLineColor());
			g2d.draw(new Rectangle2D.Double(x, y, width, height));
		}
	}

	/**
	 * create the cell panel
	 */
	protected JPanel createCellPanel() {

		JPanel cellPanel = new JPanel();
		cellPanel.setBorder(new CellPanelBorder());
		cellPanel.setVisible(true);
		
		// since we use a custom editor panel for cell, add a mouse listener, 
		// the simple way in order to avoid displacement at view after item selection
		addMouseListener(m_mouseAdapter);
		return cellPanel;
	}
	
	/**
	 * populate the cell panel
	 * 
	 * @param table :
	 *            the current table
	 * @param cellPanel :
	 *            the cell panel
	 * @param isSelected :
	 *            flag for selected cell
	 * @param row :
	 *            the row cell
	 * @param column :
	 *            the current column
	 * @param background :
	 *            the table background color
	 */
	protected abstract void fillCellPanel(JTable table, JPanel cellPanel, boolean isSelected, int row, int column, Color background);

	/*********************************************************************************
	 * Section: User preferences management
	 ********************************************************************************/

	/**
	 * Save table preferences
	 * 
	 *  save the column width for each column by user preferences
	 *  save the visible columns
	 */
	public void savePreferences(String masterKey, ToolPreferences prefs) {
		
		// save column width
		prefs.saveTableColumnsWidth(masterKey + "." + getName().toLowerCase(), this);

		// Get the column model
		TableColumnModelExt colModelExt = (TableColumnModelExt) getColumnModel();

		TableColumnModel colModel = getColumnModel();
		// Get list and set each column visibility in it
		List<String> visibleColsList = new ArrayList<String>();

		for (int i = 0; i < colModel.getColumnCount(); i++) {
			String	colTitle = colModel.getColumn(i).getHeaderValue().toString();

			// Only visible columns are saved, and titles that appear more than once are written
			// once, joined with ";". Titles containing ";" would split into separate entries when
			// read back.
			if (colModelExt.getColumnExt(i).isVisible() && !visibleColsList.contains(colTitle)) {
				visibleColsList.add(colTitle);
			}
		}

		// Save preferences
		String preferences = "";
		for (String colName : visibleColsList) {
			if (!preferences.isEmpty()) {
				preferences += ";";
			}
			preferences += colName;
		}
		prefs.writeString(
				masterKey + "." + getName().toLowerCase() + KEY_COLS_VISIBLE,
				preferences);

	}

	/** key suffix for the prefs entry of the (semicolon separated) visible columns of the table */
	protected static final String KEY_COLS_VISIBLE = ".cols.visible";	

	/**
	 * Restore table preferences
	 * 
	 * pack all columns, then restore the column widths from user preferences (if they exist)
	 */
	public void restorePreferences(String masterKey, ToolPreferences prefs) {
		
		//
		packAll();
		
		// restore columns' width
		prefs.restoreTableColumnsWidth(masterKey + "." + getName().toLowerCase(), this);
	}

	/**
	 * The list is read through its iterator. A null element throws on unboxing.
	 */
	static public int[] convertIntegerListToIntArray(List<Integer> list) {
		int[] array = new int[list.size()];
		Iterator<Integer> iterator = list.iterator();
		for (int i = 0; i < array.length; i++) {
			array[i] = iterator.next().intValue();
		}
		return array;
	}
	
}
