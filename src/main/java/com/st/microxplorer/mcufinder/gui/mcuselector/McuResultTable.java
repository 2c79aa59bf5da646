/*
 * Shows MCU search results in a Swing table that ranks exact matches first and can append
 * near-miss proposals. fillTable takes the database's filtered MCUs, sorts them by reference,
 * copies them into the displayed list and adds one row per MCU through addItem. When the
 * close-selector toggle is on, it appends a capped number of mismatching MCUs and scores each of
 * their cells with compareToRequest. getCellRenderer uses the filtered-list size as an offset, so
 * that rows past the exact matches are shaded from those scores. Board and Examples cells hold
 * clickable labels that fire property change events, and rows sharing a part number are merged
 * when sorted by part number or reference.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.swing.DefaultCellAttribute;
import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.DoubleNaturalOrderComparator;
import com.st.components.util.NaturalOrderComparatorNZ;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.selector.ResultTable;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultRowSorter;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class McuResultTable extends ResultTable implements PropertyChangeListener {

	final static Logger log = Logger.getLogger(McuResultTable.class.getName());

	/**
	 * These model indexes follow the order of getFixedColNames, which is the displayed list
	 * followed by the hidden list: Reference is at index 3, Board at 6, and Examples lands at 20
	 * after the twelve displayed and eight earlier hidden names.
	 */
	private static final int REFNAME_COL = 3;
	private static final int BOARD_COL   = 6;
	private static final int EXAMPLES_COL= 20;

	public static final String RPNNAME = "Part No";
	public static final String REFNAME = "Reference";
	public static final String MARKETING_STATUS = "Marketing Status";
	public static final String PRICE = "Unit Price for 10kU (US$)";
	public static final String BOARD = "Board";
	public static final String PACKAGE = "Package";
	public static final String LINE = "Line";
	public static final String FLASH = "Flash";
	public static final String RAM = "RAM";
	public static final String EEPROM = "EEPROM";
	public static final String IO = "IO";
	public static final String FREQ = "Freq.";
	public static final String T_MIN = "T\u00B0 Min";
	public static final String T_MAX = "T\u00B0 Max";
	public static final String VOLT_MIN = "Volt. Min";
	public static final String VOLT_MAX = "Volt. Max";
	public static final String CUR_MIN = "Current. Min";
	public static final String CUR_MAX = "Current. Max";
	public static final String MATCHING_RATIO = "Match";
	public static final String EXAMPLES = "Examples";

	/**
	 * Static and reassigned by every constructor, so it always works on the column model of the
	 * most recently built table.
	 */
	private static TableColHider tableColHider;

	/**
	 * This order, together with defaultHiddenColNames, fixes the model indexes that REFNAME_COL,
	 * BOARD_COL and EXAMPLES_COL assume, and getSortedColumnName relies on it too; reordering it
	 * shifts those indexes.
	 */
	public static final List<String> defaultDisplayedColNames = new ArrayList<>(
			Arrays.asList("*", MATCHING_RATIO, RPNNAME, REFNAME, MARKETING_STATUS, PRICE, BOARD, PACKAGE, FLASH, RAM, IO, FREQ));

	@Override
	public List<String> getDefaultDisplayedColNames() {
		return (List<String>)defaultDisplayedColNames;
	}
	// Selector: don't show these columns by default
	private static final List<String> defaultHiddenColNames = new ArrayList<>(
			Arrays.asList(LINE, EEPROM, T_MIN, T_MAX, VOLT_MIN, VOLT_MAX, CUR_MIN, CUR_MAX, EXAMPLES));

	@Override
	public List<String> getDefaultHiddenColNames() {
		return defaultHiddenColNames;
	}
	/**
	 * The user cannot hide these columns; mergeCellsWithSameRPN looks up the Part No column by
	 * name and depends on it staying visible.
	 */
	public static final List<String> unhidableColNames = new ArrayList<String>(
			Arrays.asList("*", MATCHING_RATIO, RPNNAME, REFNAME));

	@Override
	public List<String> getUnhidableColNames() {
		return unhidableColNames;
	}

	/**
	 * Caps the number of exact matches plus proposals, and sets the second dimension of
	 * compareToRequestTable, so no proposal slot index can reach 50.
	 */
	private final int MAX_CLOSE_ANSWERS=50;

	/**
	 * Indexed as [model column][proposal index], where proposal index 0 is the first near-miss row
	 * after the exact matches. A negative value selects the warning renderer; zero or positive
	 * selects the proposal renderer.
	 */
	int[][] compareToRequestTable;

	/**
	 * Created lazily on first use in getCellRenderer and shared by every table, because they are
	 * static.
	 */
	private static TableCellRenderer warningCellRenderer;
	private static TableCellRenderer proposalCellRenderer;

	static {
		warningCellRenderer = null;
		proposalCellRenderer = null;
	}

	/**
	 * fillTable uses this to sort the filtered MCUs, so exact-match rows are added in reference
	 * order.
	 */
	public class McuInfoRefNameComparator implements Comparator<McuInfo>{

		@Override
		public int compare(McuInfo o1, McuInfo o2) {
			return o1.getRefName().compareTo(o2.getRefName());
		}
	}

	public DbMcus getDB() {
		return DbMcus.getDbManager();
	}

	/**
	 * Instantiates a new mcu result table.
	 *
	 * @param tableModel
	 *            the tableModel to use
	 * @param multiScanPanel
	 *            the parent panel
	 */
	public McuResultTable(DynamicCellTableModel tableModel, McuMultiScanPanel multiScanPanel) {
		super(tableModel, multiScanPanel);
		setName("McuList");
		// Sized from the column count the model has at construction, with MAX_CLOSE_ANSWERS
		// proposal slots per column.
		compareToRequestTable = new int[tableModel.getColumnCount()][MAX_CLOSE_ANSWERS];
		tableColHider = new TableColHider (this);
	}

	@Override
	protected void init() {
		// Set the MergedBoards Column To be able to put a mouse listener on it
		getColumnModel().getColumn(BOARD_COL).setCellRenderer(new CellPanelRenderer(BOARD_COL));
		getColumnModel().getColumn(BOARD_COL).setCellEditor(new CellPanelEditor(BOARD_COL));
		getTableModel().setColumnEditable(BOARD_COL, true);
		// Set the Examples Column To be able to put a mouse listener on it
		getColumnModel().getColumn(EXAMPLES_COL).setCellRenderer(new CellPanelRenderer(EXAMPLES_COL));
		getColumnModel().getColumn(EXAMPLES_COL).setCellEditor(new CellPanelEditor(EXAMPLES_COL));
		getTableModel().setColumnEditable(EXAMPLES_COL, true);
	}

	/**
	 * Gets the fixed col names.
	 *
	 * @return the fixed col names
	 */
	public static List<String> getFixedColNames(){
		// Returns a fresh list, so callers can change it without touching the static lists; its
		// index order is the model column order.
		List<String> colsNames = new ArrayList<String>(defaultDisplayedColNames);
		colsNames.addAll(defaultHiddenColNames);

		return colsNames;
	}

	@Override
	protected void setColsSorter(List<String> colsNames,final DefaultTableCellRenderer dtcr, TableRowSorter<DynamicCellTableModel> sorter) {
		// View column i and model column i are treated as the same column, which only holds while
		// no column has been moved or hidden.
		for (int i=0; i<colsNames.size();i++){
			getColumnModel().getColumn(i).setCellRenderer( dtcr); // Set default renderer
			switch (colsNames.get(i)){
			case BOARD:
				{
					@SuppressWarnings("unchecked")
					Comparator<Object> boardsComparator = new Comparator() {
						@Override
						public int compare(Object pO1, Object pO2) {
							if (pO1 instanceof ArrayList<?> && pO2 instanceof ArrayList<?>){
								ArrayList<String> l1 = (ArrayList<String>) pO1;
								ArrayList<String> l2 = (ArrayList<String>) pO2;

								if(l1.isEmpty() && l2.isEmpty())
									return 0;
								if(l1.isEmpty())
									return -1;
								if(l2.isEmpty())
									return 1;

								String s1 = l1.get(0);
								String s2 = l2.get(0);
								return s1.compareTo(s2);
							}
							return pO1.hashCode() - pO2.hashCode();			
						}
					};
					sorter.setComparator(i, boardsComparator);
				}
				break;
			case VOLT_MIN:
			case VOLT_MAX:
			case CUR_MIN:
			case CUR_MAX:
				sorter.setComparator(i, new DoubleNaturalOrderComparator());
				break;
			case PRICE:
			{
				// Price strings are parsed as doubles, and "NA" or unparsable text counts as 0.0,
				// so it sorts with zero prices; "NA" against "1.25" compares 0.0 with 1.25 and
				// gives a negative value. A pair that is not two Strings compares as equal.
				Comparator<Object> priceComparator = new Comparator() {					
					@Override
					public int compare(Object pO1, Object pO2) {
						if (pO1 instanceof String && pO2 instanceof String){
							String s1 = (String) pO1;
							String s2= (String) pO2;
							double d1 = 0.0;
							double d2 = 0.0;

							if(!s1.equalsIgnoreCase("NA"))
								try{
									d1= Double.parseDouble(s1);
								}catch (Exception e){
									log.debug("Price: " + s1 + "should be a double value." + e);
								}
							if(!s2.equalsIgnoreCase("NA"))
								try{
									d2= Double.parseDouble(s2);
								}catch (Exception e){
									log.debug("Price: " + s2 + "should be a double value." + e);
								}
							return Double.compare(d1,d2);
						}
						return 0;						
					}
				};
				sorter.setComparator(i, priceComparator);
			}
			break;
			// These columns keep the sorter's default comparator.
			case "*":
			case RPNNAME:
			case REFNAME:
			case MARKETING_STATUS:
				break;
			default:
				// Covers Line, Package, Flash, RAM, EEPROM, IO, Freq, temperatures, Match,
				// Examples and every peripheral count column.
				sorter.setComparator(i, new NaturalOrderComparatorNZ()); // set the generic sorter but treat differently 0 and NA
				break;
			}
		}
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableCellRenderer tcr = null;

		// offset is the number of exact matches; fillTable adds those rows first, so any model row
		// at or past offset is a proposal.
		int offset = (getDB().getFilteredMcus()==null?0:getDB().getFilteredMcus().size());
		// Column 0, the favorite star, and rows past the end always use the normal renderer.
		if (row >= getRowCount() || column == 0) {
			tcr = super.getCellRenderer(row, column);
		} else if(convertRowIndexToModel(row) < offset) {
			tcr = super.getCellRenderer(row, column);
		} else {
			// comparison table goes from 0 to 50
			int cmp = compareToRequestTable[convertColumnIndexToModel(column)][convertRowIndexToModel(row)-offset];
			if (cmp < 0) {
				if (warningCellRenderer == null) {
					warningCellRenderer = new WarningCellRenderer();
				}
				tcr = warningCellRenderer;
			} else {
				if (proposalCellRenderer == null) {
					proposalCellRenderer = new ProposalCellRenderer();
				}
				tcr = proposalCellRenderer;
			}
		}

		return tcr;
	}

	/**
	 * Paints every score-negative proposal cell gray with black text, overriding the selection
	 * colors.
	 */
	public class WarningCellRenderer extends DefaultTableCellRenderer {

		public WarningCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			comp.setBackground(STGraphicChart.VeryLightGray.getColor());
			comp.setForeground(STGraphicChart.BlackTypo.getColor());
			return comp;
		}
	}

	/**
	 * A single cellPanel is refilled for each Board cell this renderer paints, because Swing
	 * paints renderer components one at a time.
	 */
	public class ProposalCellRenderer extends DefaultTableCellRenderer {

		private final JPanel cellPanel = createCellPanel();

		public ProposalCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			if (table.convertColumnIndexToModel(column) == BOARD_COL) {
				// Create a custom panel to show the merged value with link
				fillCellPanel(table,cellPanel,isSelected,row,column,STGraphicChart.VeryLightGray90percent.getColor());
				return cellPanel;
			} else {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// Selected proposal cells keep the selection background set by the default
				// renderer; only unselected ones get the light gray.
				if (!isSelected) {
					comp.setBackground(STGraphicChart.VeryLightGray90percent.getColor());
				}
				return comp; 
			}
		}

	}

	/**
	 * Stores one score per model column in slot row, where row is the proposal index that
	 * fillTable passes, not a table row. Identity and range columns score 0, so they render as
	 * proposals. Named criteria are compared under keys such as "Price" or "Ram", and any other
	 * column name goes through getPeriphsOcurrences and is compared under its own name. fillTable
	 * keeps row below nbClose, which never exceeds MAX_CLOSE_ANSWERS.
	 */
	public void compareToRequest(McuInfo mcu, int row) {
		String colName;
		DbMcus dbMg = getDB();

		for (int i=0;i<m_tableModel.getColumnCount();i++){
			colName= m_tableModel.getColumnName(i);
			switch(colName){
			case T_MAX:
			case T_MIN:
			case VOLT_MIN:
			case VOLT_MAX:
			case MATCHING_RATIO:
			case RPNNAME:
			case REFNAME:
			case BOARD:
			case "*":
				compareToRequestTable[i][row] = 0;
				break;
			case PRICE:
				compareToRequestTable[i][row] =dbMg.compareMcuValueToRequest(mcu.getPrice(), "Price");
				break;
			case PACKAGE:
				compareToRequestTable[i][row] =dbMg.compareMcuValueToRequest(mcu.getPackName(), "Package");
				break;
			case LINE:
				compareToRequestTable[i][row] =dbMg.compareMcuValueToRequest(mcu.getSubFamilyName(), "Line");
				break;
			case FLASH:
				compareToRequestTable[i][row] =dbMg.compareMcuValueToRequest(mcu.getFlashSize(), "Flash");
				break;
			case RAM:
				compareToRequestTable[i][row] =dbMg.compareMcuValueToRequest(mcu.getRamSize(), "Ram");
				break;
			case EEPROM:
				compareToRequestTable[i][row] =dbMg.compareMcuValueToRequest(mcu.getE2prom(), "Eeprom");
				break;
			case IO:
				compareToRequestTable[i][row] =dbMg.compareMcuValueToRequest(mcu.getIOCount(), "IO");
				break;
			case FREQ:
				compareToRequestTable[i][row] =dbMg.compareMcuValueToRequest(mcu.getFrequency(), "Freq");
				break;
			default:
				int nbOcur =getPeriphsOcurrences(mcu, colName);
				compareToRequestTable[i][row] =dbMg.compareMcuValueToRequest(nbOcur, colName);
				break;
			}
		}
	}

	@Override
	public List<String> getSelectedCriteriaCols() {
		String colName;
		List<String> colsNames= new ArrayList <>();
		Set<String> keySet = getDB().getSelectedCriteriaKeySet();
		for (int i=0;i<m_tableModel.getColumnCount();i++){
			colName= m_tableModel.getColumnName(i);
			String filterKey;
			switch(colName){
			case T_MAX:
			case T_MIN:
			case VOLT_MIN:
			case VOLT_MAX:
			case MATCHING_RATIO:
			case RPNNAME:
			case REFNAME:
			case BOARD:
			case "*":
				filterKey=null;
				break;
			case PRICE:
				filterKey = "Price";
				break;
			case PACKAGE:
				filterKey ="Package";
				break;
			case LINE:
				filterKey ="Line";
				break;
			case FLASH:
				filterKey ="Flash";
				break;
			case RAM:
				filterKey ="Ram";
				break;
			case EEPROM:
				filterKey ="Eeprom";
				break;
			case IO:
				filterKey ="IO";
				break;
			case FREQ:
				filterKey ="Freq";
				break;
			default:
				filterKey = colName;
				break;
			}
			if(filterKey != null && keySet.contains(filterKey)){
				colsNames.add(colName);
			}							
		}				

		return colsNames;
	}

	@Override
	protected void	fillCellPanel(final JTable table, final JPanel cellPanel, boolean isSelected, final int row, final int column, Color defaultBackgroundColor){
		final int HORIZONTAL_PADDING_MIN = 14;
		// The MCU is found from the Reference value of the model row, so the panel shows data for
		// the row being painted even when the view is sorted.
		String mcuRefName = (String) table.getModel().getValueAt(table.convertRowIndexToModel(row),REFNAME_COL);
		final McuInfo mcu = DbMcus.getMcuInfoFromRefName(mcuRefName);
		// If no MCU has that reference, the panel is left as it was and only its background is
		// updated at the end.
		if(mcu!=null) {
			final int columnModelIndex = table.convertColumnIndexToModel(column);
			List<JLabel> labelsList= new ArrayList<>();
			switch (columnModelIndex){
			case BOARD_COL:
				for (String boardName : mcu.getBoardsList()) {
					labelsList.add(new JLabel(boardName));
				}
				break;
			case EXAMPLES_COL:
				int nbExamples = mcu.getNbExamples();
				// -1 means the number of examples is not known yet
				String labelText = nbExamples==-1 ? "..." : ("" + nbExamples);
				labelsList.add(new JLabel(labelText));
				break;
			default:
				log.debug("unexpected column index " + columnModelIndex);
				break;
			}
			// Labels are rebuilt on every call. With zero labels, GridLayout(1,0) is still valid
			// because its row count is nonzero.
			cellPanel.removeAll();
			cellPanel.setLayout(new GridLayout(1,labelsList.size()));

			Graphics g = getGraphics();
			// Without a Graphics, the method returns before any label is added and before the
			// final background update.
			if(g == null) {
				return; // table seems not to be showed by a component
			}
			FontMetrics fm = g.getFontMetrics();
			int horizontalSpacing = table.getColumnModel().getColumn(column).getWidth(); // get the size of the column
			// remove the size of each label and the padding taken by the label
			for(JLabel label : labelsList){
				int label_width = fm.stringWidth(label.getText());               
				horizontalSpacing-=label_width + HORIZONTAL_PADDING_MIN;
			}

			int index = 0;
			for(JLabel label : labelsList){
				JPanel gridPanel = new JPanel(new BorderLayout());
				// Only the first label gets a left line, so neighboring labels inside the cell
				// share one border.
				if (index == 0) {
					gridPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, STGraphicChart.VeryLightGray90percent.getColor()));
				} else {
					gridPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, STGraphicChart.VeryLightGray90percent.getColor()));
				}
				gridPanel.setBackground(isSelected ? table.getSelectionBackground() : defaultBackgroundColor);

				label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				Font font =STFonts.getFONT_XSMALL_REGULAR();
				Map attributes = font.getAttributes();
				// A dotted underline plus the hand cursor makes each label look like a link.
				attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_DOTTED);
				label.setFont(font.deriveFont(attributes));
				label.setHorizontalAlignment(SwingConstants.LEFT);
				label.setVerticalAlignment(SwingConstants.CENTER);
				label.setForeground(isSelected ? STGraphicChart.WhiteFG.getColor() : STGraphicChart.LightBlue.getColor());

				//tool tip Text
				switch (columnModelIndex) {
				case BOARD_COL:
					label.setToolTipText("Open " + label.getText() + " in Board Selector");
					break;
				case EXAMPLES_COL:
					label.setToolTipText("Search for Examples using this MCU in Example Selector");
					break;
				default:
					log.debug("unexpected column index " + columnModelIndex);
					break;
				}

				// A new label is created on each call, so listeners never pile up on one label.
				label.addMouseListener(new MouseListener() {

					@Override
					public void mouseReleased(MouseEvent e) {
						switch (columnModelIndex) {
						case BOARD_COL:
							if (log.isDebugEnabled()) {
								log.debug("fire event BoardLinkClicked with Board="+label.getText());
							}
							// Records the click time in the inherited field before firing. With a
							// null old value, the change event is fired on every click, even for
							// the same board or MCU.
							latestMouseEventWhen = e.getWhen();
							firePropertyChange("BoardLinkClicked", null, label.getText());
							break;
						case EXAMPLES_COL:
							if (log.isDebugEnabled()) {
								log.debug("fire event McuExampleLinkClicked with MCU="+mcu.getRPN());
							}
							latestMouseEventWhen = e.getWhen();
							firePropertyChange("McuExampleLinkClicked", null, mcu.getRPN());
							break;
						default:
							log.debug("unexpected column index " + columnModelIndex);
							break;

						}    
					}

					@Override
					public void mousePressed(MouseEvent e) {
						// nothing
					}

					@Override
					public void mouseExited(MouseEvent e) {
						// Restores the color chosen from the selection state captured when the
						// panel was filled; mouseEntered switches the text to black while the
						// pointer hovers.
						label.setForeground(isSelected ? STGraphicChart.WhiteFG.getColor() : STGraphicChart.LightBlue.getColor());
					}

					@Override
					public void mouseEntered(MouseEvent e) {
						label.setForeground(STGraphicChart.BlackTypo.getColor());
					}

					@Override
					public void mouseClicked(MouseEvent e) {
						// nothing
					}
				});

				gridPanel.add(label);
				cellPanel.add(gridPanel,index++);
			}
		}
		// The cell background follows the selection, which also covers the case where no MCU was
		// found.
		cellPanel.setBackground( isSelected ? table.getSelectionBackground() : defaultBackgroundColor);
	}

	@Override
	public void addItem(Object item) {
		// Each cell is filled according to its column name, so the layout of the row follows the
		// model's columns. Sizes become strings with units; for example, a flash size of 512
		// becomes "512 kBytes". IO, Examples and peripheral counts stay numbers, "*" gets the
		// favorite flag, and Board gets the board list itself, which the board comparator expects.
		McuInfo mcu = (McuInfo) item;
		List<Object> newRow= m_tableModel.createRow();
		for(int i=0;i<m_tableModel.getColumnCount();i++){

			String colName= m_tableModel.getColumnName(i);
			switch(colName){
			case "*":
				newRow.set(i, mcu.isFavorite());
				break;
			case RPNNAME:
				newRow.set(i, mcu.getRPN());
				break;
			case REFNAME:
				newRow.set(i, mcu.getRefName());
				break;
			case MARKETING_STATUS:
				newRow.set(i, mcu.getMarketingStatus());
				break;
			case PRICE:
				newRow.set(i, mcu.getUnitPriceStr());
				break;
			case BOARD:
				newRow.set(i, mcu.getBoardsList());
				break;
			case PACKAGE:
				newRow.set(i, mcu.getPackName());
				break;
			case LINE:
				newRow.set(i, mcu.getSubFamilyName());
				break;
			case FLASH:
				newRow.set(i, mcu.getFlashSize() + (" ")+"kBytes");
				break;
			case RAM:
				newRow.set(i, mcu.getRamSize()+ (" ") +"kBytes");
				break;
			case EEPROM:
				newRow.set(i, mcu.getE2prom() + (" ") + "Bytes");
				break;
			case IO:
				newRow.set(i, mcu.getIOCount());
				break;
			case FREQ:
				newRow.set(i, mcu.getFrequency() + (" ") + "MHz");
				break;
			case T_MIN:
				newRow.set(i, mcu.getTemp_min() + (" ") +"\u00B0C");
				break;
			case T_MAX:
				newRow.set(i, mcu.getTemp_max() + (" ") + "\u00B0C");
				break;
			case VOLT_MIN:
				newRow.set(i, mcu.getVoltage_min() + (" ") + "V");
				break;
			case VOLT_MAX:
				newRow.set(i, mcu.getVoltage_max() + (" ") + "V");
				break;
			case CUR_MIN:
				newRow.set(i, mcu.getCurrent_lowest() + (" ") + "mA");
				break;
			case CUR_MAX:
				newRow.set(i, mcu.getCurrent_run() + (" ") + "mA");
				break;
			case MATCHING_RATIO:
				newRow.set(i, mcu.getMatchingRatio() + (" ") + "%");
				break;
			case EXAMPLES:
				newRow.set(i, mcu.getNbExamples());
				break;
			default:
				int nbOcur =getPeriphsOcurrences(mcu, colName);
				newRow.set(i, nbOcur);
				break;
			}             
		}
		m_tableModel.addRow(newRow);
	}

	// Retrieve the number of occurrences of the peripheral periphName for the Mcu mcu
	protected int getPeriphsOcurrences(McuInfo mcu, String periphName) {
		// Check if the peripheral(ex: TIM) exist into the Mcu info, return the number of occurrences(TIM=4 for STM32F103RE's)
		for (PeriphInfo periphInfo : mcu.getPeriphsInfo()) {
			// The first peripheral whose name matches exactly, including case, supplies its
			// maximum occurrence count.
			if (periphInfo.getName().equals(periphName)) {
				return periphInfo.getMaxOccur();
			}
		}
		// Criterion not found for this Mcu, assuming 0 peripherals of this type.
		return 0;
	}

	@Override
	protected void setCommandLines() {
		// Registers two text commands: one prints every row's reference, and the other clicks the
		// close-selector toggle.
		CommandLineManager.addCommand("selector list mcus", "selector list mcus" , 0,
				new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				return listMcus();
			}
		}
				);
		CommandLineManager.addCommand("selector toggleclose", "selector toggleclose" , 0,
				new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				JToggleButton closeSelectorButton = getMultiScanPanel().getCloseSelectorButton();
				// doClick runs the toggle's listeners just as a user click would, so the table
				// reacts the same way.
				closeSelectorButton.doClick();
				return true;
			}
		}
				);

	}

	private boolean listMcus() {
		// Prints references to standard output in model row order, not in the sorted view order.
		for(int i=0;i<m_tableModel.getRowCount();i++){
			System.out.println(m_tableModel.getValueAt(i, REFNAME_COL));
		}	
		return true;
	}

	@Override
	protected void toggleFavoriteItem(int index){
		// The displayed list mirrors the model rows in order, because fillTable fills both
		// together, so a model index picks the right MCU.
		List<McuInfo> listMcusMatch = getDB().getDisplayedMcus();

		if (listMcusMatch==null || listMcusMatch.isEmpty()) {
			return;
		}

		McuInfo mcu =listMcusMatch.get(convertRowIndexToModel(index));
		mcu.setFavorite(!mcu.isFavorite());
		log.info((mcu.isFavorite()?"Mark":"Unmark")+" MCU " + mcu.getRefName() + " as favorite");
		if (log.isDebugEnabled()) {
			log.debug("User favorite MCUs="+getDB().getFavoritesList(null));
		}

		// Notify parent so that if necessary the parent can process the change
		firePropertyChange("FavoritesUpdated", mcu.isFavorite(), mcu.getRefName());
	}

	@Override
	public void selectListIndex(int index) {
		List<McuInfo> listMcusMatch = getDB().getDisplayedMcus();

		// With nothing displayed, listeners are told that nothing is selected instead of getting
		// an MCU.
		if (listMcusMatch==null || listMcusMatch.isEmpty()) {
			notifyUnselectItem();
			return;
		}

		// Selects exactly one view row, then reports the MCU behind its model row.
		getSelectionModel().setSelectionInterval(index, index);

		McuInfo currentMcuInfo = listMcusMatch.get(convertRowIndexToModel(index));
		notifySelectItem(currentMcuInfo);
	}

	@Override
	public boolean allowChoiceOfIndex(int newIndex) {
		List<McuInfo> listMcusMatch = getDB().getDisplayedMcus();
		// Returns false, blocking the choice, when nothing is displayed. In mode 0 without the
		// tool installed, or for an MCU it cannot load, it shows an error dialog and returns
		// false.
		if (listMcusMatch==null || listMcusMatch.isEmpty()) {
			return false; // prevent unless when cache is completely initialized
		} else if (McuFinderGlobals.getMode()==0 && !ApiFinderProperties.isMxInstalled()) {
			GuiUtils.showOptionDialog(getParent(),"STM32CubeMX is not installed", "Error", JOptionPane.DEFAULT_OPTION , JOptionPane.ERROR_MESSAGE,IconsList.ProductIcon.getImage(32));
			return false;
		} else {
			McuInfo mcuInfoSelected = listMcusMatch.get(convertRowIndexToModel(newIndex));
			if (!mcuInfoSelected.isMxSupported()) {
				GuiUtils.showOptionDialog(getParent(),"STM32CubeMX cannot load this Mcu", mcuInfoSelected.getRefName(), JOptionPane.DEFAULT_OPTION , JOptionPane.ERROR_MESSAGE,IconsList.ProductIcon.getImage(32));
				return false;
			}
		}
		return true;
	}

	@Override
	protected int fillTable(boolean keepRowOrder) {
		log.debug("-> Start of fillTable");

		// to ensure any selected item is unselected upon refreshing the table
		setOldIndex(-1);

		JToggleButton closeSelectorButton = getMultiScanPanel().getCloseSelectorButton();

		List<McuInfo> listMcusMatch = getDB().getFilteredMcus();
		int nbMCUs = listMcusMatch.size();

		// Skip refreshing the table if no change of the Filtered list is detected but only if the transient close Selector is in a stable mode (not yet ON, and not going to be switched OFF)
		if (closeSelectorButton==null || !closeSelectorButton.isEnabled() || !closeSelectorButton.isSelected()) {
			int listHash = McuInfo.getHash(listMcusMatch);
			if (listHash == getOldHash()) {
				if (log.isDebugEnabled()) {
					log.debug("<- End of fillTable: nbMCUs=" + nbMCUs + " (skip fill)");
				}
				return nbMCUs; // no refresh required
			}
			setOldHash(listHash);
		}

		// Shows a wait cursor for the rebuild; it is reset to the default once the cells are
		// merged.
		getMultiScanPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// Proceed to the refresh
		removeAllItems();

		// Reorder the content of the Table alphabetically on reference name
		Collections.sort(listMcusMatch, new McuInfoRefNameComparator());

		// Feed FilteredMcus with exact matches, but merge all proposals
		List<McuInfo> proposedMcus = getDB().getDisplayedMcus();
		// Refilled so index i of the displayed list equals model row i. Proposals are appended to
		// it in the same order as their rows.
		proposedMcus.clear();
		proposedMcus.addAll(listMcusMatch);

		for (McuInfo mcu : listMcusMatch) {
			addItem(mcu);
		}

		int nbClose=0;
		// Proposals are only considered while exact matches stay under the cap.
		if (nbMCUs < MAX_CLOSE_ANSWERS) {
			List<McuInfo> listMcusMismatch = getDB().getMcusMismatchSortedByRatio();
			if (!listMcusMismatch.isEmpty()) {
				// nbClose is computed even when the toggle is off, so the toggle can be enabled
				// whenever proposals exist.
				nbClose = nbCloseMcuDisplayed(nbMCUs,listMcusMismatch);
				if (nbClose>0  &&  closeSelectorButton!=null && closeSelectorButton.isSelected()) {
					// Add MCUs that are close to the criteria
					int i=0;
					for (McuInfo mcu : listMcusMismatch){
						if(i==nbClose){
							break;
						}
						addItem(mcu);
						proposedMcus.add(mcu);
						// Passing i as the slot matches getCellRenderer's model row minus the
						// filtered count.
						compareToRequest(mcu, i);
						i++;
					}
				}
			}
		}

		// Merge the cells with the same RPN
		if(!proposedMcus.isEmpty()){
			mergeCellsWithSameRPN();
		}
		
		getMultiScanPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		JTextField nbItemText = getMultiScanPanel().getNbItemText();
		if (nbItemText != null) {
			String title = standardTableTitle(nbMCUs);

			if (closeSelectorButton!=null) {
				// update close Selector only when displayed
				closeSelectorButton.setEnabled(nbClose>0);
				getMultiScanPanel().updateCloseSelectorButtonDisplay();
				if (closeSelectorButton.isSelected() && closeSelectorButton.isEnabled()) {
					// Add the nb of close Selector answers to the title
					title+=" + "+nbClose+" similar item";
					if (nbClose>1) title+="s";
					// Automatically display "Match" ratio
					tableColHider.show(MATCHING_RATIO);
					// Automatically sort on column "Match" unless too late to react
					if (!keepRowOrder) {
						try {
							int idxMatch=getColumnModel().getColumnIndex(MATCHING_RATIO);
							// descending order by default upon opening close Selector
							if (((RowSorter.SortKey)getRowSorter().getSortKeys().get(0)).getColumn()!=idxMatch) {
								getRowSorter().toggleSortOrder(idxMatch); // ascending
								getRowSorter().toggleSortOrder(idxMatch); // descending
							}
						} catch (IllegalArgumentException e) { /* not displayed */ } 
					}
				} else {
					// Do not show "Match" column
					tableColHider.hide (MATCHING_RATIO);
				}
			}
			nbItemText.setText(title);
		} else {
			// Do not show "Match" column
			tableColHider.hide(MATCHING_RATIO);
		}
		STScrollPane resultScrollPane = getMultiScanPanel().getResultScrollPane();
		if (resultScrollPane !=null) {
			resultScrollPane.repaint();
		}
		
		log.debug("<- End of fillTable: nbMCUs=" + nbMCUs + ", nbClose=" + nbClose);
		return nbMCUs;
	}

	/**
	 * Builds the count title: 0 gives "0 item (No Match)", 1 gives "1 item", and 5 gives "5
	 * items".
	 */
	private String standardTableTitle(int nbItem) {
		String title = "MCUs/MPUs List: " + nbItem + " item";
		if (nbItem==0) {
			title += " (No Match)"; 
		}
		if(nbItem>1) title+="s";
		return title;
	}

	@Override
	public String initialTableTitle() {
		return standardTableTitle(getDB().getFilteredMcus().size());
	} 

	@Override
	protected void refreshMergedCells() {
		// While the table is visible, only the merged spans are recomputed; otherwise a full fill
		// runs, which may still be skipped by the hash check.
		if (isShowing()) { // quick refresh of merged cells
			setOldIndex(-1);
			mergeCellsWithSameRPN();
			STScrollPane resultScrollPane = getMultiScanPanel().getResultScrollPane();
			if (resultScrollPane !=null) {
				resultScrollPane.repaint();
			}
		} else { // full refresh of list
			fillTable(false);
		}
	}

	// Get sorted column name
	private String getSortedColumnName(int precedence) {
		String sort_column_name;
		try {
			// Maps the sort key's model index to a name through getFixedColNames. An index past
			// that list, such as a peripheral column, gives "". Having fewer sort keys than
			// precedence, or a hidden column, also gives "".
			int sort_column_index =  ((RowSorter.SortKey)(this.getRowSorter()).getSortKeys().get(precedence)).getColumn();
			List<String> colsNames= getFixedColNames();
			sort_column_name =  (sort_column_index < colsNames.size()) ? colsNames.get(sort_column_index) : "";
			
		} catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
			// Sorted column is not displayed
			log.debug("Sorted column is hidden: " + exception);
			sort_column_name = "";
		}
		return(sort_column_name);
	}
	// Merge the cells with the same RPN
	private void mergeCellsWithSameRPN() {
		// An empty table has no first row to compare, so it is left unmerged.
		if (getRowCount()==0) return; // table is empty

		DynamicCellTableModel tableModel=getTableModel();
		DefaultCellAttribute cellAtt = (DefaultCellAttribute) tableModel.getCellAttribute();
		int colsNb= tableModel.getColumnCount();
		int rowsNb= tableModel.getRowCount();
		cellAtt.initSpanValue(rowsNb, colsNb);

		// Get the right RPN name column (if it is a displayed column)
		int rpnColIndex=-1;
		// Finds the view index of Part No; that column cannot be hidden, so it is expected to be
		// found.
		for (int i=0; i<getColumnCount(); i++){
			if(getColumnName(i).equalsIgnoreCase(RPNNAME)) {
				rpnColIndex= i;
				break;
			}
		}
		// Merge only if the table is sorted on "Part No" or "Reference" (ignoring "Match")
		String sort_column_name  = getSortedColumnName(0);
		// When Match is the primary sort, the secondary key decides; for example, sorting by Match
		// and then by Reference still merges rows.
		if (sort_column_name.equals(MATCHING_RATIO)) sort_column_name = getSortedColumnName(1);

		if (sort_column_name.equals(RPNNAME) || sort_column_name.equals(REFNAME)) {
			List<Integer> rowsList = new ArrayList<>();
			// Compare reference name for each case of the columns (example : STM32L151ZE and STM32L151ZEY) and combine if reference is identical
			Object previous_RPN_name = getValueAt(0, rpnColIndex);
			// Walks the view rows and collects runs of equal part numbers, flushing a run when the
			// part number changes or the last row is reached. For part numbers A,A,B,B,B,C, rows
			// [0,1] are combined at row 2 and [2,3,4] at row 5; a single row is never combined.
			for(int rowId= 1; rowId < rowsNb; rowId++){
				Object RPN_name = getValueAt( rowId, rpnColIndex);		
				boolean match = RPN_name.equals(previous_RPN_name); // just consider exact match (text)
				if(match){
					if (!rowsList.contains(rowId-1)) {
						rowsList.add(rowId-1);                			
					}
					rowsList.add(rowId);
				} else {
					previous_RPN_name=RPN_name;
				}
				// Combine the listArray elements if it is not a same RPN as previous 
				if(!match || rowId+1==rowsNb){
					if (rowsList.size()>=2) {
						int[] rowsInt = convertIntegerListToIntArray(rowsList);
						cellAtt.combineRows(rowsInt, convertColumnIndexToModel(rpnColIndex));
					}
					rowsList.clear();
				}
			}
		}
	}

	/**
	 * Decides how many proposals to show. All of them fit when matches plus proposals are at most
	 * 50. Otherwise only whole groups of adjacent equal ratios are kept, and the count stops at
	 * the first ratio of 0. For example, with 45 matches and ratios 80,80,60,60,60,40 it returns
	 * 5, because adding the 40 group would pass 50.
	 */
	private int nbCloseMcuDisplayed(int nbOfMatches, List<McuInfo> listMcusMismatch) {
		if (nbOfMatches+listMcusMismatch.size()<=MAX_CLOSE_ANSWERS) {
			return listMcusMismatch.size(); // display everything
		}
		// otherwise limit to MAX_CLOSE_ANSWERS items
		int nbClose=0;
		int previousRatio=0;
		int i=0;
		for (McuInfo mcu : listMcusMismatch){
			int ratio = mcu.getMatchingRatio();
			if (ratio!=previousRatio) {
				previousRatio=ratio;
				nbClose=i; // only keep whole groups of items sharing the same ratio
			}
			// Only display items that at least match with one criteria
			if(ratio==0) break;
			i++;
			if(nbOfMatches+i >MAX_CLOSE_ANSWERS) break;
		}
		return nbClose;
	}

	@Override
	public void sortOrderAndPrecedenceForColumns() {
		// Replaces any sort keys with a single ascending key on the Part No model column and sorts
		// immediately.
		DefaultRowSorter sorter = ((DefaultRowSorter)getRowSorter());
		List<RowSorter.SortKey> list=new ArrayList<>();
		list.add(new RowSorter.SortKey(getColumn(RPNNAME).getModelIndex(),SortOrder.ASCENDING));
		sorter.setSortKeys(list); 
		sorter.sort();
	}

	/**
	 * Hides a column by removing its TableColumn from the column model while its data stays in the
	 * table model. One map stores the column under its name and its former view index under ":"
	 * plus the name.
	 */
	public class TableColHider {

		private final JTable table;
		private final TableColumnModel tableColModel;
		private final HashMap hiddenColsMap;

		public TableColHider(final JTable pTable) {
			this.table = pTable;
			this.tableColModel = table.getColumnModel();
			this.hiddenColsMap = new HashMap ();
		}

		@SuppressWarnings("unchecked")
		public void hide (final String pColumnName) {
			int index;
			try {
				// A name that is not currently in the column model, including one already hidden,
				// makes hide do nothing.
				index = tableColModel.getColumnIndex(pColumnName);
			}
			catch (IllegalArgumentException exception) {
				// Column is not displayed
				log.debug(pColumnName + " column doesn't exist: " + exception);
				return;
			}
			TableColumn column = tableColModel.getColumn(index);
			hiddenColsMap.put   (pColumnName, column);
			hiddenColsMap.put   (":"+pColumnName, index);
			tableColModel.removeColumn(column);
		}

		public void show (final String pColumnName) {
			Object hiddenCol;

			// Showing a column that was never hidden does nothing, so repeated calls are harmless.
			hiddenCol = hiddenColsMap.remove(pColumnName); // get it and delete it from the set
			if (hiddenCol == null) {
				// Column is already displayed
				return;
			}
			// addColumn appends at the end, and the column is then moved back. For example, Match
			// hidden from index 1 of 12 is re-added at 11 and moved from 11 to 1.
			tableColModel.addColumn ((TableColumn) hiddenCol);

			hiddenCol = hiddenColsMap.remove(":"+pColumnName);
			if (hiddenCol == null) return; // should never happen but better to plan all scenarios
			int column = ((Integer) hiddenCol);
			int lastColumn = tableColModel.getColumnCount()-1;
			if (column<lastColumn) {
				tableColModel.moveColumn(lastColumn, column); // back to its initial position
			}
		}
	}
}
