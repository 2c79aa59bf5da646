/*
 * Shows a four-column JTable of peripherals (icon, name, requested count, maximum) where the user
 * picks how many of each peripheral to require, and feeds each choice back as a search filter.
 * addPeripherals fills the inner PeripheralTableModel from a PeriphInfo list. updateMaxOccur, fed
 * by the subclass through getListOfAvailablePeripherals, records which peripherals are still
 * available and refreshes the Max column. Editing the input column fires a model update whose
 * listener writes the count into the matching PeriphInfo and, when the parent is a FilterPanel,
 * calls setPeriphsFilter and re-reads availability. Renderers and editability consult the
 * available list, and ApiDb property events trigger refresh, rebuild or restore of a saved
 * selection.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public abstract class PeriphSelectorTable extends JTable implements PropertyChangeListener {
	
	static final Logger log = Logger.getLogger(PeriphSelectorTable.class.getName());
	
	/**
	 * Model column indexes. getCellRenderer compares view columns directly against them, while
	 * IconRenderer converts to the model index first.
	 */
	private static final int ICON_COL = 0;
	private static final int PERIPH_COL = 1;
	private static final int INPUT_COL = 2;
	private static final int MAX_COL = 3;
	/**
	 * When true, resetTable gives the Max column zero width so it is not visible.
	 */
	private boolean m_isMaxColHidden = false;

	private static final String COLUMN_NAMES[] = { "", "Peripherals", "Nb", "Max" };
	private static final String MenuItem_ResetSelectionCte = "Reset selection";
	private static final String MenuItem_ResetAllCte = "Reset all";
	private static final String ErrorMessage_ValidNumRequiredCte = "Please enter a valid numeric value";
	private static final String ErrorMessage_ValidNumMustBetweenCte = "Value must be between 0 and ";
	private final static String ERROR_MSG = "Error";

	/**
	 * Only tested with instanceof FilterPanel in the model listener, to decide whether an input
	 * edit pushes a filter.
	 */
	protected Object m_parent = null;
	
	private Frame m_mainFrame = null;
	/**
	 * Icon reused for every error dialog the model shows.
	 */
	private Image m_dlgIcon = null;

	private PeripheralTableModel m_model = null;

	/**
	 * Every peripheral given to addPeripherals; the model listener writes requested counts into
	 * these objects and isCellEditable reads them back.
	 */
	private List<PeriphInfo> m_allPeriphs = null;
	/**
	 * Latest list given to updateMaxOccur; while null, isPeripheralAvailable is false for every
	 * row.
	 */
	private List<PeriphInfo> m_availablePeriphs = null;

	private DefaultTableCellRenderer disabledBooleanCellRenderer;
	private DefaultTableCellRenderer disabledStringCellRenderer;

	public List<PeriphInfo> getAllPeriphInfo() {
		return  m_allPeriphs;
	}
	
	public abstract List<PeriphInfo> getListOfAvailablePeripherals();
	
	/**
	 * Collects names of rows that are available and have a positive request. An input cell holds a
	 * numeric String or a Boolean; a Boolean's text fails parseInt, so "true" maps to 1 and any
	 * other unparsable text to 0. Example: input "2" gives 2 and is included, Boolean false gives
	 * 0 and is skipped.
	 */
	public List<String> getSelectedPeripherals() {
		
		List<String> selectedPeriphs = new ArrayList<String>();
		
		int i;
		
		for (i = 0; i < m_model.getRowCount(); i++) {

			String periph = m_model.getValueAt(i, PERIPH_COL).toString();

			String value;

			value = m_model.getValueAt(i, INPUT_COL).toString();

			int val = 0;

			try
			{
				val = Integer.parseInt(value);
				
			}

			catch  (java.lang.NumberFormatException e) {
				
	          if (value.equals("true")) {
	        	  
	        	  val = 1;
	        	  
	        	  }
				
	        }
			
			// An unavailable peripheral is skipped even if a count is still entered for it; each
			// selected row is also printed to standard output.
			if (isPeripheralAvailable(periph) && val > 0) {
			
				selectedPeriphs.add(periph);

				System.out.println(m_model.getValueAt(i, PERIPH_COL) + ":"
					      + m_model.getValueAt(i, INPUT_COL) + ":"
					      + m_model.getValueAt(i, MAX_COL));				
			
			}
			
		}
		
		return selectedPeriphs;
		
	}
	
	/**
	 * mainFrame must be non-null because its icon is read at once. m_isMaxColHidden is set before
	 * init since resetTable reads it. setCommandLines runs inside this constructor, so a subclass
	 * override executes before that subclass's own field initializers.
	 */
	public PeriphSelectorTable(Object parent, Frame mainFrame, boolean isMaxColHidden) {

		m_parent = parent;
		m_mainFrame = mainFrame;
		m_dlgIcon = m_mainFrame.getIconImage();
		m_isMaxColHidden = isMaxColHidden;
		init();
		setCommandLines();
	}

	private void init() {
		resetTable();
		setRowHeight(STGuiConst.resizeInt(20.0));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The two action listeners are field initializers, which Java runs before the constructor
		// body, so they are already set here.
		JMenuItem resetSelectionMenu = new JMenuItem(MenuItem_ResetSelectionCte);
		resetSelectionMenu.addActionListener(m_ResetSelectionAction);
		JMenuItem resetAllMenu = new JMenuItem(MenuItem_ResetAllCte);
		resetAllMenu.addActionListener(m_AllResetSelectionAction);
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(resetSelectionMenu);
		popupMenu.add(resetAllMenu);
		setComponentPopupMenu(popupMenu);
		// Set disabled Boolean/String CellRenderer
		disabledBooleanCellRenderer = new DisabledBooleanCellRenderer();
		// Both disabled renderers must exist before the first paint, since getCellRenderer hands
		// them out. The following statement changes the editor JTable keeps for
		// getColumnClass(INPUT_COL), Object.class by the AbstractTableModel default; String cells
		// reach that editor through superclass lookup, so one click starts editing a count.
		disabledStringCellRenderer = new DisabledStringCellRenderer();
		// Start editing with only one click.
		((DefaultCellEditor)getDefaultEditor(getColumnClass(INPUT_COL)))
				.setClickCountToStart(1);
	}

	/**
	 * Installs a new empty model, dropping all rows; callers must refill it with addPeripherals.
	 * Widths are reapplied because setModel rebuilds the column model from the new model.
	 */
	@SuppressWarnings("serial")
	private void resetTable()
	{
		m_model = new PeripheralTableModel(COLUMN_NAMES);
		setModel(m_model);

		final int ICON_WIDTH = STGuiConst.resizeInt(16.0);
		final int INPUT_WIDTH = STGuiConst.resizeInt(30.0);
		// A zero minimum, maximum and preferred width hides the Max column while keeping it in the
		// model.
		final int DEFAULT_WIDTH = m_isMaxColHidden ? 0 : STGuiConst.resizeInt(35.0);
		
		// border
		setBorder(new MatteBorder(1, 0, 0, 0, UIManager.getColor("Table.gridColor")));

		// icon column
		getColumnModel().getColumn(ICON_COL).setMaxWidth(ICON_WIDTH);
		getColumnModel().getColumn(ICON_COL).setMinWidth(ICON_WIDTH);
		getColumnModel().getColumn(ICON_COL).setPreferredWidth(ICON_WIDTH);
		// The drawn icon depends on availability, not on the icon value stored in the cell.
		getColumnModel().getColumn(ICON_COL).setCellRenderer(new IconRenderer());

		// Input column
		getColumnModel().getColumn(INPUT_COL).setMaxWidth(INPUT_WIDTH);
		getColumnModel().getColumn(INPUT_COL).setMinWidth(INPUT_WIDTH);
		getColumnModel().getColumn(INPUT_COL).setPreferredWidth(INPUT_WIDTH);
		
		// Max column
		getColumnModel().getColumn(MAX_COL).setMaxWidth(DEFAULT_WIDTH);
		getColumnModel().getColumn(MAX_COL).setMinWidth(DEFAULT_WIDTH);
		getColumnModel().getColumn(MAX_COL).setPreferredWidth(DEFAULT_WIDTH);
	}


	/**
	 * Called once, at the end of the constructor.
	 */
	protected abstract void setCommandLines();

	/**
	 * Re-reads availability and refreshes Max values. The repaint matters because checkbox rows
	 * get no model event from updateMaxOccur, yet their rendering depends on the new list.
	 */
	private void updatePeriphTable() {
		
		List<PeriphInfo> listOfAvailablePeriphInfo = getListOfAvailablePeripherals();
		
		updateMaxOccur(listOfAvailablePeriphInfo);
		
		repaint();
	}
	
	public abstract void setPeriphsFilter(String periphName, int requestedOccur);
	
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		// provide a tooltip with the full name of the widget (if applicable)
		Component comp = super.prepareRenderer(renderer, row, column);
		Object obj = getValueAt(row, column);
		// A tooltip is set only when the rendered text is wider than its cell, and cleared
		// otherwise because the renderer component is reused for other cells.
		if (comp instanceof JComponent && obj instanceof String) {
			JComponent jcomp = (JComponent)comp;
			if (comp.getPreferredSize().width > getCellRect(row, column, false).width) {
				jcomp.setToolTipText((String)getValueAt(row, column));
			} else {
				jcomp.setToolTipText(null);
			}
		}
		return (comp);
	}

	/**
	 * Chooses by the stored value type. Icons use the column renderer. Booleans use the checkbox
	 * renderer, or the blank one in the input column when the table is disabled or the peripheral
	 * unavailable. Other values use the grey renderer when unavailable, and in the Max column in
	 * every case; otherwise the default renderer.
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		Object obj = getValueAt(row, column);
		if (obj != null) {
			if (obj instanceof ImageIcon) {
				return (super.getCellRenderer(row, column));
			} else if (obj instanceof Boolean) {
				if (column == INPUT_COL) {
					String periphName = (String)getModel().getValueAt(row, PERIPH_COL);
					if (!isEnabled() || !isPeripheralAvailable(periphName)) {
						return (disabledBooleanCellRenderer);
					}
				}
				return (getDefaultRenderer(obj.getClass()));
			} else {
				String periphName = (String)getModel().getValueAt(row, PERIPH_COL);
				DefaultTableCellRenderer renderer;
				if (!isEnabled() || !isPeripheralAvailable(periphName)) {
					renderer = disabledStringCellRenderer;
				} else {
					if (column == MAX_COL) {
						renderer = disabledStringCellRenderer;
					} else {
						renderer = (DefaultTableCellRenderer)getDefaultRenderer(obj.getClass());
					}
				}
				// Alignment is set on every call because one renderer instance serves several
				// columns: names left, everything else centered.
				if (column == PERIPH_COL) {
					renderer.setHorizontalAlignment(SwingConstants.LEFT);
				} else {
					renderer.setHorizontalAlignment(SwingConstants.CENTER);
				}
				return (renderer);
			}
		} else {
			return (super.getCellRenderer(row, column));
		}
	}

	/**
	 * Uses the default editor for the stored value's class: the checkbox editor for Boolean, and
	 * for String the Object text editor found by superclass lookup.
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		Object obj = getValueAt(row, column);
		if (obj != null)
			return (getDefaultEditor(obj.getClass()));
		else
			return (super.getDefaultEditor(getClass()));
	}

	/**
	 * 
	 * Disabled string cell renderer. The disabled cells are shown with a very
	 * light gray foreground.
	 * 
	 */
	public class DisabledStringCellRenderer extends DefaultTableCellRenderer
	{

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			Component comp = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			// Only the foreground changes; selection background still comes from the superclass.
			comp.setForeground(STGraphicChart.VeryLightGray.getColor());
			return (comp);
		}

	}

	/**
	 * 
	 * Disabled boolean cell renderer. The disabled cells are shown as empty.
	 * 
	 */
	public class DisabledBooleanCellRenderer extends DefaultTableCellRenderer
	{
		/**
		 * One panel serves every disabled checkbox cell, so only its background is drawn.
		 */
		JPanel cellPanel = new JPanel();

		public DisabledBooleanCellRenderer()
		{
			cellPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			// Following the selection background keeps a selected row highlighted across the blank
			// cell.
			cellPanel.setBackground((isSelected) ? table.getSelectionBackground() : table.getBackground());
			return (cellPanel);
		}
	}

	/**
	 * 
	 * Icon renderer for the left most icon column.
	 * 
	 */
	@SuppressWarnings("serial")
	public class IconRenderer extends DefaultTableCellRenderer
	{

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			if (table.convertColumnIndexToModel(column) == ICON_COL) {
				String periphName = (String)table.getModel().getValueAt(row, PERIPH_COL);
				// The icon is on only when the peripheral is in the available list with a non-zero
				// maximum.
				if (isEnabled() && isPeripheralAvailable(periphName)) {
					setIcon(McuFinderGUIConstants.ICON_ON);
				} else {
					setIcon(McuFinderGUIConstants.ICON_OFF);
				}
				setHorizontalAlignment(SwingConstants.CENTER);
			}
			setBorder(new MatteBorder(0, 1, 0, 0, UIManager.getColor("Table.gridColor")));
			return (this);
		}
	}

	private void addPeripheral(String name, int maxCount) {
		m_model.addRow(name, maxCount);
	}

	/**
	 * The list becomes the master set used by isCellEditable and the model listener, then one row
	 * is appended per entry; it is iterated directly, so it must be non-null.
	 */
	public void addPeripherals(List<PeriphInfo> listOfAllPeriphInfo) {

		m_allPeriphs = listOfAllPeriphInfo;

		if (log.isDebugEnabled())
			log.debug("all peripherals=" + ((m_allPeriphs != null) ? m_allPeriphs.size() + " item(s)" : null));

		for (PeriphInfo periphInfo : m_allPeriphs) {
			addPeripheral(periphInfo.getName(), periphInfo.getMaxOccur());
		}
	}
	
	/**
	 * Update the maximum occurences shown in the table
	 * 
	 * @param listOfAvailablePeriphInfo
	 *          The currently available peripherals.
	 */
	public void updateMaxOccur(List<PeriphInfo> listOfAvailablePeriphInfo) {

		// Only rows with a non-Boolean input get a new Max; checkbox rows keep "". Example: a
		// peripheral listed with max 3 gets 3, one missing from the list gets 0 and is also
		// unavailable.
		m_availablePeriphs = listOfAvailablePeriphInfo;

		if (log.isDebugEnabled())
			log.debug(
					"available peripherals=" + ((m_availablePeriphs != null) ? m_availablePeriphs.size() + " item(s)" : null));

		// Refresh the table list with updated values
		for (int row = 0; row < getRowCount(); row++) {

			// Get the input value
			Object obj = getValueAt(row, INPUT_COL);

			if (!(obj instanceof Boolean)) {
				String periphName = (String) getModel().getValueAt(row, PERIPH_COL);
				PeriphInfo availablePeriph = getPeriphInfo(m_availablePeriphs, periphName);
				// periph available found
				if (availablePeriph != null) {
					// Writing through the model fires an update for the Max column; the listener
					// resyncs the request but skips the filter call because the column is not the
					// input.
					getModel().setValueAt(availablePeriph.getMaxOccur(), row, MAX_COL);
				} else {
					getModel().setValueAt(0, row, MAX_COL);
				}
			}
		}
	}

	/**
	 * Count rows go back to "0", checkbox rows to false, and each write fires an update that
	 * clears the request and may refilter. With no selected row the index is -1, getValueAt
	 * returns "" and setValueAt ignores the row.
	 */
	private void resetSelectionOnRow(int row) {
		Object periphValue = getModel().getValueAt(row, INPUT_COL);
		if (periphValue instanceof String) {
			getModel().setValueAt("0", row, INPUT_COL);
		} else {
			getModel().setValueAt(false, row, INPUT_COL);
		}
	}

	private final ActionListener m_ResetSelectionAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e)
		{
			final int row = getSelectedRow();
			resetSelectionOnRow(row);
		}
	};

	private final ActionListener m_AllResetSelectionAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Reset values to default value
			for (int row = 0; row < getRowCount(); row++) {
				// Each row fires its own update, so a FilterPanel parent gets one filter call per
				// row.
				resetSelectionOnRow(row);
			}
		}
	};

	/**
	 * Check whether a peripheral is available.
	 * 
	 * @param periphName
	 *          The peripheral name.
	 * @return true if the peripheral is available with a non-zero maximum.
	 */
	private boolean isPeripheralAvailable(String periphName) {

		/* Get the max value for this peripheral */
		if (m_availablePeriphs != null) {
			for (PeriphInfo periphInfo : m_availablePeriphs) {
				/* Identifier match */
				if (periphInfo.getName().compareTo(periphName) == 0) {
					return (periphInfo.getMaxOccur() != 0);
				}
			}
		}

		return (false);
	}

	/**
	 * Same linear lookup as isPeripheralAvailable, returning the entry itself or null.
	 */
	private PeriphInfo getPeriphInfo(List<PeriphInfo> periphInfoList, String periphName) {

		// Look up the peripheral by name
		if (periphInfoList != null) {
			for (PeriphInfo periphInfo : periphInfoList) {
				// Identifier match
				if (periphInfo.getName().compareTo(periphName) == 0) {
					return (periphInfo);
				}
			}
		}

		return (null);
	}

	/**
	 * Prints name, input and max of each available row to standard output; returns true in every
	 * case.
	 */
	protected boolean listPeripherals() {
		
		int i;
				
		for (i = 0; i < m_model.getRowCount(); i++) {

			String periph = m_model.getValueAt(i, PERIPH_COL).toString();

			if (isPeripheralAvailable(periph)) {
			
				System.out.println(m_model.getValueAt(i, PERIPH_COL) + ":"
					      + m_model.getValueAt(i, INPUT_COL) + ":"
					      + m_model.getValueAt(i, MAX_COL));
			}
		}

		return true;
	}

	/**
	 * Same parsing and test as getSelectedPeripherals, printing matches instead of collecting
	 * them.
	 */
	protected boolean listSelectedPeripherals() {
		
		int i;
				
		for (i = 0; i < m_model.getRowCount(); i++) {

			String periph = m_model.getValueAt(i, PERIPH_COL).toString();

			String value;
			value = m_model.getValueAt(i, INPUT_COL).toString();

			int val = 0;

			try
			{
				val = Integer.parseInt(value);
				
			}

			catch  (java.lang.NumberFormatException e) {
				
	          if (value.equals("true")) {
	        	  
	        	  val = 1;
	        	  
	        	  }
				
	        }
			
			if (isPeripheralAvailable(periph) && val > 0) {
			
				System.out.println(m_model.getValueAt(i, PERIPH_COL) + ":"
					      + m_model.getValueAt(i, INPUT_COL) + ":"
					      + m_model.getValueAt(i, MAX_COL));
			}
		}

		return true;
	}

	/**
	 * args[0] is a name matched ignoring case, args[1] is true, false or a count, so at least two
	 * elements are needed. Only the first matching row changes. Returns false if no row matches,
	 * the count is not numeric, or it exceeds Max. Example: {"usart","2"} on a USART row with Max
	 * 3 stores "2".
	 */
	protected boolean setPeripheral(String[] args) {

			int i;
		
			for (i = 0; i < m_model.getRowCount(); i++) {

				String periph = m_model.getValueAt(i, PERIPH_COL).toString();

				if (periph.equalsIgnoreCase(args[0])) {

					if (args[1].equalsIgnoreCase("true")) {
						getModel().setValueAt(true, i, INPUT_COL);
					} else if (args[1].equalsIgnoreCase("false")) {
						getModel().setValueAt(false, i, INPUT_COL);
					} else {
						// Try to parse to see if it is an integer
						try {
							int j = Integer.parseInt(args[1]);
							// A checkbox row only reaches here when args[1] is neither true nor
							// false; its "" max is not a count, so the value is refused.
							Object maxObj = getValueAt(i, MAX_COL);
							if (!(maxObj instanceof Integer)) {
								return false;
							}
							int max = (Integer) maxObj;
							if (j <= max) {
								// The String goes through setValueAt, which checks the range
								// again, including the lower bound 0, and fires the update that
								// syncs the request and filter.
								getModel().setValueAt(args[1], i, INPUT_COL);
								return true;
							} else {
								System.out.println("Value bigger than maximum of " + max);
								return false;
							}
						} catch (NumberFormatException e) {
							return false;
						}
					}
					return true;

				}

			}

			return false;

		}

	/*
	 * Method called when periphe properties has been changed Update the GUI on
	 * instruction
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Acts only on ApiDb events and refreshes availability first. An old value of "Reset"
		// rebuilds the model from the available list, and a "LoadNewSearch" event carries a
		// name-to-count map that replaces every input.
		if (log.isDebugEnabled())
			log.debug("event " + evt.getPropertyName() + " from " + evt.getSource() + " value=" + evt.getOldValue());

		if (evt.getSource() instanceof ApiDb) {
			updatePeriphTable();
			
			if (evt.getOldValue().equals("Reset")) {
				
				resetTable();
				// addPeripherals also replaces m_allPeriphs with this available list.
				addPeripherals(getListOfAvailablePeripherals());
				
				repaint();
				
			}	
			
			if (evt.getPropertyName().equals("LoadNewSearch")) {
				
				@SuppressWarnings("unchecked")
				Map<String, Integer> selectedPeriphsMap = (Map<String, Integer>) evt.getNewValue();
				
				// Clear all selections first
				for (int row = 0; row < m_model.getRowCount(); row++) {
				    // Check if the cell type is Boolean
					Boolean isBoolean = isBoolean(row);
				    
				    // setValueAtFromOutside fires no model event, so this restore leaves
				    // PeriphInfo requests and the filter untouched.
				    if (isBoolean) {
				        m_model.setValueAtFromOutside(false, row, INPUT_COL);  // If checkbox, set to false
				    } else {
				    	m_model.setValueAtFromOutside("0", row, INPUT_COL);  // If text field, set to "0"
				    }
				}
				
				// Apply the saved selection of each peripheral in the map
				for (Map.Entry<String, Integer> entry : selectedPeriphsMap.entrySet()) {
				    String selectedKey = entry.getKey();
				    Integer selectedVal = entry.getValue();
				    for (int row = 0; row < m_model.getRowCount(); row++) {
				    	String periph = m_model.getValueAt(row, PERIPH_COL).toString();
				    	Boolean isBoolean = isBoolean(row);
				    	if (selectedKey.equals(periph)) {
				    		if (isBoolean) {
				    			// Checkbox rows accept only 0 or 1; other values are logged and
				    			// the row stays cleared.
				    			if (selectedVal == 1) {
						    		m_model.setValueAtFromOutside(true, row, INPUT_COL);
					    		}
					    		else if (selectedVal == 0) {
					    			m_model.setValueAtFromOutside(false, row, INPUT_COL);
					    		}
					    		else {
					    			log.error("Failed to parse SavedSearch Peripherals data");
					    		}
				    		}
					    	else { // If not a boolean i.e. Int checkbox
					    		// Counts pass the same range check as typed input; an out-of-range
					    		// one shows the error dialog and the cleared "0" remains.
					    		m_model.setValueAtFromOutside(selectedVal.toString(), row, INPUT_COL);
				    		}
				    	}
				    }
				}
				setEnabled(true);

		        
		    }
			
		} // end if (evt.getSource() instanceof ApiDb)
	}

	// Method to check if a value is a boolean
	private Boolean isBoolean(int row) {
	    String str = "";
	    try {
	        // Try parsing the value as an integer
	        str = m_model.getValueAt(row, INPUT_COL).toString();
	        Integer.parseInt(str);
	    } catch (NumberFormatException e) {
	        // Return whether the string is "true" or "false"
	    	if (str.equals("true") || str.equals("false")) {
	    		return true;
	    	}
	    }
	    return false;
	}

	/**
	 * Rows are lists of four objects indexed by the column constants.
	 */
	class PeripheralTableModel extends AbstractTableModel implements TableModelListener
	{
		protected List<String> m_columnNames = new ArrayList<String>();

		protected List<List<Object>> m_data = new ArrayList<List<Object>>();

		public PeripheralTableModel(String[] colNames)
		{
			m_columnNames.addAll(Arrays.asList(colNames));
			// The listener field is initialized before this constructor body runs, so it is
			// non-null here.
			addTableModelListener(m_tableModelListener);
		}

		public void addRow(String name, int maxCount)
		{
			List<Object> rowObjList = createRow();
			rowObjList.set(ICON_COL, McuFinderGUIConstants.ICON_SELECTED);
			rowObjList.set(PERIPH_COL, name);

			// A max of 1 makes a checkbox row (Boolean input, empty Max); any other max, 0
			// included, makes a count row. Example: max 4 gives input "0" and Max 4.
			if (maxCount == 1) {
				rowObjList.set(INPUT_COL, false);
				rowObjList.set(MAX_COL, "");
			}
			else {
				rowObjList.set(INPUT_COL, "0");
				rowObjList.set(MAX_COL, maxCount);
			}
			// No insertion event is fired; the rows appear when the table next reads the model.
			m_data.add(rowObjList);
		}

		private List<Object> createRow()
		{
			List<Object> rowObjList = new ArrayList<Object>();
			for (int i = 0; i < getColumnCount(); i++) {
				// Placeholders, overwritten by addRow.
				rowObjList.add(new Object());
			}
			return (rowObjList);
		}

		@Override
		public int getColumnCount()
		{
			return (m_columnNames.size());
		}

		@Override
		public int getRowCount()
		{
			return (m_data.size());
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			// Out-of-range indexes and null cells read as "", which resetSelectionOnRow relies on
			// for row -1.
			if ((row < 0) || (row >= getRowCount()) || (column < 0) || (column >= getColumnCount())) {
				return ("");
			}
			Object obj = m_data.get(row).get(column);
			if (obj == null) {
				return ("");
			} else {
				return (obj);
			}
		}

		@Override
		public String getColumnName(int column)
		{
			return (m_columnNames.get(column));
		}

		@Override
		public boolean isCellEditable(int row, int col)
		{
			// Only the input column is editable. An unavailable peripheral stays editable while
			// its requested count is positive, which lets that count be lowered.
			if (col == INPUT_COL) {
				/*
				 * we could make a couple of cells disabled but that rather a matter of
				 * handling the rendering of those cells.
				 */
				String periphName = (String)PeriphSelectorTable.this.getModel().getValueAt(row, PERIPH_COL);
				if (isPeripheralAvailable(periphName)) {
					return (true);
				} else {
					PeriphInfo periphInfo = getPeriphInfo(m_allPeriphs, periphName);
					return ((periphInfo != null) && (periphInfo.getRequestedOccur() > 0));
				}
			} else {
				return (false);
			}
		}

		@Override
		public void setValueAt(Object obj, int row, int column)
		{
			if ((row < 0) || (row >= getRowCount()) || (column < 0) || (column >= getColumnCount())) {
				return;
			}
			// String writes to the input column are checked: empty becomes "0", non-numeric shows
			// an error and becomes "0", below 0 or above Max shows an error and is dropped with no
			// event. Example: "5" with Max 3 is rejected, "2" is stored. Other columns and
			// Booleans are stored unchecked.
			if ((obj instanceof String) && (column == INPUT_COL)) {
				if (!((String)obj).isEmpty()) {
					try {
						final int value = Integer.valueOf((String) obj);
						Object maxCount = getValueAt(row, MAX_COL);
						int max = (Integer)maxCount;
						
						if ((value < 0) || (value > max)) {
							GuiUtils.showOptionDialog
							(PeriphSelectorTable.this.m_mainFrame, ErrorMessage_ValidNumMustBetweenCte + max, ERROR_MSG, JOptionPane.DEFAULT_OPTION,
						    	JOptionPane.ERROR_MESSAGE, m_dlgIcon);
							return;
						}
					}
					
					catch (NumberFormatException ex) {
						GuiUtils.showOptionDialog
						(PeriphSelectorTable.this.m_mainFrame, ErrorMessage_ValidNumRequiredCte, ERROR_MSG, JOptionPane.DEFAULT_OPTION,
					    	JOptionPane.ERROR_MESSAGE, m_dlgIcon);
						obj = "0";
					}
				} else {
					obj = "0";
				}
			}
			m_data.get(row).set(column, obj);
			// This event drives the listener that syncs PeriphInfo and the filter.
			fireTableCellUpdated(row, column);
			
			
		}
		
		/**
		 * Same checks as setValueAt but no event fires, so only the stored cell changes.
		 */
		private void setValueAtFromOutside(Object obj, int row, int column)
		{
			if ((obj instanceof String) && (column == INPUT_COL)) {
				if (!((String)obj).isEmpty()) {
					try {
						final int value = Integer.valueOf((String) obj);
						Object maxCount = getValueAt(row, MAX_COL);
						int max = (Integer)maxCount;
						
						if ((value < 0) || (value > max)) {
							GuiUtils.showOptionDialog
							(PeriphSelectorTable.this.m_mainFrame, ErrorMessage_ValidNumMustBetweenCte + max, ERROR_MSG, JOptionPane.DEFAULT_OPTION,
						    	JOptionPane.ERROR_MESSAGE, m_dlgIcon);
							return;
						}
					}
					
					catch (NumberFormatException ex) {
						GuiUtils.showOptionDialog
						(PeriphSelectorTable.this.m_mainFrame, ErrorMessage_ValidNumRequiredCte, ERROR_MSG, JOptionPane.DEFAULT_OPTION,
					    	JOptionPane.ERROR_MESSAGE, m_dlgIcon);
						obj = "0";
					}
				} else {
					obj = "0";
				}
			}
			m_data.get(row).set(column, obj);
		}

		/*
		 * Listener keeping the requested occurence of each peripheral in sync
		 * with the input column.
		 */
		private final TableModelListener m_tableModelListener = new TableModelListener() {

			// On each cell update, copies the row's input into the matching PeriphInfo: true as 1,
			// false as 0, a positive count as is, anything else as 0.
			@Override
			public void tableChanged(TableModelEvent e)
			{
				if (e.getType() == TableModelEvent.UPDATE) {
					int row = e.getFirstRow();
					String periphName = (String)getValueAt(row, 1);
					PeriphInfo periphInfo = getPeriphInfo(m_allPeriphs, periphName);
					if (periphInfo != null) {
						Object obj = getValueAt(row, INPUT_COL);
						if ((obj instanceof Boolean)) {
							Boolean bool = (Boolean)obj;
							if (bool) {
								periphInfo.setRequestedOccur(1);
							} else {
								periphInfo.setRequestedOccur(0);
							}
						} else {
							try {
								final int iCnt = Integer.valueOf((String) obj);
								if (iCnt > 0) {
									periphInfo.setRequestedOccur(iCnt);
								} else {
									if (iCnt < 0) {
										// Rewriting "0" fires another update that re-enters this
										// listener with a valid value.
										setValueAt("0", row, INPUT_COL);
									}
									periphInfo.setRequestedOccur(0);
								}
							}

							catch (NumberFormatException ex) {
								GuiUtils.showOptionDialog
								(PeriphSelectorTable.this.m_mainFrame, ErrorMessage_ValidNumRequiredCte, ERROR_MSG, JOptionPane.DEFAULT_OPTION,
							    	JOptionPane.ERROR_MESSAGE, m_dlgIcon);

								setValueAt("0", row, INPUT_COL);
							}
						}
					}

					// Only input edits push a filter, and only with a FilterPanel parent. The
					// refresh that follows rewrites Max values, whose own events stop at this
					// test.
					if ((e.getColumn() == INPUT_COL) && (periphInfo != null) && (m_parent instanceof FilterPanel)) {
						setPeriphsFilter(periphInfo.getName(), periphInfo.getRequestedOccur());
						updatePeriphTable();
					}
				}

			}
		};

		@Override
		public void tableChanged(TableModelEvent e) {}

	}

}
