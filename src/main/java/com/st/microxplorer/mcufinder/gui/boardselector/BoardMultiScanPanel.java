/*
 * Builds the board search tab. The constructor resets the shared DbBoards filters to the STM32 big
 * family, then creates the filter, result and detail panels and a column manager over fixed plus
 * peripheral columns. After that it restores preferences and refreshes. The filter panel and
 * result table listen to the database between createListeners and removeListeners. The export
 * button writes the table and all active filters to Excel, leaving out BigFamily when the mode is
 * not 0. Selection tracking maps the table's selected name to a BoardInfo in the filtered list.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbBoardsJson;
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

//==============================================
//==============================================
public class BoardMultiScanPanel extends MultiScanPanel {
    //==============================================
    final static Logger log = Logger.getLogger(BoardMultiScanPanel.class.getName());
  
    /**
     * Built once in the constructor, after the result table it manages, with one "Peripheral"
     * column group.
     */
    private final TableColumnManager m_tblColMgr;
    
    //=====================================
    private DbBoards getDB() {
        //=====================================
        return DbBoards.getDbManager();
    }


    //====================================
    @Override
    public BoardFilterPanel getFilterPanel(){
        //====================================
        return (BoardFilterPanel)m_filterPanel;
    }

    //=====================================
    @Override
    public BoardDetailPanel getDetailPanel(){
        //=====================================
        return (BoardDetailPanel)m_detailPanel;
    }

    //======================================
    @Override
    public BoardResultTable getResultTable(){        //======================================
        return (BoardResultTable)m_resultTable;
    }

    @Override
    public List getListItemsMatch() {
        // The generic item list is the database's filtered board list.
        return getListBoardsMatch();
    }

    //=============================================================================
    public List<BoardInfo> getListBoardsMatch() { //=============================================================================
        // Each call reads the list again, so it follows the latest filter state and is not held in
        // this panel.
        return getDB().getFilteredBoards();
    }

    // ===================================
    public BoardMultiScanPanel(Frame mainFrame) {
        // ===================================                            

        super(mainFrame);
        setName("BoardPanel");
        
        
        
        // Set the waiting cursor
        java.awt.Component root = SwingUtilities.getRootPane(mainFrame);
        // The wait cursor stays until the end of the constructor, where the default cursor is set
        // back.
        if (root != null) root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Reset filters when opening the tab
        getDB().setSearchPNText("");
        // The listener list is cleared before any filtering runs here; this panel's filter panel
        // and table are added later, in createListeners.
        getDB().resetPropertyChangeListeners();

        // First clears all filters under the "Reset" name, passing the current filtered big
        // family.
        getDB().startFiltering("Reset");
        getDB().resetFilters("Reset", getDB().getFilteredBigFamily());
        getDB().stopFiltering("Reset");
        // Then selects only STM32 in the BigFamily filter, with an empty action string, so the
        // change is a plain selection and not a forced one.
        getDB().startFiltering("BigFamily");
        List<String> filters = new ArrayList<>();
        
       filters.add("STM32");
       getDB().setFilters("BigFamily", filters, "");
       getDB().stopFiltering("BigFamily");
        
        // =================================================
        // Create the filter, result and detail panels
        // =================================================

        // Create the FilterPanel
        m_filterPanel = new BoardFilterPanel(mainFrame, this.getResultTable(), this);
        m_filterPanel.setBorder(BorderFactory.createTitledBorder("Board Filters"));
        m_filterPanel.setWidth(FILTERPANEL_WIDTH);
        
        List<String> periphNameList = new ArrayList<>();
        // In mode 0 every peripheral becomes a column; in other modes only the selectable ones do.
        // The same list later feeds the column manager's Peripheral group.
        if(McuFinderGlobals.getMode() == 0){
            periphNameList = PeriphInfo.toStringList(getDB().getAllPeripherals());
        } else {
            periphNameList = PeriphInfo.toStringList(getDB().getSelectablePeripherals());
        }

        // Fixed columns come first and peripheral names follow, which sets the column order of the
        // table model.
        List<String> allColumnNames = BoardResultTable.getFixedColNames();
        allColumnNames.addAll(periphNameList);  
        
        List<BoardInfo> m_listBoardsMatch = getDB().getFilteredBoards();
        // A null filtered list gives a model with zero rows.
        int nbRows = (m_listBoardsMatch != null) ? m_listBoardsMatch.size() : 0;
        DynamicCellTableModel tableModel = new DynamicCellTableModel((ArrayList) allColumnNames, nbRows);

        m_resultTable = new BoardResultTable(tableModel, this);

        // ===========================================================================
        // Prepare table column manager and visible column from restored preferences
        // If a new peripheral names do not appear into those visible columns it will set them not visible
        // ===========================================================================
        HashSet<String> visibleCols = this.getVisibleColsPreferences();
        
        
        // Built from the visible-column set restored from preferences.
        m_tblColMgr = new TableColumnManager(m_resultTable,true,visibleCols);
        m_tblColMgr.addDescriptor(new TableColumnDescriptor("Peripheral",periphNameList));
        // This popup entry is taken out of the column menu.
        m_tblColMgr.removePopupMenuItem( "Add Columns for Selected Criterias");
        
        // Create the DetailPanel
        m_detailPanel = new BoardDetailPanel(this);

        // Create the layout
        createGUI(false);
        // Registered only now, because the filter panel and result table must exist before they
        // can listen to the database.
        createListeners();

        // Preferences are restored before the auto refresh, so the refresh runs with the restored
        // settings.
        this.restorePreferences();

        this.performAutoRefresh();
        
        // Update the favorite panel
        ((BoardFilterPanel)m_filterPanel).updateFavorites();
        
        if (root != null) root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    // ===========================================================================
    @Override
    protected void createListeners() {
        // ===========================================================================
        super.createListeners();
        // Adds the listeners back after the list was cleared in the constructor.
        getDB().addPropertyChangeListener(m_filterPanel);
        getDB().addPropertyChangeListener(m_resultTable);
    }  

    // ===========================================================================
    @Override
    protected  void removeListeners() {    
        // ===========================================================================
        super.removeListeners();
        getDB().removePropertyChangeListener(m_filterPanel);
        getDB().removePropertyChangeListener(m_resultTable);

        // Also detaches the column manager from the result table's property changes.
        m_resultTable.removePropertyChangeListener(m_tblColMgr);
       
    }

    // ===========================================================================
    @Override
    protected  void createExportToExcelButtonListener() {    
        // ===========================================================================
        
        // Export button to excel
        m_exportToExcelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // getParent here is the panel's parent, reached from the anonymous listener.
                ExcelExport excelExport = new ExcelExport(getParent());

                List<String> columnsNamesExclusionList = new ArrayList<>();
                // The "*" and "Overview" columns are left out of the export.
                columnsNamesExclusionList.add("*");
                columnsNamesExclusionList.add("Overview");
                
                // A LinkedHashMap keeps its entries in insertion order; only a non-empty part
                // number search adds its "Name" entry.
                Map<String, String> textFiltersMap = new LinkedHashMap<>();

                // Get the part number filter text
                if(!getDB().getSearchPNText().isEmpty() ) {
                    textFiltersMap.put("Name", getDB().getSearchPNText());
                }
                // Remove the big family from the selected criteria during the export
                Map<String, Set<Object>> selectedValues = getDB().getSelectedValues();
                // The map returned by getSelectedValues is edited directly, and the saved
                // BigFamily entry is put back after the export.
                Set<Object> oldFilterBigFamily = null;
                // In mode 0 the BigFamily criterion stays in the exported selection.
                if(McuFinderGlobals.getMode() != 0) {
                    
                    if ( selectedValues.containsKey("BigFamily"))  {
                        oldFilterBigFamily = selectedValues.get("BigFamily");
                        selectedValues.remove("BigFamily");
                        
                    }

                }
       

                // Exports under the "Boards" name with the database date, the table, the
                // exclusions, the text filters, and each kind of filter and thumb state from the
                // database; the last argument is null.
                excelExport.exportResults("Boards",
                                          DbBoardsJson.getDbDate(),
                                          m_resultTable,
                                          columnsNamesExclusionList,
                                          textFiltersMap,
                                          selectedValues,
                                          getDB().getFilteredValues(),
                                          getDB().getRangeFiltersMap(),
                                          getDB().getSlidersThumbValues(),
                                          getDB().getFilteredPeriphs(),
                                          getDB().getSelectablePeripherals(),
                                          null);

                // Restore the old filter for big family
                if(McuFinderGlobals.getMode() != 0 
                        && oldFilterBigFamily != null
                        && !oldFilterBigFamily.isEmpty()
                        ) {
                    // Put back only when the saved set exists and is not empty, so an empty
                    // BigFamily entry stays removed after the export.
                    selectedValues.put("BigFamily", oldFilterBigFamily);
                }

            }
        });                        
    }

    //============================================
    public void setPartNumberSearch(String cpn) {
        //============================================

        getDB().startFiltering("Reset");
        // All filters are cleared first, so the search starts from an unfiltered state.
        getDB().resetFilters("Reset", getDB().getFilteredBigFamily());
        getDB().stopFiltering("Reset");
        
        // Get the List part which handles part number and change it
        BoardAutoCompleteCombo searchPNcombo = getFilterPanel().getSearchPNPanel().getAutoCompleteCB();
        // The text is placed only while the combo is enabled, and focus then moves to it.
        if (searchPNcombo.isEnabled()) {
            searchPNcombo.getEditor().setItem(cpn);
            searchPNcombo.requestFocus();
        }
    }

    @Override
    protected void updateCurrentSelection() {
        // The index comes from the table's selected row, and the board comes from matching the
        // selected name against each CPN.
        m_currentSelectionIndex = m_resultTable.getSelectedRow();
        m_currentSelectionObject = null;
        String cpn = this.getSelectedName();
        // A linear scan keeps the first matching board and leaves null when none matches.
        for(BoardInfo board : getListBoardsMatch() ){
            if(board.getCPN().equals(cpn) ){
                m_currentSelectionObject  = board;
                break;
            }
        }
    }

    /**
     * Returns null when updateCurrentSelection found no matching board.
     */
    public BoardInfo getSelectedBoard(){
        return(BoardInfo)m_currentSelectionObject;
    }
}
