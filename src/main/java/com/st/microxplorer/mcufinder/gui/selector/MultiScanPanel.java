/*
 * Builds the shared layout and behaviour for an item selector screen. Filters sit on the west, and
 * a vertical split puts a detail panel with tabbed extended-filter panels above a sortable result
 * table. Subclasses provide the filter, table and detail panels, the list of matching items and
 * the selection refresh. This class wires property-change listeners so the filter, result and
 * detail parts notify each other and this panel, which turns selection and start events into
 * OkAction. It also saves and restores divider and column preferences, downloads refreshed data
 * through the updater plugin and registers a console command that clicks a result row.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.ExtendedFilter;
import com.st.microxplorer.mcufinder.db.ExtendedMiddlePanel;
import com.st.microxplorer.mcufinder.db.McuExtendedFiltersManager;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMxRunAction;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMxStartProjectAction;
import com.st.microxplorer.mcufinder.gui.exampleselector.ExampleMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.exampleselector.ExampleMxRunAction;
import com.st.microxplorer.mcufinder.gui.exampleselector.ExampleMxStartProjectAction;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuMxRunAction;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuMxStartProjectAction;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STClickableArea;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * Subclasses must set m_filterPanel, m_resultTable and m_detailPanel before calling createGUI and
 * createListeners, because both read those fields directly.
 */
public abstract class MultiScanPanel extends JPanel implements PropertyChangeListener {
    static final Logger log = Logger.getLogger(MultiScanPanel.class.getName());

    /**
     * Owner of the error dialog; the constructor reads its icon, so it cannot be null.
     */
    protected Frame m_mainFrame = null;

    protected Image m_dlgIcon = null;

    protected FilterPanel m_filterPanel = null;
    
    protected STScrollPane m_filterScrollPane = null;

    protected static final int FILTERPANEL_WIDTH = STGuiConst.resizeInt(250.0);

    protected DetailPanel m_detailPanel = null;
    
    protected JPanel m_detailAndMiddlePanel = null;

    /**
     * Holds one tab per extended filter panel, each wrapped in an STScrollPane;
     * setMiddlePanelVisible relies on that wrapping to find a panel's tab.
     */
    protected JTabbedPane m_middlePanelsContainer = null;

    protected STScrollPane m_resultScrollPane = null;
    
    protected JPanel m_resultPanel = null;

    protected JSplitPane m_detailAndResultSplitPane = null;
    
    /**
     * Preferred size of the detail/result split pane, scaled like the other dimensions here.
     */
    protected final Dimension m_splitPanelDimension = new Dimension(STGuiConst.resizeInt(1024.0),
            STGuiConst.resizeInt(568.0));

    protected JToggleButton m_closeSelectorButton = null;
    
    /**
     * Property name fired with the toggle's new selected state; the result table receives it
     * because createListeners registers it on this panel.
     */
    public static final String CLOSE_SELECTOR_BUTTON_CLICKED = "CloseSelectorButtonStatus";

    protected JButton m_exportToExcelButton = null;

    protected JTextField m_nbItemText = null;

    protected JPanel m_resultTitlePanel = null;

    protected ResultTable m_resultTable = null;
    
    /**
     * View row of the current selection in the result table, or -1 when nothing is selected;
     * getSelectedIndex and getSelectedName convert it to a model row.
     */
    protected int m_currentSelectionIndex = -1;
    protected Object m_currentSelectionObject = null;
    /**
     * After this, getSelectedIndex returns -1 and getSelectedName returns null.
     */
    public void resetCurrentSelection() {
        m_currentSelectionIndex = -1;
        m_currentSelectionObject = null;
    }
    /**
     * Called after the table's selected row changes, whether by user selection, by the console
     * click command or by OkAction, so the selection fields follow the table.
     */
    protected abstract void updateCurrentSelection();

    /**
     * Refresh mode from the updater plugin: in performAutoRefresh, 0 does nothing, 1 downloads the
     * database files and an image, 2 also downloads docs, and any other value is only logged.
     */
    protected int m_autoRefreshType = 0;
    
    public FilterPanel getFilterPanel() {
        return m_filterPanel;
    }

