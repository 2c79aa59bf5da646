/*
 * Example-selector screen built on the generic multi-scan panel. Its constructor clears the shared
 * example database's searches, resets the filters, narrows the big family to STM32, then builds
 * the filter panel, a result table whose columns are fixed columns plus middleware, MCU and board
 * peripheral names, and a detail panel. The filter panel and table then receive the database's
 * property changes. Row selection is mapped back to an ExampleInfo by id, while the search setters
 * and the Excel export read and adjust the database's filter state.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.DbExamplesSqlite;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.ExcelExport;
import com.st.microxplorer.mcufinder.gui.selector.MultiScanPanel;
import com.st.microxplorer.mcufinder.gui.selector.TableColumnDescriptor;
import com.st.microxplorer.mcufinder.gui.selector.TableColumnManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ExampleMultiScanPanel extends MultiScanPanel
{
	static final Logger log   = Logger.getLogger(ExampleMultiScanPanel.class.getName());

	private final TableColumnManager m_tblColMgr;
	/**
	 * Folder name of the example found by the last updateCurrentSelection, or empty when no row
	 * matched.
	 */
	private String selectedIocExample = "";
	
	private DbExamples getDB(){
		return DbExamples.getDbManager(); 
	}



	/**
	 * The casts hold because the constructor assigns the example-specific panel, detail panel and
	 * table to these inherited fields.
	 */
	@Override
	public ExampleFilterPanel getFilterPanel() {
		return (ExampleFilterPanel) m_filterPanel;
	}

	@Override
	public ExampleDetailPanel getDetailPanel(){
		return (ExampleDetailPanel) m_detailPanel;
	}

	@Override
	public ExampleResultTable getResultTable(){
		return (ExampleResultTable) m_resultTable;
	}


	/**
	 * The parent's generic hook: the matching items are the database's filtered examples, read
	 * afresh on each call.
	 */
	@Override
	public List getListItemsMatch(){
		return getListExamplesMatch();
	}

	public List<ExampleInfo> getListExamplesMatch(){
		return getDB().getFilteredExamples();
	}




	public ExampleMultiScanPanel(Frame mainFrame) {
		super(mainFrame);
		setName("ExamplePanel");

		// The wait cursor covers the slow build; getRootPane returns null when the frame has none,
		// hence the guard here and at the end.
		Component root = SwingUtilities.getRootPane(mainFrame);
		if (root !=null){
			root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		// clear all filters
		getDB().setSearchPNText("");
		getDB().setSearchKeywordText("");
		getDB().setSearchMcuNameText("");
		getDB().setSearchBoardNameText("");
		
		// Done before the reset and STM32 filtering below; this panel's own listeners are only
		// added later, in createListeners, once the GUI exists.
		getDB().resetPropertyChangeListeners();

		// resetFilters is given the current big family along with the "Reset" key, the same value
		// ExampleFilterToggleButton reacts to.
		getDB().startFiltering("Reset");
		getDB().resetFilters("Reset",  getDB().getFilteredBigFamily());
		getDB().stopFiltering("Reset");


		// The big family is narrowed to the single value STM32 with an empty action string, the
		// same call shape an ordinary checklist item click uses.
		getDB().startFiltering("BigFamily");
		List<String> filters = new ArrayList<String>();
		filters.add("STM32");
		getDB().setFilters("BigFamily",filters,"");
		getDB().stopFiltering("BigFamily");


		// filter panel
		m_filterPanel = new ExampleFilterPanel(mainFrame,getResultTable(),this);
		m_filterPanel.setBorder(BorderFactory.createTitledBorder("Example Filters"));
		m_filterPanel.setWidth(FILTERPANEL_WIDTH);

		// create columns list for result table
		List<String> mcuPeriphNameList         = new ArrayList<String>();
		List<String> boardPeriphNameList       = new ArrayList<String>();
		List<String> mwPeriphNameList          = new ArrayList<String>();


		// Mode 0 builds a column for every peripheral in the database; any other mode builds one
		// only for those selectable under the filters just applied.
		if (McuFinderGlobals.getMode() == 0){
			mcuPeriphNameList         = PeriphInfo.toStringList(getDB().getAllMcuPeripherals());
			boardPeriphNameList       = PeriphInfo.toStringList(getDB().getAllBoardPeripherals());
			mwPeriphNameList          = PeriphInfo.toStringList(getDB().getAllMiddlewarePeripherals());
		}
		else {
			mcuPeriphNameList         = PeriphInfo.toStringList(getDB().getSelectableMcuPeripherals());
			boardPeriphNameList       = PeriphInfo.toStringList(getDB().getSelectableBoardPeripherals());
			mwPeriphNameList          = PeriphInfo.toStringList(getDB().getSelectableMiddlewarePeripherals());
		}


		// Board peripherals whose name is in the database's duplicated-name set get a " (BSP)"
		// suffix, so a duplicated UART becomes the column "UART (BSP)".
		List<String> renamed_boardPeriphNameList       = new ArrayList<String>();

		for (String periphName : boardPeriphNameList){
			if (getDB().getDuplicatedPeriphNames().contains(periphName)){
				periphName+=" (BSP)";
			}
			renamed_boardPeriphNameList.add(periphName);
		}
		
		
		// Column order is fixed columns, then middleware, MCU and board names. The list is cast to
		// ArrayList below, so a list of another type from getFixedColNames would throw
		// ClassCastException there.
		List<String> allColumnNames  = ExampleResultTable.getFixedColNames();
		allColumnNames.addAll(mwPeriphNameList);
		allColumnNames.addAll(mcuPeriphNameList);
		allColumnNames.addAll(renamed_boardPeriphNameList);
		
		List<ExampleInfo> m_listExamplesMatch = getDB().getFilteredExamples();

		// A null example list yields a table model with zero rows.
		int nbRows=m_listExamplesMatch!=null?m_listExamplesMatch.size():0;
		DynamicCellTableModel tableModel = new DynamicCellTableModel((ArrayList<String>) allColumnNames,nbRows);

		// create table
		m_resultTable = new ExampleResultTable(tableModel,this);

		HashSet<String> visibleCols = getVisibleColsPreferences();

		m_tblColMgr = new TableColumnManager(m_resultTable,true , visibleCols );

		// The descriptors group the dynamic columns under three headings, using the renamed board
		// list so its names match the table's column names.
		m_tblColMgr.addDescriptor(new TableColumnDescriptor("Middleware",mwPeriphNameList));
		m_tblColMgr.addDescriptor(new TableColumnDescriptor("MCU/MPU Library",mcuPeriphNameList));
		m_tblColMgr.addDescriptor(new TableColumnDescriptor("BSP Library",renamed_boardPeriphNameList));



		m_tblColMgr.removePopupMenuItem("Add Columns for Selected Criterias");

		// detail panel is created after the table
		m_detailPanel = new ExampleDetailPanel(this);

		// createListeners registers the filter panel and table built above on the database, so it
		// must run after them; preferences are restored before the auto refresh and the favorites
		// update.
		createGUI(false);
		createListeners();
		restorePreferences();


		performAutoRefresh();
		m_filterPanel.updateFavorites();

		if (root !=null){

			root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}



	public String getSelectedIocExample() {
		return selectedIocExample;
	}



	@Override
	protected void createListeners() {
		super.createListeners();
		// From here until removeListeners, the filter panel and result table receive every
		// property change the database fires.
		getDB().addPropertyChangeListener(m_filterPanel);
		getDB().addPropertyChangeListener(m_resultTable);
	}

	@Override
	protected void removeListeners() {
		super.removeListeners();
		getDB().removePropertyChangeListener(m_filterPanel);
		getDB().removePropertyChangeListener(m_resultTable);
		m_resultTable.removePropertyChangeListener(m_tblColMgr);
	}

	@Override
	protected void createExportToExcelButtonListener()
	{
		m_exportToExcelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ExcelExport excelExport = new ExcelExport(getParent());


				List<String> columnsNamesExclusionList = new ArrayList<String>();
				columnsNamesExclusionList.add("*");

				// LinkedHashMap keeps the text filters in the order Name, Keyword, McuName,
				// BoardName, and only non-empty searches are added.
				Map<String, String> textFiltersMap = new LinkedHashMap<String, String>();
				if (!getDB().getSearchPNText().isEmpty())
				{
					textFiltersMap.put("Name", getDB().getSearchPNText());
				}

				if (!getDB().getSearchKeywordText().isEmpty())
				{
					textFiltersMap.put("Keyword", getDB().getSearchKeywordText());
				}
				
				if (!getDB().getSearchMcuNameText().isEmpty())
				{
					textFiltersMap.put("McuName", getDB().getSearchMcuNameText());
				}
				
				if (!getDB().getSearchBoardNameText().isEmpty())
				{
					textFiltersMap.put("BoardName", getDB().getSearchBoardNameText());
				}
				
				// Outside mode 0, the BigFamily entry is taken out of this map for the export and
				// put back afterwards.
				Map<String,Set<Object>> selectedValues = getDB().getSelectedValues();
				Set<Object> oldFilterBigFamily=null;
				// outside configuration mode, the big family filter is left out of the export
				if (McuFinderGlobals.getMode() != 0) {
					if (selectedValues.containsKey("BigFamily")) {
						oldFilterBigFamily = selectedValues.get("BigFamily");
						selectedValues.remove("BigFamily");
					}
				}

				// Both peripheral lists concatenate the MCU, board and middleware lists, in that
				// order.
				List<PeriphInfo> filteredPeriphs = new ArrayList<PeriphInfo>();
				filteredPeriphs.addAll(getDB().getFilteredMcuPeriphs());
				filteredPeriphs.addAll(getDB().getFilteredBoardPeriphs());
				filteredPeriphs.addAll(getDB().getFilteredMiddlewarePeriphs());

				List<PeriphInfo> selectablePeriphs = new ArrayList<PeriphInfo>();
				selectablePeriphs.addAll(getDB().getSelectableMcuPeripherals());
				selectablePeriphs.addAll(getDB().getSelectableBoardPeripherals());
				selectablePeriphs.addAll(getDB().getSelectableMiddlewarePeripherals());


				excelExport.exportResults("Examples",DbExamplesSqlite.getDbDate(),m_resultTable,columnsNamesExclusionList,
						textFiltersMap,selectedValues,getDB().getFilteredValues(),getDB().getRangeFiltersMap(),
						getDB().getSlidersThumbValues() ,filteredPeriphs,selectablePeriphs,null );

				if (McuFinderGlobals.getMode() != 0) {
					// An empty removed set is not put back, so after the export the map then lacks
					// the BigFamily key.
					if (oldFilterBigFamily!=null && ( !oldFilterBigFamily.isEmpty() ) ){
						selectedValues.put("BigFamily", oldFilterBigFamily);
					}
				}


			}
		});
	}


	/**
	 * set the part number search panel
	 * @param rpn the part number
	 */
	public void setPartNumberSearch(String rpn)
	{
		// Each search setter first resets all filters except the current big family, then writes
		// the text into the matching auto-complete combo and focuses it only if that combo is
		// enabled; a disabled combo leaves just the reset.
		getDB().startFiltering("Reset");
		getDB().resetFilters("Reset",  getDB().getFilteredBigFamily());
		getDB().stopFiltering("Reset");

		ExampleAutoCompleteCombo searchPNcombo =getFilterPanel().getSearchPNPanel().getAutoCompleteCB();

		if (searchPNcombo.isEnabled()){
			searchPNcombo.getEditor().setItem(rpn);
			searchPNcombo.requestFocus();
		}
	}

	/**
	 * set the keyword search panel
	 * @param keyword the keyword
	 */
	public void setKeywordSearch(String keyword){
		// Same reset-then-fill sequence as setPartNumberSearch, applied to the keyword combo.
		getDB().startFiltering("Reset");
		getDB().resetFilters("Reset",  getDB().getFilteredBigFamily());
		getDB().stopFiltering("Reset");

		ExampleAutoCompleteComboKeyword searchKeywordCombo =getFilterPanel().getSearchKeywordPanel().getAutoCompleteCB();

		if (searchKeywordCombo.isEnabled()){
			searchKeywordCombo.getEditor().setItem(keyword);
			searchKeywordCombo.requestFocus();
		}
	}

	
	/**
	 * set the board name search panel
	 * @param cpn the board part number
	 */
	public void setBoardPartNumberSearch(String cpn)
	{
		// Same reset-then-fill sequence, applied to the board name combo.
		getDB().startFiltering("Reset");
		getDB().resetFilters("Reset",  getDB().getFilteredBigFamily());
		getDB().stopFiltering("Reset");

		ExampleAutoCompleteComboBoardName searchPNcombo =getFilterPanel().getSearchBoardNamePanel().getAutoCompleteCB();
		
		
		if (searchPNcombo.isEnabled()){
			searchPNcombo.getEditor().setItem(cpn);
			searchPNcombo.requestFocus();
		}
	}
	
	/**
	 * set the MCU name search panel
	 * @param rpn the MCU part number
	 */
	public void setMcuPartNumberSearch(String rpn)
	{
		// Same reset-then-fill sequence, applied to the MCU name combo.
		getDB().startFiltering("Reset");
		getDB().resetFilters("Reset",  getDB().getFilteredBigFamily());
		getDB().stopFiltering("Reset");

		ExampleAutoCompleteComboMcuName searchPNcombo =getFilterPanel().getSearchMcuNamePanel().getAutoCompleteCB();
		
		
		if (searchPNcombo.isEnabled()){
			searchPNcombo.getEditor().setItem(rpn);
			searchPNcombo.requestFocus();
		}
	}
	
	@Override
	protected void updateCurrentSelection()
	{
		// The selected row's name is matched against each filtered example's id. The first match
		// becomes the current object, supplies the folder name and receives the current toolchain
		// filter values; with no match both stay null and empty.
		m_currentSelectionIndex=m_resultTable.getSelectedRow();
		m_currentSelectionObject=null;
		selectedIocExample = "";
		String id = getSelectedName();
		for (ExampleInfo example : getListExamplesMatch())
		{
			if (example.getId().equals(id)){
				m_currentSelectionObject=example;
				selectedIocExample = example.getFolderName();
				example.setFilteredToolchains(getToolchainFilterValue());
				break;
			}
		}
	}

	/**
	 * Null when no example matched at the last updateCurrentSelection.
	 */
	public ExampleInfo getSelectedExample(){
		return (ExampleInfo) m_currentSelectionObject;
	}


	/**
	 * Collects the selected Toolchain filter values for updateCurrentSelection to copy onto the
	 * chosen example.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getToolchainFilterValue()
	{
		List<String> valuesList=new ArrayList<>();
		Object obj;
		// Only String entries are copied, in the set's iteration order, so a set holding "GCC" and
		// 3 gives ["GCC"]. A missing Toolchain key gives an empty list, never null.
		Set<Object> valuesSet = getDB().getSelectedValues().get("Toolchain");
		if (valuesSet!=null)
		{
			for (Object value : valuesSet)
			{
				obj=value;
				if (obj instanceof String){
					valuesList.add((String) obj);
				}
			}
		}
		return valuesList;
	}

}
