/*
 * Shows the boards that DbBoards currently reports as filtered in a result table, with one row per
 * board in commercial part number order. fillTable reads getFilteredBoards, skips the rebuild when
 * the list hash has not changed, and otherwise clears the rows and calls addItem for each board.
 * addItem maps each column name to a BoardInfo getter and treats any other name as a peripheral
 * count. init and setColsSorter attach renderers, editors and per-column comparators.
 * fillCellPanel turns the MCU, kit and examples cells into clickable labels that fire property
 * change events. Favorite, selection and choice handling turn a view row into a model row and use
 * that as an index into the filtered list.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.NaturalOrderComparator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.selector.ResultTable;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultRowSorter;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

/**
 * Result Table class holding the Result Table in Board Finder.
 */
public class BoardResultTable extends ResultTable implements PropertyChangeListener {

	static final Logger log = Logger.getLogger(BoardResultTable.class.getName());
	/**
	 * Model column indices. They match positions in getFixedColNames, which lists the displayed
	 * names and then the hidden ones: "*"=0, Overview=1, Commercial Part No=2, Mounted Device=6,
	 * Kit Contents=9, Included in Kit=10, Examples=12. Reordering either name list shifts these
	 * positions and breaks the renderers and lookups that use them.
	 */
	private static final int IMAGE_COL = 1;
	private static final int CPNNAME_COL = 2;
	private static final int MCU_COL = 6;
	private static final int KIT_CONTENTS_COL = 9;
	private static final int INCLUDED_IN_KIT_COL = 10;
	private static final int EXAMPLES_COL = 12;

	// Column names
	public static final String OVERVIEW = "Overview";
	public static final String RPNNAME = "Part No";
	public static final String CPNNAME = "Commercial Part No";
	public static final String VENDOR = "Vendor";
	public static final String TYPE = "Type";
	public static final String MARKETING_STATUS = "Marketing Status";
	public static final String PRICE = "Unit Price (US$)";
	public static final String MCU_SERIES = "MCU/MPU Series";
	public static final String MOUNTED_DEVICE = "Mounted Device";
	public static final String OSC_FREQ = "Oscillator Frequency";
	public static final String MATCHING_RATIO = "Match";
	public static final String KIT_CONTENTS = "Kit Contents";
	public static final String INCLUDED_IN_KIT = "Included in Kit";
	public static final String EXAMPLES = "Examples";
	
	// Default displayed columns
	public static final List<String> defaultDisplayedColNames = new ArrayList<>(Arrays.asList("*", OVERVIEW, CPNNAME, TYPE , MARKETING_STATUS, PRICE, MOUNTED_DEVICE));	
	
	@Override
	public List<String> getDefaultDisplayedColNames() {
		return defaultDisplayedColNames;
	}

	// Default hidden columns
	private static final List<String> defaultHiddenColNames = new ArrayList<>(
			Arrays.asList(RPNNAME, MCU_SERIES, KIT_CONTENTS, INCLUDED_IN_KIT, OSC_FREQ, EXAMPLES));	

	@Override	
	public List<String> getDefaultHiddenColNames() {
		return defaultHiddenColNames;
	}
	
	// unhidable columns
	public static final List<String> unhidableColNames = new ArrayList<>(Arrays.asList("*", CPNNAME));	

	@Override
	public List<String> getUnhidableColNames() {
		return unhidableColNames;
	}

	
	/**
	 * Orders boards by String.compareTo on the commercial part number, which is case-sensitive and
	 * lexicographic. fillTable uses it so that model rows come out in CPN order.
	 */
	public class BoardInfoCPNComparator implements Comparator<BoardInfo> {
		@Override
		public int compare(BoardInfo o1, BoardInfo o2) {
			return o1.getCPN().compareTo(o2.getCPN());
		}
	}

	/**
	 * Every database call in this table goes through the manager instance returned by
	 * DbBoards.getDbManager.
	 */
	public DbBoards getDB() {
		return DbBoards.getDbManager();
	}


