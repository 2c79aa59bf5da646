package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbMcusJson;
import com.st.microxplorer.mcufinder.db.ExtendedFilter;
import com.st.microxplorer.mcufinder.db.ExtendedMiddlePanel;
import com.st.microxplorer.mcufinder.db.McuExtendedFiltersManager;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.DetailPanel;
import com.st.microxplorer.mcufinder.gui.selector.ExcelExport;
import com.st.microxplorer.mcufinder.gui.selector.FilterPanel;
import com.st.microxplorer.mcufinder.gui.selector.MultiScanPanel;
import com.st.microxplorer.mcufinder.gui.selector.ResultTable;
import com.st.microxplorer.mcufinder.gui.selector.TableColumnDescriptor;
import com.st.microxplorer.mcufinder.gui.selector.TableColumnManager;
import com.st.microxplorer.mcufinder.util.FinderPluginLoader;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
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
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class McuMultiScanPanel extends MultiScanPanel {
  final static Logger log = Logger.getLogger(McuMultiScanPanel.class.getName());

  private final TableColumnManager m_tblColMgr;

  private DbMcus getDB() {
    return DbMcus.getDbManager();
  }

  @Override
  public McuFilterPanel getFilterPanel() {
    return (McuFilterPanel) m_filterPanel;
  }

  @Override
  public McuDetailPanel getDetailPanel() {
    return (McuDetailPanel) m_detailPanel;
  }

  @Override
  public McuResultTable getResultTable() {
    return (McuResultTable) m_resultTable;
  }

  @Override
  public List getListItemsMatch() {
    return getListMcusMatch();
  }

  public List<McuInfo> getListMcusMatch() {
    return getDB().getFilteredMcus();
  }

  public List<McuInfo> getListMcusMismatch() {
    return getDB().getMcusMismatchSortedByRatio();
  }

  public McuMultiScanPanel(Frame mainFrame) {
    super(mainFrame);

    // The name identifies this panel among other views.
    this.setName("McuPanel");

    // Start wait cursor as we can be here when reloading the page
    Component root = SwingUtilities.getRootPane(mainFrame);
    if (root != null) {
      root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    // Remove previous custom filters
    McuExtendedFiltersManager.removeAll();

    // Load Plugins
    if (McuFinderGlobals.getMode() != 0) {
      FinderPluginLoader.loadPlugins();
    }

    // Initialize Filters in DbMcus
    getDB().setSearchPNText("");
    this.getDB();
    // Listeners from a previous panel are dropped before filters are reset, so old components do
    // not receive the reset events.
    DbMcus.resetPropertyChangeListeners();
    // Each filter change is wrapped in startFiltering and stopFiltering with the same key.
    getDB().startFiltering("Reset");
    getDB().resetFilters("Reset", DbMcus.getFilteredBigFamily());
    getDB().stopFiltering("Reset");

    // Change DB filter if in STM32
    getDB().startFiltering("BigFamily");
    List<String> filters = new ArrayList<>();    
    filters.add("STM32");
    // After the reset, the BigFamily filter is limited to STM32.
    getDB().setFilters("BigFamily", filters, "");
    getDB().stopFiltering("BigFamily");

    // Create basic filter panel
    m_filterPanel = new McuFilterPanel(mainFrame, getResultTable(), this);
    m_filterPanel.setBorder(BorderFactory.createTitledBorder("MCU/MPU Filters"));
    m_filterPanel.setWidth(FILTERPANEL_WIDTH);

    // Create the result table
    List<String> periphNameList = new ArrayList<>();
    // Mode 0 shows every peripheral as a column; other modes show only peripherals that can still
    // be selected.
    if (McuFinderGlobals.getMode() == 0) {
      periphNameList = PeriphInfo.toStringList(getDB().getAllPeripherals());
    } else {
      // List of all peripherals that may appear in the result table
      periphNameList = PeriphInfo.toStringList(getDB().getSelectablePeripherals());
    }
    // Fixed columns come first, followed by one column for each peripheral.
    List<String> allColumnNames = McuResultTable.getFixedColNames();
    allColumnNames.addAll(periphNameList);

    // Use the list of all MCUs matching the criteria to set the number of rows
    List<McuInfo> m_listMcusMatch = getDB().getFilteredMcus();
    // The row count starts at the number of matching MCUs, or 0 when the list is null.
    int nbRows = m_listMcusMatch != null ? m_listMcusMatch.size() : 0;
    DynamicCellTableModel tableModel = new DynamicCellTableModel((ArrayList) allColumnNames,
        nbRows);
    m_resultTable = new McuResultTable(tableModel, this);

    // Create the table column manager
    HashSet<String> visibleCols = getVisibleColsPreferences();
    m_tblColMgr = new TableColumnManager(m_resultTable, true, visibleCols);

    //Add periphs to columns manager
    m_tblColMgr.addDescriptor(new TableColumnDescriptor("Peripheral", periphNameList));

    // Create the detail Panel
    m_detailPanel = new McuDetailPanel(this);

    // Create the UI
    createGUI(true);

    // Create the listeners
    createListeners();

    // Restore user preferences for the panels
    restorePreferences();

    // Perform automatic table refresh
    performAutoRefresh();

    m_filterPanel.updateFavorites();

    // Reset the cursor after the page as been displayed
    if (root != null) {
      root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

  }

  @Override
  protected void createListeners() {

    // The parent's listeners must be registered before the ones added here.
    super.createListeners(); // Should be first call

    // Create the listeners
    getDB(); // Force DB creation
    // The filter panel is added through the static method and the result table through the
    // instance, so both listen to the DB.
    DbMcus.addPropertyChangeListener(m_filterPanel);
    getDB().addPropertyChangeListener(m_resultTable);

    // Create the listeners of extended filter
    for (final ExtendedFilter filter : McuExtendedFiltersManager.getFilterList()) {
      filter.addPropertyChangeListener(this);
    }
    for (final ExtendedMiddlePanel middlePanel : McuExtendedFiltersManager.getMiddlePanelList()) {
      m_resultTable.addPropertyChangeListener(middlePanel);
    }
  }

  @Override
  protected void removeListeners() {

    super.removeListeners(); // Should be first call

    // Remove the listeners
    getDB().removePropertyChangeListener(m_filterPanel);
    getDB().removePropertyChangeListener(m_resultTable);

    // Remove the old listeners
    m_resultTable.removePropertyChangeListener(m_tblColMgr);

    // Remove the listeners of extended filter
    for (final ExtendedFilter filter : McuExtendedFiltersManager.getFilterList()) {
      filter.removePropertyChangeListener(this);
    }
    for (final ExtendedMiddlePanel middlePanel : McuExtendedFiltersManager.getMiddlePanelList()) {
      m_resultTable.removePropertyChangeListener(middlePanel);
    }
  }

  @Override
  protected void createFilterGUI(FilterPanel filterPanel) {
    super.createFilterGUI(filterPanel);
  }

  @Override
  protected void createResultGUI(ResultTable resultTable, String borderTitle,
      boolean displayCloseSelectorButton) {

    super.createResultGUI(resultTable, borderTitle, displayCloseSelectorButton);
  }

  @Override
  protected void createDetailGUI(DetailPanel detailPanel, Dimension splitPanelDimension) {

    // Create the tabbed panel container for all plug-in middle panels
    m_middlePanelsContainer = new JTabbedPane();
    List<ExtendedMiddlePanel> extendedMiddlePanelsList = McuExtendedFiltersManager.getMiddlePanelList();
    for (ExtendedMiddlePanel extendedMiddlePanel : extendedMiddlePanelsList) {
      if (extendedMiddlePanel != null) {
        STScrollPane middleScrollPane = new STScrollPane(extendedMiddlePanel);
        middleScrollPane.setBorder(BorderFactory.createEmptyBorder());
        m_middlePanelsContainer.addTab(extendedMiddlePanel.getName(), middleScrollPane);
      }
    }

    super.createDetailGUI(detailPanel, splitPanelDimension);
  }

  @Override
  protected void createExportToExcelButtonListener() {

    // Launch a modal window to show the user file selection dialog
    m_exportToExcelButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {

        // Create the Excel export and launch the user file selection dialog
        ExcelExport excelExport = new ExcelExport(getParent());

        // Prepare the list of excluded column names
        List<String> columnsNamesExclusionList = new ArrayList<String>();
        // "*" is added as the only excluded column name.
        columnsNamesExclusionList.add("*");

        // Add the name text search filter
        Map<String, String> textFiltersMap = new LinkedHashMap<String, String>();
        // The part-number search text is exported only when it is not empty.
        if (!getDB().getSearchPNText().isEmpty()) {
          textFiltersMap.put("Name", getDB().getSearchPNText());
        }

        // Exclude Temporarily the BigFamily (User Selection at startup) from the filtered values to avoid having it in the Excel export
        Map<String, Set<Object>> selectedValues = getDB().getSelectedValues();
        Set<Object> oldFilterBigFamily = null;
        if (McuFinderGlobals.getMode() != 0
            && selectedValues.containsKey("BigFamily")) {
          oldFilterBigFamily = selectedValues.get("BigFamily");
          selectedValues.remove("BigFamily");
        }
        excelExport.exportResults("MCUs", DbMcusJson.getDbDate(), m_resultTable,
            columnsNamesExclusionList,
            textFiltersMap, selectedValues, getDB().getFilteredValues(),
            getDB().getRangeFiltersMap(), getDB().getSlidersThumbValues(),
            getDB().getFilteredPeriphs(),
            getDB().getSelectablePeripherals(),
            McuExtendedFiltersManager.getFiltersMap());

        // Restore the BigFamily
        if (McuFinderGlobals.getMode() != 0 && oldFilterBigFamily != null
            && !oldFilterBigFamily.isEmpty()) {
          selectedValues.put("BigFamily", oldFilterBigFamily);
        }
      }
    });
  }

  public void setPartNumberSearch(String rpn) {

    // Clear all filters
    getDB().startFiltering("Reset");
    getDB().resetFilters("Reset", DbMcus.getFilteredBigFamily());
    getDB().stopFiltering("Reset");

    // Set RPN Part Number for search
    // and give it focus
    McuAutoCompleteCombo searchPNcombo = getFilterPanel().getSearchPNPanel().getAutoCompleteCB();
    // The part number is placed in the search box only when the box is enabled; filters are
    // cleared in any case.
    if (searchPNcombo.isEnabled()) {
      searchPNcombo.getEditor().setItem(rpn);
      searchPNcombo.requestFocus();
    }
  }

  @Override
  protected void updateCurrentSelection() {
    m_currentSelectionIndex = m_resultTable.getSelectedRow();
    m_currentSelectionObject = null;
    String refName = getSelectedName();
    // Using the retrieved refName
    // Find the mcu with that name and set
    // it in the current selection Object.
    for (McuInfo mcu : getListMcusMatch()) {
      if (mcu.getRefName().equals(refName)) {
        m_currentSelectionObject = mcu;
        break;
      }
    }
    for (McuInfo mcu : getListMcusMismatch()) {
      if (mcu.getRefName().equals(refName)) {
        m_currentSelectionObject = mcu;
        break;
      }
    }
  }

  public McuInfo getSelectedMcu() {
    return (McuInfo) m_currentSelectionObject;
  }
}