    public DetailPanel getDetailPanel() {
        return m_detailPanel;
    }
    
    public JPanel getDetailAndMiddlePanel() {
        return m_detailAndMiddlePanel;
    }    

    public STScrollPane getResultScrollPane() {
        return m_resultScrollPane;
    }

    public ResultTable getResultTable() {
        return m_resultTable;
    }

    public JTextField getNbItemText() {
        return m_nbItemText;
    }

    public JToggleButton getCloseSelectorButton() {
        return m_closeSelectorButton;
    }
    
    /**
     * Construction only prepares state, checks the proxy and registers the console command; the
     * panels are built later through createGUI.
     */
    public MultiScanPanel(Frame mainFrame) {
        m_mainFrame = mainFrame;
        m_dlgIcon = m_mainFrame.getIconImage();
        setLayout(new BorderLayout());
        setBackground(STGraphicChart.WhiteBG.getColor());
        
        // Read first because whether the proxy is probed depends on the refresh mode.
        m_autoRefreshType = getRefreshTypePreferences();
        log.debug("Creating MultiScanPanel autoRefreshType="+m_autoRefreshType);
        int proxyStatus=WebUtils.getProxyStatus();
        // The proxy is probed when it was never checked or when any auto refresh is configured;
        // the result is stored globally, so performAutoRefresh reads it instead of probing again.
        if ((proxyStatus == WebUtils.PROXY_NOT_CHECKED) || (m_autoRefreshType != 0)) { 
            log.info("Auto-refresh data requested => check proxy status ongoing");
            proxyStatus=WebUtils.checkProxyStatus(this, false);
            WebUtils.setProxyStatus(proxyStatus);
        } else {
            log.info("No data refresh => no check proxy status");
        }

        setCommandLines();
    }