	/**
	 * Create a table with a model.
	 * 
	 * @param tableModel          the model to use.
	 * @param boardMultiScanPanel the panel holding the table.
	 */
	public BoardResultTable(DynamicCellTableModel tableModel, BoardMultiScanPanel boardMultiScanPanel) {
		// The name "BoardList" is set on the component after the parent constructor has run with
		// the model and the owning panel.
		super(tableModel, boardMultiScanPanel);
		setName("BoardList");
	}

	@Override
	protected void init() {
		// The row is tall enough for the board mini image, and the 64 px minimum width keeps the
		// image column from collapsing.
		setRowHeight(82 + STGuiConst.resizeInt(2.0));
		getColumnModel().getColumn(IMAGE_COL).setMinWidth(64);
		//Assign an image renderer for the model index
		getColumnModel().getColumn(IMAGE_COL).setCellRenderer(new ImageRenderer());
		// The four link columns get a renderer and an editor of the same panel type. They are also
		// marked editable, so that a click on the cell reaches the editor panel, whose labels
		// carry the mouse listeners built in fillCellPanel.
		getColumnModel().getColumn(MCU_COL).setCellRenderer(new ResultTable.CellPanelRenderer(MCU_COL));
		getColumnModel().getColumn(MCU_COL).setCellEditor(new ResultTable.CellPanelEditor(MCU_COL));
		getTableModel().setColumnEditable(MCU_COL, true);
		getColumnModel().getColumn(KIT_CONTENTS_COL).setCellRenderer(new ResultTable.CellPanelRenderer(KIT_CONTENTS_COL));
		getColumnModel().getColumn(KIT_CONTENTS_COL).setCellEditor(new ResultTable.CellPanelEditor(KIT_CONTENTS_COL));
		getTableModel().setColumnEditable(KIT_CONTENTS_COL, true);
		getColumnModel().getColumn(INCLUDED_IN_KIT_COL).setCellRenderer(new ResultTable.CellPanelRenderer(INCLUDED_IN_KIT_COL));
		getColumnModel().getColumn(INCLUDED_IN_KIT_COL).setCellEditor(new ResultTable.CellPanelEditor(INCLUDED_IN_KIT_COL));
		getTableModel().setColumnEditable(INCLUDED_IN_KIT_COL, true);
		getColumnModel().getColumn(EXAMPLES_COL).setCellRenderer(new ResultTable.CellPanelRenderer(EXAMPLES_COL));
		getColumnModel().getColumn(EXAMPLES_COL).setCellEditor(new ResultTable.CellPanelEditor(EXAMPLES_COL));
		getTableModel().setColumnEditable(EXAMPLES_COL, true);
	}

	/**
	 * Returns the displayed names followed by the hidden names, 13 entries in all, as a new list.
	 * A position in this list is the model column index used by the *_COL constants and by
	 * getSortedColumnName.
	 */
	public static List<String> getFixedColNames() {
		List<String> colsNames = new ArrayList<>(defaultDisplayedColNames);
		colsNames.addAll(defaultHiddenColNames);
		return colsNames;		
	}	

	@Override
	protected void setColsSorter(List<String> colsNames, DefaultTableCellRenderer dtcr, TableRowSorter<DynamicCellTableModel> sorter) {
		// The loop position i is used both as the column model index, to set the renderer, and as
		// the sorter column. This assumes colsNames follows the model column order.
		for (int i=0; i<colsNames.size(); i++) {
			// Assign column renderer
			getColumnModel().getColumn(i).setCellRenderer(dtcr);
			// Assign column sorter comparator
			switch (colsNames.get(i)) {			
			// These columns fall through to the sorter's default comparator.
			case "*":
			case RPNNAME:
			case CPNNAME:
			case TYPE:
			case VENDOR:
			case MARKETING_STATUS:
			case MCU_SERIES:
				break;
			case OVERVIEW:
				// Not sortable
				sorter.setSortable(i, false);
				break;
			case PRICE:
				// Prices arrive as strings. "NA", or any text that fails to parse, counts as 0.0.
				// For example, "NA" against "12.5" compares 0.0 with 12.5, so the "NA" row sorts
				// first in ascending order. If either value is not a String, the two rows compare
				// as equal.
				sorter.setComparator(i, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						if (o1 instanceof String && o2 instanceof String) {
							String s1 = (String) o1;
							String s2 = (String) o2;
							double d1= 0;
							double d2= 0;
							if (!s1.equalsIgnoreCase("NA"))
								try {
									d1 = Double.parseDouble(s1);
								} catch (Exception exception) {
									log.debug("Price: " + s1 + "should be a double value." + exception);
								}
							if (!s2.equalsIgnoreCase("NA"))
								try {
									d2 = Double.parseDouble(s2);
								} catch (Exception exception) {
									log.debug("Price: " + s2 + "should be a double value." + exception);
								}
							return Double.compare(d1,d2);
						} else {
							return 0;
						}
					}
				});
				break;
			case KIT_CONTENTS:
			case INCLUDED_IN_KIT:
				// Kit cells hold lists of names. An empty list sorts before a non-empty one. Two
				// non-empty lists compare only their first names, so ["A","Z"] and ["A"] tie with
				// a result of 0.
				sorter.setComparator(i, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						if (o1 instanceof ArrayList && o2 instanceof ArrayList) {
							ArrayList<String> l1 = (ArrayList<String>) o1;
							ArrayList<String> l2 = (ArrayList<String>) o2;
							if (l1.isEmpty() && l2.isEmpty()) {
								return 0;
							} else if (l1.isEmpty()) {
								return -1;
							} else if (l2.isEmpty()) {
								return 1;
							} else {
								String s1 = l1.get(0);
								String s2 = l2.get(0);
								return s1.compareTo(s2);
							}
						} else {
							return o1.hashCode() - o2.hashCode();
						}
					}
				});
				break;
			case MOUNTED_DEVICE:
				// Mounted device names are compared as plain strings, case-sensitively.
				sorter.setComparator(i, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						if (o1 instanceof String && o2 instanceof String) {
							String s1 = (String) o1;
							String s2 = (String) o2;
							return s1.compareTo(s2);
						} else {
							return o1.hashCode() - o2.hashCode();
						}
					}
				});
				break;
			// The oscillator frequency and every peripheral column use natural ordering, so a text
			// such as "8 MHz" sorts before "16 MHz".
			case OSC_FREQ:				
			default:			
				// Apply natural order sorter for remaining (periphs) columns
				sorter.setComparator(i, new NaturalOrderComparator());
				break;
			}
		}
	}

	@Override
	public List<String> getSelectedCriteriaCols() {
		return null;
	}
	
	/**
	 * Draws the board mini image in the Overview column. The cell value is ignored. The board is
	 * found from the CPN in model column 2 of the same row.
	 */
	public class ImageRenderer extends DefaultTableCellRenderer {
		/**
		 * Renders image of a cell in a table
		 * 
		 * override DefaultTableCellRenderer to renderer the component as a
		 * bitmap icon
		 * 
		 * @param table      the table to render the cell from
		 * @param value      The object value of the cell now only : String
		 *                   "Overview"
		 * @param isSelected true if the cell is selected
		 * @param hasFocus   true if the cell has focus
		 * @param row        the row index of the selected cell
		 * @param column     the column index of the selected cell
		 * @return the <code>Component</code> to be rendered (with the icon image)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// The view column and view row are converted to model indices. This keeps the lookup
			// correct after columns are moved or rows are sorted.
			if (table.convertColumnIndexToModel(column) == IMAGE_COL) {
				String boardCPN = (String)table.getModel().getValueAt(table.convertRowIndexToModel(row), CPNNAME_COL);
				BoardInfo board = DbBoards.getBoardInfoFromCPN(boardCPN);
				if (board != null) {
					setIcon(board.getMiniImage());
					setHorizontalAlignment(SwingConstants.CENTER);
				}
			}		
			// The renderer returns itself without calling the superclass, so no text from the cell
			// value is painted. Only the icon and its alignment are set.
			return this;
		}		
	}
	
	/**
	 * Rebuilds the label panel for one link cell. The board is looked up by the CPN in model
	 * column 2, and labels are created for the column's content. Each label gets a dotted
	 * underline, a hand cursor, a tooltip and a mouse listener, and is placed in its own bordered
	 * grid cell.
	 */
	@Override
	protected void fillCellPanel(JTable table, JPanel cellPanel, boolean isSelected, int row, int column, Color defaultBackgroundColor) {
		String boardCPN = (String)table.getModel().getValueAt(table.convertRowIndexToModel(row), CPNNAME_COL);
		BoardInfo board = DbBoards.getBoardInfoFromCPN(boardCPN);
		if (board != null) {

			int columnModelIndex = table.convertColumnIndexToModel(column);
			List<JLabel> labelsList = new ArrayList<>();		
			switch (columnModelIndex) {
			case MCU_COL: {
				// Fill mounted MCU
				String mcuName = board.getMountedDevice();
				labelsList.add(new JLabel(mcuName));
				break;
			}
			case KIT_CONTENTS_COL: {
				// Fill kit list (contained in this board)			
				for(String kitItemName: board.getKitContentsList()) {
					labelsList.add(new JLabel(kitItemName));
				}
				break;
			}
			case INCLUDED_IN_KIT_COL: {
				// Fill kit list (contained in other boards)			
				for(String kitName: board.getFromKitList()) {
					labelsList.add(new JLabel(kitName));
				}
				break;
			}
			case EXAMPLES_COL: {
				// Fill nb of linked examples			
				int nbExamples = board.getNbExamples();
				// A count of -1 is shown as "...". Any other count is shown as its number, so 3 is
				// shown as "3".
				String labelText = nbExamples == -1 ? "..." : ""+nbExamples;
				labelsList.add(new JLabel(labelText));
				break;
			}
			default:
				log.debug("unexpected column index " + columnModelIndex);
				break;
			}
			// The panel is emptied before the labels are added, because the same panel is refilled
			// for each cell.
			cellPanel.removeAll();
			cellPanel.setLayout(new GridLayout(labelsList.size(), 1));
			// If the table has no Graphics yet, the method returns after clearing the panel. In
			// that case no labels are added, and the background line at the end is skipped.
			Graphics g = this.getGraphics();
			if (g == null) {
				return;
			}
			int index = 0;
			for (JLabel label: labelsList) {
				// Add cell grid
				JPanel gridPanel = new JPanel(new BorderLayout());
				// The one-pixel top and left matte border draws grid lines between stacked labels.
				gridPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, STGraphicChart.VeryLightGray90percent.getColor()));
				gridPanel.setBackground(isSelected ? table.getSelectionBackground() : defaultBackgroundColor);
				
				// Build label
				label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				Font font = STFonts.getFONT_XSMALL_REGULAR();
				// The underline is added by copying the font's attributes and deriving a new font,
				// so the shared font is not altered.
				Map attributes = font.getAttributes(); 
				attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_DOTTED); 
				label.setFont(font.deriveFont(attributes));		
				label.setHorizontalAlignment(SwingConstants.LEFT);
				label.setVerticalAlignment(SwingConstants.CENTER);			
				label.setForeground(isSelected ? STGraphicChart.WhiteFG.getColor() : STGraphicChart.LightBlue.getColor());				
				// Custom tooltip
				switch (columnModelIndex) {
				case MCU_COL:
					label.setToolTipText("Open MCU " + label.getText() + " in MCU/MPU Selector");
					break;
				case KIT_CONTENTS_COL:
					label.setToolTipText("Open Board " + label.getText() + " in Board Selector");
					break;
				case INCLUDED_IN_KIT_COL:
					label.setToolTipText("Open Kit " + label.getText() + " in Board Selector");
					break;
				case EXAMPLES_COL:
					label.setToolTipText("Search for Examples using this Board in Example Selector");
					break;
				default:
					log.debug("unexpected column index " + columnModelIndex);
					break;
				}

				// Display cell label
				gridPanel.add(label);
				// index places each label in order, one per GridLayout row.
				cellPanel.add(gridPanel,index++);

				// Custom mouseListener
				label.addMouseListener(new MouseListener() {
					@Override
					public void mouseClicked(MouseEvent e) {}
					@Override
					public void mousePressed(MouseEvent e) {}
					@Override
					public void mouseReleased(MouseEvent e) {
						switch(columnModelIndex) {
						case MCU_COL: 
							if (log.isDebugEnabled())
								log.debug("fire event McuLinkClicked with MCU=" + label.getText());
							// latestMouseEventWhen is recorded only for the MCU and Examples
							// links. The two board links fire their event without recording it.
							latestMouseEventWhen = e.getWhen();
							BoardResultTable.this.firePropertyChange("McuLinkClicked", null,
									label.getText());
							break;
						case KIT_CONTENTS_COL: 
							if (log.isDebugEnabled())
								log.debug("fire event BoardLinkClicked with Board=" + label.getText());
							BoardResultTable.this.firePropertyChange("BoardLinkClicked", null,
									label.getText());
							break;
						case INCLUDED_IN_KIT_COL: 
							if (log.isDebugEnabled())
								log.debug("fire event BoardLinkClicked with Kit=" + label.getText());
							BoardResultTable.this.firePropertyChange("BoardLinkClicked", null,
									label.getText());
							break;
						case EXAMPLES_COL: 
							if (log.isDebugEnabled())
								log.debug("fire event BoardExampleLinkClicked with Board=" + board.getCPN());
							latestMouseEventWhen = e.getWhen();
							BoardResultTable.this.firePropertyChange("BoardExampleLinkClicked", null,
									board.getCPN());
							break;
						default:
							log.debug("unexpected column index " + columnModelIndex);
							break;
						}

					}
					@Override
					public void mouseEntered(MouseEvent e) {
						// Hovering darkens the label. On exit, the colour is restored from the
						// isSelected value captured when the panel was built.
						label.setForeground(STGraphicChart.BlackTypo.getColor());
					}
					@Override
					public void mouseExited(MouseEvent e) {
						label.setForeground(isSelected ? STGraphicChart.WhiteFG.getColor() : STGraphicChart.LightBlue.getColor());
					}				
				});						
			}				
		}	
		// Runs even when no board matched the CPN, so the cell background always follows the
		// selection state.
		cellPanel.setBackground(isSelected ? table.getSelectionBackground() : defaultBackgroundColor);
	}
	
	/**
	 * item must be a BoardInfo. A row is created by the model, and each position is filled
	 * according to its column name. A name that is not one of the fixed constants is treated as a
	 * peripheral name and filled with that peripheral's occurrence count.
	 */
	@Override
	public void addItem(Object item) {		
		// Add each row partner
		BoardInfo board = (BoardInfo) item;
		List<Object> newRow = m_tableModel.createRow();

		for (int i = 0; i < m_tableModel.getColumnCount(); i++) {
			String colName = m_tableModel.getColumnName(i);
			// Set column values
			switch (colName) {
			case "*":
				newRow.set(i, board.isFavorite());
				break;
			case OVERVIEW:
				newRow.set(i, board.getMiniImageRatio());
				break;
			case RPNNAME:
				newRow.set(i, board.getRPN());
				break;
			case CPNNAME:
				newRow.set(i, board.getCPN());
				break;
			case TYPE:
				newRow.set(i, board.getType());
				break;
			case VENDOR:
				newRow.set(i, board.getVendor());
				break;
			case MARKETING_STATUS:
				newRow.set(i, board.getMarketingStatus());
				break;
			case PRICE:
				newRow.set(i, board.getUnitPriceStr());
				break;
			case MCU_SERIES:
				newRow.set(i, board.getMcuSeries());
				break;
			case MOUNTED_DEVICE:
				newRow.set(i, board.getMountedDevice());
				break;
			case OSC_FREQ:
				newRow.set(i, board.getOscFreq());
				break;
			case KIT_CONTENTS:
				newRow.set(i, board.getKitContentsList());
				break;
			case INCLUDED_IN_KIT:
				newRow.set(i, board.getFromKitList());
				break;
			case EXAMPLES:
				newRow.set(i, board.getNbExamples());				
				break;
			default:
				int nbOcur = getPeriphsOcurrences(board, colName);
				newRow.set(i, nbOcur);
				break;
			}
		}
		m_tableModel.addRow(newRow);
	}

	/**
	 * Returns getMaxOccur of the first peripheral whose name equals periphName, or 0 when the
	 * board has no such peripheral.
	 */
	protected int getPeriphsOcurrences(BoardInfo board, String periphName) {
		for (PeriphInfo periphInfo: board.getPeriphsInfo()) {
			if (periphInfo.getName().equals(periphName)) {
				return periphInfo.getMaxOccur();
			}
		}
		return 0;
	}

	/**
	 * Registers the "boardselector list boards" command, which takes no arguments and prints the
	 * current rows.
	 */
	@Override 
	protected void setCommandLines() {
		// List boards
		CommandLineManager.addCommand("boardselector list boards",
				"boardselector list boards", 0, new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						return listBoards();
					}
				});
	}

	/**
	 * Prints the CPN of each model row to standard output. Rows come out in model order, which is
	 * not the sorted view order, and the method always reports success.
	 */
	private boolean listBoards() {
		for (int i = 0; i < m_tableModel.getRowCount(); i++) {
			System.out.println(m_tableModel.getValueAt(i, CPNNAME_COL));
		}
		return true;
	}

	/**
	 * index is a view row. It is converted to a model row and used to pick the board in the
	 * filtered list, so that list must be in the same order as the model rows.
	 */
	@Override
	protected void toggleFavoriteItem(int index) {
		// Get current selected board
		List<BoardInfo> listBoardsMatch = getDB().getFilteredBoards();
		if (listBoardsMatch == null || listBoardsMatch.isEmpty()) {
			return;
		}
		// Toggle the favorite state of the selected board
		BoardInfo board = listBoardsMatch.get(convertRowIndexToModel(index));
		board.setFavorite(!board.isFavorite());
		log.info((board.isFavorite() ? "Mark" : "Unmark") + " Board " + board.getCPN() + " as favorite");
		if (log.isDebugEnabled())
			log.debug("User favorite Boards=" + getDB().getFavoritesList(null));
		// The old value is the new favorite flag and the new value is the CPN. The two never
		// match, so the event is always delivered.
		firePropertyChange("FavoritesUpdated", Boolean.valueOf(board.isFavorite()), board.getCPN());
	}

	/**
	 * With no filtered boards, the current selection is cleared. Otherwise the view row is
	 * selected and listeners are told which board it maps to.
	 */
	@Override
	public void selectListIndex(int index) {
		List<BoardInfo> listBoardsMatch = getDB().getFilteredBoards();
		if (listBoardsMatch==null || listBoardsMatch.isEmpty()) {
			// Unselect current row
			notifyUnselectItem();
		} else {
			// Select the item in list
			getSelectionModel().setSelectionInterval(index, index);
			BoardInfo currentBoardInfo  = listBoardsMatch.get(convertRowIndexToModel(index));
			// Select the corresponding item
			notifySelectItem(currentBoardInfo);
		}
	}

	/**
	 * Rejects the choice when there are no boards. In mode 0, it also rejects it when STM32CubeMX
	 * is not installed, and it rejects boards that STM32CubeMX does not support. Each rejection
	 * shows an error dialog before returning false.
	 */
	@Override
	public boolean allowChoiceOfIndex(int index) {
		List<BoardInfo> listBoardsMatch = getDB().getFilteredBoards();
		if (listBoardsMatch==null || listBoardsMatch.isEmpty()) {
			return false;
		} else {
			// Check if MX is installed
			if (McuFinderGlobals.getMode() == 0 &&
					!ApiFinderProperties.isMxInstalled()) {
				GuiUtils.showOptionDialog( null, "STM32CubeMX is not installed", "Error", 
						JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
						IconsList.ProductIcon.getImage(32));
				return false;
			}
			BoardInfo boardInfoSelected = listBoardsMatch.get(convertRowIndexToModel(index));
			if (!boardInfoSelected.isMxSupported()) {
				// MX doesn't support the selected boardInfoSelected
				GuiUtils.showOptionDialog( null, "STM32CubeMX cannot load this Board", boardInfoSelected.getCPN(), 
						JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
						IconsList.ProductIcon.getImage(32));
				return false;
			}
		}
		return true;
	}


	@Override
	protected int fillTable(boolean keepRowOrder) {
		// Resetting the old index makes the next selection be notified even if it lands on the
		// same row number.
		log.debug("-> Start of fillTable");
		// Reset index to notify user selection after fill
		setOldIndex(-1);	
		List<BoardInfo> listBoardsMatch = getDB().getFilteredBoards();
		int nbBoards = listBoardsMatch.size();
		// When the hash of the filtered list equals the stored one, the rows are left as they are
		// and only the count is returned.
		int listHash = BoardInfo.getHash(listBoardsMatch);
		if (listHash == getOldHash()) {
			if (log.isDebugEnabled())
				log.debug("<- End of fillTable: nbBoards=" + nbBoards + " (skip fill)");
			// No change since last filling of the table
			return nbBoards;
		}
		setOldHash(listHash);

		// Show busy
		getMultiScanPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// Remove all table items from the model (rows)
		removeAllItems();
		
		// The list is sorted in place by CPN before rows are added, so model row order equals CPN
		// order.
		Collections.sort(listBoardsMatch, new BoardInfoCPNComparator());
		for (BoardInfo board : listBoardsMatch) {
			addItem(board);
		}
		
		// End of showing busy
		getMultiScanPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		// Update the table title
		JTextField nbItemText = getMultiScanPanel().getNbItemText();
		if (nbItemText != null) {
			String title = standardTableTitle(nbBoards);
			nbItemText.setText(title);
		}
		STScrollPane resultScrollPane = getMultiScanPanel().getResultScrollPane();
		if (resultScrollPane!=null)
			resultScrollPane.repaint();
		if (log.isDebugEnabled())
			log.debug("<- End of fillTable: nbBoards=" + nbBoards);
		return nbBoards;
	}

	/**
	 * Builds the title text: 0 gives "Boards List: 0 item (No Match)", 1 gives "1 item" and 5
	 * gives "5 items".
	 */
	private String standardTableTitle(int nbItem) {
		String title = "Boards List: " + nbItem + " item";
		if (nbItem == 0)
			title += " (No Match)";
		if (nbItem > 1)
			title += "s";
		return title;	
	}

	@Override
	public String initialTableTitle() {
		return standardTableTitle(getDB().getFilteredBoards().size());
	}

	/**
	 * When the table is on screen, only the selection index is reset and the scroll pane
	 * repainted. When it is hidden, the rows are rebuilt with fillTable.
	 */
	@Override
	protected void refreshMergedCells() {		
		if ( isShowing()) {
			// Reset the current selected item
			setOldIndex(-1);
			STScrollPane resultScrollPane = getMultiScanPanel().getResultScrollPane();
			if (resultScrollPane!=null)
				resultScrollPane.repaint();
		} else {
			// Update the rows in the table according to new criteria
			fillTable(false);
		}
	}

	/**
	 * Reads the model column of the sort key at the given precedence and names it through
	 * getFixedColNames. An index beyond that list, a missing key or a hidden column yields "".
	 */
	private String getSortedColumnName(int precedence) {
		String sort_column_name;
		try {
			// Get the name of the setting criteria sort column
			int sort_column_index = ((RowSorter.SortKey) getRowSorter().getSortKeys().get(precedence)).getColumn();
			List<String> colsNames = getFixedColNames();
			sort_column_name = sort_column_index < colsNames.size() ? colsNames.get(sort_column_index) : "";
		} catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
			// Occurs when the colum display state is reset: the column is hidden, and does not exist in the table model
			log.debug("Sorted column is hidden: " + exception);
			sort_column_name = "";
		}
		return sort_column_name;
	}

	/**
	 * Replaces any user sort with a single ascending key on the commercial part number column and
	 * applies it at once.
	 */
	@Override
	public void sortOrderAndPrecedenceForColumns() {
		DefaultRowSorter sorter = (DefaultRowSorter) getRowSorter();
		List list = new ArrayList();
		list.add(new RowSorter.SortKey(this.getColumn(CPNNAME).getModelIndex(), SortOrder.ASCENDING));		
		sorter.setSortKeys(list);
		sorter.sort();
	}

}