    /**
     * Registers "<prefix>selector click <index>" with one argument; for example, "boardselector
     * click 2" selects view row 2 of a board panel's table.
     */
    private void setCommandLines() {
        String baseCommand = "selector";
        // Board and example panels use the "boardselector" and "exampleselector" prefixes so that
        // the console command does not clash with the one registered by the MCU selector.
        if (this instanceof BoardMultiScanPanel) 
            baseCommand = "board" + baseCommand; 
        else if (this instanceof ExampleMultiScanPanel)
            baseCommand = "example" + baseCommand;
        CommandLineManager.addCommand(baseCommand + " click", baseCommand + " click <index>", 1,
                new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        // Rejects the command when there are no matching items, before the
                        // argument is parsed.
                        if (getListItemsMatch().isEmpty()) {
                            System.out.println("No item to click on !");
                            return false;
                        }                        
                        // The index counts view rows, so it follows the displayed sort order; with
                        // 5 rows the valid range is 0..4, and 5 prints the bound message.
                        int index = Integer.parseInt(args[0]);
                        int size = m_resultTable.getRowCount();
                        if (index < 0 || index >= size) {
                            System.out.println("Click index is out of bound: must be 0.."+(size-1));
                            return false;
                        }
                        // Selecting and then updating mirrors a user click; without
                        // updateCurrentSelection the selection fields would keep the previous row.
                        m_resultTable.setRowSelectionInterval(index, index);
                        updateCurrentSelection(); 
                        return true;
                    }    
                });
    }

    /**
     * Stacks the filters vertically in a scroll pane that never scrolls sideways; simple scroll
     * mode repaints the whole viewport on each scroll.
     */
    protected void createFilterGUI(FilterPanel filterPanel) {
        m_filterPanel = filterPanel;
        

        m_filterPanel.setLayout(new BoxLayout(m_filterPanel, BoxLayout.Y_AXIS));

        m_filterScrollPane = new STScrollPane(m_filterPanel);
        m_filterScrollPane.setName("filterScrollPane");
        m_filterScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        m_filterScrollPane.setBorder(getInternalPanelBorder());
        m_filterScrollPane.setBackground(STGraphicChart.WhiteBG.getColor());
        m_filterScrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

        add(m_filterScrollPane , BorderLayout.WEST);
    }

    /**
     * Builds m_resultPanel with a title row (item text, optional similar-items toggle, export
     * button) above the scrolling table; it must run before createDetailGUI, which places
     * m_resultPanel in the split pane.
     */
    protected void createResultGUI(ResultTable resultTable, String borderTitle, boolean displayCloseSelectorButton) {
        m_resultTable = resultTable;

        // Column sort order is set before the table is wrapped in its scroll pane.
        m_resultTable.sortOrderAndPrecedenceForColumns();

        m_resultScrollPane = new STScrollPane(m_resultTable);
        m_resultScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );

        m_resultTitlePanel = new JPanel();
        m_resultTitlePanel.setLayout(new BorderLayout());        
        JPanel subPanel = new JPanel();
        subPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        // Read-only, transparent and borderless, so the field shows as a title line starting with
        // borderTitle.
        m_nbItemText = new JTextField(borderTitle, STGuiConst.resizeInt(28.0));
        m_nbItemText.setEditable(false);
        m_nbItemText.setOpaque(false);
        m_nbItemText.setBorder(BorderFactory.createEmptyBorder());
        subPanel.add(m_nbItemText);
        if( displayCloseSelectorButton ) {
            // Created disabled, so updateCloseSelectorButtonDisplay gives it no tooltip until it
            // is enabled.
            m_closeSelectorButton =  new JToggleButton();       
            m_closeSelectorButton.setName("SimilarItems");
            m_closeSelectorButton.setEnabled( false );
            // Sets the unselected text and icon before the button is added.
            resetCloseSelectorButton();
            subPanel.add(m_closeSelectorButton );
            createCloseSelectorButtonListener();
        }
        m_resultTitlePanel.add(subPanel, BorderLayout.WEST);
        JPanel subPanel2 = new JPanel();
        // The field is assigned before the abstract listener hook below runs, so an implementation
        // can attach to it.
        m_exportToExcelButton = createExportToExcelButton();
        subPanel2.add(m_exportToExcelButton);
        m_resultTitlePanel.add(subPanel2, BorderLayout.EAST);
        createExportToExcelButtonListener();

        m_resultPanel = new JPanel();
        m_resultPanel.setLayout(new BorderLayout());
        m_resultPanel.setBorder(getInternalPanelBorder());
        m_resultPanel.add(m_resultTitlePanel, BorderLayout.NORTH);
        m_resultPanel.add(m_resultScrollPane, BorderLayout.CENTER);
    }

    /**
     * STClickableArea is returned as a JButton, so it is a JButton subtype; its icon is 16 px
     * before scaling.
     */
    private JButton createExportToExcelButton() {
        STClickableArea button = new STClickableArea("Export");
        button.setIcon(IconsList.ExcelWhite.getIcon(STGuiConst.resizeInt(16.0)));
        button.setName("Export");
        button.setToolTipText("Export to Excel");
        return button;
    }

    /**
     * On each toggle the label is updated first, then the new state is fired with a null old
     * value; PropertyChangeSupport drops events whose old and new values are equal and non-null,
     * so a null old value means the event is always delivered.
     */
    private void createCloseSelectorButtonListener() {
        m_closeSelectorButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    updateCloseSelectorButtonDisplay();
                    log.info("toggle MCU Close Selector to " + m_closeSelectorButton.isSelected());
                    firePropertyChange(CLOSE_SELECTOR_BUTTON_CLICKED, null,  m_closeSelectorButton.isSelected());
                }        
            });
    }

    /**
     * Does nothing when createResultGUI was told not to create the toggle.
     */
    public void resetCloseSelectorButton() {
        if( m_closeSelectorButton != null) {
            m_closeSelectorButton.setSelected(false);
            updateCloseSelectorButtonDisplay();
         }
    }
 
    /**
     * Text, icon and tooltip follow the selected state, and a disabled button ends with no
     * tooltip; the toggle must exist, meaning createResultGUI ran with displayCloseSelectorButton
     * true.
     */
    public void updateCloseSelectorButtonDisplay() {
        if (m_closeSelectorButton.isSelected()) {
            m_closeSelectorButton.setText("Hide similar items");
            m_closeSelectorButton.setIcon(IconsList.Collapse.getIcon(STGuiConst.resizeIntMax(15.0)));
            m_closeSelectorButton.setToolTipText("Display only exact matching results");
        }
        else {
            m_closeSelectorButton.setText("Display similar items");
            m_closeSelectorButton.setIcon(IconsList.Expand.getIcon(STGuiConst.resizeIntMax(15.0)));
            m_closeSelectorButton.setToolTipText("Display more results including those not fully matching criteria");
        }
        if (!m_closeSelectorButton.isEnabled())
            m_closeSelectorButton.setToolTipText( null );
    }     
 

    /**
     * Hook called once from createResultGUI, after m_exportToExcelButton is assigned.
     */
    protected abstract void createExportToExcelButtonListener();
   
    protected void createDetailGUI(DetailPanel detailPanel, Dimension splitPanelDimension) {
        m_detailPanel = detailPanel;
        // Reuses a container that may already hold tabs; otherwise starts with an empty one.
        if (m_middlePanelsContainer == null)
            m_middlePanelsContainer = new JTabbedPane();

        // disable all tabs and hide the container
        for (int cntr=0; cntr < m_middlePanelsContainer.getTabCount(); cntr++)
                m_middlePanelsContainer.setEnabledAt(cntr,false);
        // Stays hidden until setMiddlePanelVisible enables one of its tabs.
        m_middlePanelsContainer.setVisible(false);
                
        m_detailAndMiddlePanel = new JPanel();
        m_detailAndMiddlePanel.setLayout(new BorderLayout());
        m_detailAndMiddlePanel.add(m_detailPanel, BorderLayout.CENTER);
        m_detailAndMiddlePanel.add(m_middlePanelsContainer, BorderLayout.SOUTH);
        m_detailAndMiddlePanel.setBorder(BorderFactory.createEmptyBorder(
            STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(6.0), STGuiConst.resizeInt(5.0), STGuiConst.resizeInt(6.0)));
        
        // Needs m_resultPanel from createResultGUI: the top side holds the detail and middle tabs,
        // the bottom side holds the results.
        m_detailAndResultSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_detailAndMiddlePanel, m_resultPanel);
        // With continuous layout off, the two sides are laid out again only when the divider is
        // released, not while it is dragged.
        m_detailAndResultSplitPane.setContinuousLayout(false);
        // When the pane is resized, extra height is split equally between top and bottom.
        m_detailAndResultSplitPane.setResizeWeight(0.5d);
        m_detailAndResultSplitPane.setPreferredSize(splitPanelDimension);
        // A proportional divider location has no effect until the pane is shown, so
        // setSplitLocation defers it; 0.6 gives the top side 60 percent.
        setSplitLocation(0.6);

        add(m_detailAndResultSplitPane, BorderLayout.CENTER);
    }

    private Border getInternalPanelBorder() {
        return BorderFactory.createEmptyBorder(STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(10.0), 
                STGuiConst.resizeInt(5.0), STGuiConst.resizeInt(10.0));
    }

    /**
     * A tab matches when it is an STScrollPane whose viewport directly holds this exact panel
     * instance; if several match, the last wins, since break only leaves the inner loop. A null
     * panel is ignored and an unknown one is logged.
     */
    public void setMiddlePanelVisible(ExtendedMiddlePanel panel, boolean status) {
        if (panel==null)
            return;
        
        int filterTabIndex = -1;
        Component comp;
        STScrollPane scrollPane;
        JViewport viewPort;
        for (int index=0; index < m_middlePanelsContainer.getTabCount(); index++) {
            comp = m_middlePanelsContainer.getComponentAt(index);
            if (comp instanceof STScrollPane) {
                scrollPane = (STScrollPane)comp;
                viewPort = scrollPane.getViewport();
                for (Component comp2 : viewPort.getComponents()) {
                    if ((comp2 instanceof JPanel) && ((JPanel)comp2 == panel)) { 
                        filterTabIndex = index;
                        break;
                    }
                }
            }
        }
        if (filterTabIndex<0) {
            log.error("invalid ExtendedMiddlePanel: "+panel.getName());
            return;
        }

        // After this tab changes, the enabled tabs are counted to decide whether the container
        // stays visible.
        m_middlePanelsContainer.setEnabledAt(filterTabIndex, status);
        int nbTabsEnabled = 0;
        for (int index=0; index < m_middlePanelsContainer.getTabCount(); index++)
            if (m_middlePanelsContainer.isEnabledAt(index))
                nbTabsEnabled++;
        
        // Enabling selects the tab and shows the container; revalidate is needed because the SOUTH
        // component's height changes.
        if (status) {
            m_middlePanelsContainer.setSelectedIndex(filterTabIndex);
            m_middlePanelsContainer.setVisible(true);
            m_detailAndMiddlePanel.revalidate();
            m_detailAndMiddlePanel.repaint(); 
        }
        else {
            // Disabling the last enabled tab hides the container; with tabs A and B enabled and B
            // selected, disabling B leaves a count of 1, so A becomes selected.
            if (nbTabsEnabled==0) {
                m_middlePanelsContainer.setVisible(false);
                m_detailAndMiddlePanel.revalidate();
                m_detailAndMiddlePanel.repaint(); 
            }
            else if (filterTabIndex == m_middlePanelsContainer.getSelectedIndex()) {
                // select another one
                for (int index=0; index < m_middlePanelsContainer.getTabCount(); index++) {
                    if (m_middlePanelsContainer.isEnabledAt(index)) {
                        m_middlePanelsContainer.setSelectedIndex(index);
                        break;
                    }
                } 
            }
        }
    }
   
    /**
     * Runs later on the event thread and reads m_detailAndResultSplitPane at that time, so
     * createDetailGUI must already have created it; the value is a fraction of height.
     */
    public void setSplitLocation(double splitLocation) {
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    m_detailAndResultSplitPane.setDividerLocation(splitLocation);
                }
            });
    }

    /**
     * Order matters: the filter and result parts come first, because createDetailGUI puts
     * m_resultPanel into the split pane.
     */
    protected void createGUI(boolean displayCloseSelectorButton) {
        createFilterGUI(m_filterPanel);
        createResultGUI(m_resultTable, m_resultTable.initialTableTitle(), displayCloseSelectorButton);
        createDetailGUI(m_detailPanel, m_splitPanelDimension);
    }

    /**
     * Filter panel hears the table and detail panel; detail panel hears the table; the table hears
     * the filter, the detail panel and this panel; this panel hears all three plus the buttons
     * panel and one start action.
     */
    protected void createListeners() {
        m_resultTable.addPropertyChangeListener(m_filterPanel);
        m_detailPanel.addPropertyChangeListener(m_filterPanel);

        m_resultTable.addPropertyChangeListener(m_detailPanel);

        m_filterPanel.addPropertyChangeListener(m_resultTable);
        m_detailPanel.addPropertyChangeListener(m_resultTable);
        addPropertyChangeListener(m_resultTable);

        m_resultTable.addPropertyChangeListener(this);
        m_filterPanel.addPropertyChangeListener(this);
        m_detailPanel.addPropertyChangeListener(this);
        m_detailPanel.getButtonsPanel().addPropertyChangeListener(this);
        // Only the first action named "STM32CubeMX" or "Start Project" is registered;
        // removeListeners stops at the same action.
        for (FinderAction action : m_detailPanel.getActions()) {
            if ((action.getValue(Action.NAME).equals("STM32CubeMX")) || 
                    (action.getValue(Action.NAME).equals("Start Project"))) {
                action.addPropertyChangeListener(this);
                break;
            }
        }
    }

    /**
     * Must undo createListeners pair for pair, or the sub panels keep references to each other and
     * to this panel.
     */
    protected void removeListeners() {
        m_resultTable.removePropertyChangeListener(m_filterPanel);
        m_detailPanel.removePropertyChangeListener(m_filterPanel);

        m_resultTable.removePropertyChangeListener(m_detailPanel);

        m_filterPanel.removePropertyChangeListener(m_resultTable);
        m_detailPanel.removePropertyChangeListener(m_resultTable);
        removePropertyChangeListener(m_resultTable);

        m_resultTable.removePropertyChangeListener(this);
        m_filterPanel.removePropertyChangeListener(this);
        m_detailPanel.removePropertyChangeListener(this);
        m_detailPanel.getButtonsPanel().removePropertyChangeListener(this);
        for (FinderAction action : m_detailPanel.getActions()) {
            if ((action.getValue(Action.NAME).equals("STM32CubeMX")) || 
                    (action.getValue(Action.NAME).equals("Start Project"))) {
                action.removePropertyChangeListener(this);
                break;
            }
        }
    }

    /**
     * Removes the listeners, saves the preferences and cleans up the sub panels.
     */
    public void cleanUp() {
        // Listeners are removed first, so events raised while the sub panels clean up no longer
        // reach this panel or each other.
        removeListeners();
        // savePreferences reads the split pane and the sub panels, so it runs before they are
        // cleaned up.
        savePreferences();

        m_filterPanel.cleanUp();
        m_detailPanel.cleanUp();
        m_resultTable.cleanUp();

        // Remove all listeners 
        for (PropertyChangeListener listener : getPropertyChangeListeners())
            removePropertyChangeListener(listener);
    }

    /**
     * Only its emptiness is used here, to reject clicks and confirmations when nothing matches.
     */
    protected abstract List getListItemsMatch();

    /**
     * True when at least one required peripheral is listed or the filter panel reports other
     * active filters.
     */
    public boolean isFiltered() {
        return !getListOfRequiredPeripherals().isEmpty() || m_filterPanel.isFiltered();
    }

    public List<PeriphInfo> getListOfRequiredPeripherals() {
        return m_filterPanel.getListOfRequiredPeripherals();
    }

    /**
     * Converts view row to model row because sorting reorders the view; if model row 5 is
     * displayed first, a selection index of 0 returns 5.
     */
    public int getSelectedIndex() {
        if( m_currentSelectionIndex != -1) {
            int index=m_resultTable.convertRowIndexToModel(m_currentSelectionIndex);
            log.debug("selected item index=" + index );
            return index;
        } else
            return -1; 
    }

    /**
     * Chooses the name column by priority: Reference or Commercial Part No, then Part No, then Id,
     * then Name. Returns null when nothing is selected or none exist; with columns Name, Part No
     * and Id, Part No is used.
     */
    public String getSelectedName() {
        if (m_currentSelectionIndex==-1)
            return null;
        
        DynamicCellTableModel tableModel = m_resultTable.getTableModel();
        int refNameIdx=-1;
        int rpnIdx=-1;
        int nameIdx=-1;
        int idIdx=-1;
        // If both Reference and Commercial Part No exist, the later model column wins, because
        // each match overwrites refNameIdx.
        for (int i=0; i < tableModel.getColumnCount(); i++) {
            switch (tableModel.getColumnName(i)) 
            {
                case "Reference":
                case "Commercial Part No":
                    refNameIdx = i;
                    break;
                case "Part No":
                    rpnIdx = i;
                    break;
                case "Name":
                    nameIdx = i;
                    break;
                case "Id":
                    idIdx = i;
                    break;
                default:
                    break;
            }
        } 

        if (refNameIdx != -1)
            nameIdx=refNameIdx;
        else if (rpnIdx != -1)
            nameIdx=rpnIdx;
        else if (idIdx != -1)
            nameIdx=idIdx;
        
        if (nameIdx==-1)
            return null;
            
        // The cell is read from the model row of the current selection and cast to String.
        String name = (String)tableModel.getValueAt(m_resultTable.convertRowIndexToModel(m_currentSelectionIndex), nameIdx);
        
        log.debug("selected item name=" + name );
        return name;
    }


    /**
     * Shows an error and returns false when nothing matches or no row is selected; otherwise it
     * refreshes the selection, cleans up in a non-zero mode and runs the start actions.
     */
    public boolean OkAction() {
        if( getListItemsMatch().isEmpty() ||  m_resultTable.getSelectedRow() == -1) {

            GuiUtils.showOptionDialog( m_mainFrame, "Select an item from the list", "Error",
                    JOptionPane.DEFAULT_OPTION , JOptionPane.ERROR_MESSAGE , m_dlgIcon);
            return false;
        } else {
            updateCurrentSelection();    
            // cleanUp runs before the start actions, so this panel is no longer registered on them
            // when they are performed.
            if( McuFinderGlobals.getMode() != 0 ) {
                cleanUp();
            }

            // automatically run the 'Start Project' button
            for (FinderAction action : m_detailPanel.getActions()) {
                if ((action.getValue(Action.NAME).equals("STM32CubeMX")) || 
                        (action.getValue(Action.NAME).equals("Start Project"))) {
                            action.actionPerformed(null);
                }
            }
        }

        return true;
    }

    /**
     * Method that receives all the event sent by the different UI component
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Selection events are taken only from the result table and the six start or run action
        // types; other sources reach only the extended-filter check below.
        if( evt.getSource() instanceof ResultTable ||
                evt.getSource() instanceof McuMxStartProjectAction ||
                evt.getSource() instanceof McuMxRunAction ||
                evt.getSource() instanceof BoardMxStartProjectAction ||
                evt.getSource() instanceof BoardMxRunAction ||
                evt.getSource() instanceof ExampleMxStartProjectAction ||
                evt.getSource() instanceof ExampleMxRunAction ) {
            // Sent on a table double click or by a start action, and handled the same way as
            // confirming.
            if (evt.getPropertyName().equals( "ResultItemSelected" )) {
                if (log.isDebugEnabled())
                    log.debug("event from ResultTable (double click) or StartProject button: "+
                             evt.getPropertyName() + " value=" + evt.getNewValue() + " h=" + evt.hashCode());

                OkAction();
            } else if (evt.getPropertyName().equals( "ResultSelectionChanged" )) {
                if (log.isDebugEnabled())
                    log.debug("An item has been selected from ResultTable (selection click): " 
                                + evt.getPropertyName() + " value="+ evt.getNewValue() + " h=" + evt.hashCode());
                // Resets rather than updates when the list is empty or no row is selected, so
                // m_currentSelectionIndex never points at a row that is gone.
                if( getListItemsMatch().isEmpty() || m_resultTable.getSelectedRow() == -1) {
                    resetCurrentSelection();
                } else {
                    updateCurrentSelection();  
                }
            }
        }

        // The old value carries the ExtendedFilter and the new value a Boolean; the filter's
        // middle panel tab is then shown or hidden.
        if ((evt.getSource() instanceof ExtendedFilter) && 
                evt.getPropertyName().equals("ExtendedFilterChangeStatus")) {
            if (log.isDebugEnabled())
                log.debug("event from ExtendedFilter: "+
                        evt.getPropertyName() + " old=" + evt.getOldValue() + " new=" + evt.getNewValue());
            ExtendedFilter filter = (ExtendedFilter)evt.getOldValue();
            ExtendedMiddlePanel panel = McuExtendedFiltersManager.getMiddlePanelFromFilter(filter);
            boolean status = (boolean)evt.getNewValue();
            setMiddlePanelVisible(panel,status);
        } 

    }

    /**
     * Reads the visible column names stored under the global preferences key.
     */
    public HashSet<String> getVisibleColsPreferences() {
        String key = McuFinderGlobals.getPreferencesKey();
        HashSet<String> result = m_resultTable.getVisibleColsSetFromPrefs(key);
        return result;
    }    

    /**
     * The full key is the global key + "." + this panel's lowercased name + this suffix, so each
     * panel must have a name set.
     */
    protected static final String KEY_SPLIT_LOCATION = ".splitloc";

    /**
     * The divider is stored as a fraction of the space it can move in; at 300 px with height 510
     * and divider size 10, 300/500 = 0.6, saved as "0.6".
     */
    public void savePreferences() {
        ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
        String key = McuFinderGlobals.getPreferencesKey();

        // Store the splitter pane location
        double dividerLocation = (double)m_detailAndResultSplitPane.getDividerLocation() /
            (double)(m_detailAndResultSplitPane.getHeight() - m_detailAndResultSplitPane.getDividerSize());
        // Rounds to two decimals, for example 0.6666 becomes 0.67.
        String preferences = ""+Math.round(dividerLocation*100.0)/100.0;
        prefs.writeString( key + "." + getName().toLowerCase() + KEY_SPLIT_LOCATION, preferences);

        // Store the visible column for the result table
        getResultTable().savePreferences(key, prefs);

        // Store the displayed extended filters
        getFilterPanel().savePreferences(key, prefs);
    }

    /**
     * Without a saved value the 0.6 set by createDetailGUI stays; a saved value outside 0..1 is
     * replaced by 0.5.
     */
    public void restorePreferences() {
        ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
        String key = McuFinderGlobals.getPreferencesKey();

        // Retrieve and set the divider location
        String preferences = prefs.readString( key + "." + getName().toLowerCase() + KEY_SPLIT_LOCATION, null);
        if( null != preferences ) {
            double splitLocation = Double.parseDouble(preferences);
            if (splitLocation < 0 || splitLocation>1) {
                log.info("adjusting invalid saved split location: "+splitLocation);
                splitLocation = 0.5;
            }
            setSplitLocation(splitLocation);
        }
        
        // Restore the visible column
        getResultTable().restorePreferences( key, prefs );

        // Restore the preferred extended filters
        getFilterPanel().restorePreferences( key, prefs );
    }
    
    /**
     * Reads the mode from the updater plugin as an Integer and also stores it in
     * m_autoRefreshType.
     */
    protected int getRefreshTypePreferences() {
        PluginView updaterPlugin=PluginManage.getPlugin("Updater");
        m_autoRefreshType = (Integer)updaterPlugin.getSpecificTask(16, null);   
        return m_autoRefreshType;
    }

    /**
     * Returns unless the proxy is valid; also returns when both database managers already report a
     * non-zero refresh status, so it continues only if at least one is 0.
     */
    protected void performAutoRefresh() {
        if (WebUtils.getProxyStatus()!=WebUtils.PROXY_VALID)
            return;
        if ((DbMcus.getDbManager().getAutoRefreshStatus() != 0)
         && (DbBoards.getDbManager().getAutoRefreshStatus() != 0))
            return;

        PluginView updaterPlugin=PluginManage.getPlugin("Updater");
        // The plugin decides whether a refresh is due; without that, neither mode downloads
        // anything.
        boolean isDataRefreshRequired = (boolean)updaterPlugin.getSpecificTask(19, null);
        // Each download must return 1 before the next starts; on full success both managers get
        // status 1 (mode 1) or 3 (mode 2), and the current Date is passed back to the plugin.
        switch (m_autoRefreshType) {
            case 0:
                // no action
                break;
            case 1:
                if (isDataRefreshRequired)
                    if (WebUtils.downloadDbFiles(getParent())==1) {
                        if (WebUtils.downloadImage("https://media.example/promo/promo_image.jpg", getParent())==1) {
                            log.info("Refresh data is succesful");
                            DbMcus.getDbManager().setAutoRefreshStatus(1);
                            DbBoards.getDbManager().setAutoRefreshStatus(1);
                            updaterPlugin.getSpecificTask(20, new Date());
                        } else
                            log.error("Unable to refresh data");
                    }
                    else
                        log.error("Unable to refresh data");
                break;
            case 2:
                if (isDataRefreshRequired)
                    if (WebUtils.downloadDbFiles(getParent())==1) {
                        if (WebUtils.downloadImage("https://media.example/promo/promo_image.jpg", getParent())==1) {
                            if (WebUtils.downloadDocs(getParent())==1) {
                                log.info("Refresh data & docs is succesful");
                                DbMcus.getDbManager().setAutoRefreshStatus(3);
                                DbBoards.getDbManager().setAutoRefreshStatus(3);
                                updaterPlugin.getSpecificTask(20, new Date());
                            } else
                                log.error("Unable to refresh data & docs");
                        } else
                            log.error("Unable to refresh data & docs");
                    }
                    else
                        log.error("Unable to refresh data & docs");
                break;
            default:
                log.debug("unknown refresh type "+m_autoRefreshType);
                break;
        }
    }
    
}
