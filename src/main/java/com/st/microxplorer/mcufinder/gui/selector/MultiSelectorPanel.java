/*
 * Builds a four-tab selector window (MCU, board, example and cross selector) and routes events
 * between the tabs. The cross selector is built up front, while the MCU, board and example panels
 * are created only when their tab is first selected, through the tab change listener or
 * setSelectedTabIndex. This panel registers itself as a PropertyChangeListener on each created
 * panel's result table, detail panel and one launch action, and on the matching database class.
 * propertyChange turns link clicks into a tab switch plus a filtered search, stores the clicked
 * name, and later selects the matching row when the database reports a part-number search. cleanUp
 * removes those listeners before releasing the panels.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.crossselector.core.CrossSelectorPresenter;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.TitlePanel;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMxRunAction;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMxStartProjectAction;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardResultTable;
import com.st.microxplorer.mcufinder.gui.exampleselector.ExampleMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.exampleselector.ExampleMxStartProjectAction;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuMxRunAction;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuMxStartProjectAction;
import com.st.microxplorer.mcufinder.gui.mcuselector.McuResultTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Top level panel that contains tabs to access the other selectors like mcu selector
 * and example selector
 */
public class MultiSelectorPanel extends JPanel implements PropertyChangeListener
{
	/**
	 * Shared by all instances; the event traces in propertyChange are built only when debug
	 * logging is enabled.
	 */
	static final Logger log = Logger.getLogger(MultiSelectorPanel.class.getName());

    /** Main MicroXplorer frame */
	private final Frame m_clMainFrame;	
   
    /** Container for the 'overall' multi selector. */
	private final Window m_clContainer;
	
    /** Tab panel Control. */
    private JTabbedPane m_clTabPanel;
    
    /** Panel containing all the MCU info*/
    private McuMultiScanPanel m_clMcuMultiScan;

    /** Panel containing all the Board info */
    private BoardMultiScanPanel m_clBoardMultiScan;
    
    /** Panel containing all the cross selector info */
    private CrossSelectorPresenter m_clCrossSelector;

    /** Panel containing all the examples info */
    private ExampleMultiScanPanel m_clExampleMultiScan;

    /** Keep index of the mcu selector tab. */
    public static final int TabIndex_McuSelectorCte = 0;
    /** Keep index of the board selector tab. */
    public static final int TabIndex_BoardSelectorCte = 1;
    /** Keep index of the example selector tab. */
    public static final int TabIndex_ExampleSelectorCte = 2;
    /** Keep index of the cross selector tab. */
    public static final int TabIndex_CrossSelectorCte = 3;
        
    /** Keep name of the mcu selector tab. */
    public static final String TabName_McuSelectorCte = "MCU/MPU Selector";
    /** Keep name of the board selector tab. */
    public static final String TabName_BoardSelectorCte = "Board Selector";
    /** Keep name of the cross selector tab. */
    public static final String TabName_CrossSelectorCte = "Cross Selector";
    /** Keep name of the example selector tab. */
    public static final String TabName_ExampleSelectorCte = "Example Selector";
    
	/**
	 * Last MCU name from a link click or setMcuLinkName; the DbMcus setPNSearchFilter handler
	 * compares each match's ref name and RPN against it to choose the row to select.
	 */
	private String mcuLinkName = "";

	/**
	 * Last board name from a board link click or setBoardLinkName; the DbBoards setPNSearchFilter
	 * handler selects the first match whose CPN equals it.
	 */
	private String boardLinkName = "";

    /**
     * defineWindowsFields must run first because createListeners attaches the tab change listener
     * to the tab pane it creates.
     */
    public MultiSelectorPanel(Frame mainFrame, Window container) {
        super();
        m_clMainFrame = mainFrame;
        m_clContainer = container;

        defineWindowsFields();
        createListeners();
    }

    /**
     * Listeners are removed before the sub-panels are cleaned up, so events fired during cleanup
     * do not reach this panel. Null checks are needed because tabs never opened have no panel. The
     * wait cursor stays on for the whole sequence, including the garbage-collection request.
     */
    public void cleanUp() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        removeListeners();

        if (m_clMcuMultiScan != null) {
            m_clMcuMultiScan.cleanUp();
        }
        if (m_clBoardMultiScan != null) {
            m_clBoardMultiScan.cleanUp();
        }
        if (m_clExampleMultiScan != null) {
            m_clExampleMultiScan.cleanUp();
        }
        if (m_clCrossSelector != null) {
            m_clCrossSelector.cleanUp();
        }
        // unload database
        boolean dbBoardsUnload=false;
        // Only the examples database is unloaded here; the MCU and board databases are left
        // loaded.
        DbExamples.unLoad();

        log.debug("Start garbage collector");
        // request 'garbage collection' to free allocated memory
        System.gc();
        log.debug("End garbage collector");
        
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public McuMultiScanPanel getMcuMultiScanPanel() {
        return m_clMcuMultiScan;
    }

    public BoardMultiScanPanel getBoardMultiScanPanel() {
        return m_clBoardMultiScan;
    }

    public ExampleMultiScanPanel getExampleMultiScanPanel() {
        return m_clExampleMultiScan;
    }

    /**
     * The border has no top inset and a scaled 10 on the other three sides. The MCU, board and
     * example fields are still null at this point, so those three tabs are added without a
     * component; each is filled in later with setComponentAt at its fixed index. The order of
     * addTab calls must match the TabIndex constants.
     */
    private void defineWindowsFields() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(0, STGuiConst.resizeInt(10.0), STGuiConst
                .resizeInt(10.0), STGuiConst.resizeInt(10.0)));

        JPanel panelBorder = new JPanel(new BorderLayout());

        m_clTabPanel = new JTabbedPane();
        panelBorder.add(m_clTabPanel, BorderLayout.CENTER);

        // MCU Selector Panel.
        m_clTabPanel.addTab(TabName_McuSelectorCte, m_clMcuMultiScan);
        
        // Board Selector Panel.
        m_clTabPanel.addTab(TabName_BoardSelectorCte, m_clBoardMultiScan);

        // Example Selector Panel.
        m_clTabPanel.addTab(TabName_ExampleSelectorCte, m_clExampleMultiScan);

        // Cross Selector Panel.
        final JPanel panelCrossSelector =  new JPanel(new BorderLayout());

        // Unlike the other selectors, the cross selector presenter is obtained at once and given
        // the empty panel to fill. Its heavier setup is deferred to ensureInitIsDone when its tab
        // is selected.
        m_clCrossSelector = CrossSelectorPresenter.getInstance(panelCrossSelector, this, m_clMainFrame);

        m_clTabPanel.addTab(TabName_CrossSelectorCte, panelCrossSelector);
            
        add(panelBorder, BorderLayout.CENTER);
        
        // Mode 0 adds a TitlePanel above the tabs; any other mode shows the tabs alone.
        if (McuFinderGlobals.getMode() == 0) {
            TitlePanel titlePanel = new TitlePanel();
            add(titlePanel, BorderLayout.NORTH);
        }

        // At construction all three scan panels are still null, so this call has no effect. Each
        // panel restores its own preferences when it is created.
        restorePreferences();
    }

    /**
     * Does nothing if the panel already exists, so repeated tab selections build it only once. The
     * listeners are attached after the field is set because createMcuSelectorListeners returns
     * early while the field is null.
     */
    private void createMcuSelectorPanel() {
        if (m_clMcuMultiScan==null) {
            m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            m_clMcuMultiScan = new McuMultiScanPanel(m_clMainFrame);
            m_clTabPanel.setComponentAt(TabIndex_McuSelectorCte, m_clMcuMultiScan);
            m_clMcuMultiScan.restorePreferences();
            createMcuSelectorListeners();
            DbBoards.getDbManager(); // dummy call to force DbBoards to load if not already done.
            m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Same lazy pattern as the MCU panel: build it, replace the empty tab at index 1, restore its
     * preferences, then hook its listeners. The wait cursor is set on the container window for the
     * duration.
     */
    private void createBoardSelectorPanel() {
        if (m_clBoardMultiScan==null) {
            m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            m_clBoardMultiScan = new BoardMultiScanPanel(m_clMainFrame);
            m_clTabPanel.setComponentAt(TabIndex_BoardSelectorCte, m_clBoardMultiScan);
            m_clBoardMultiScan.restorePreferences();
            createBoardSelectorListeners();
            m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Lazily builds the example panel for tab index 2. It is also reached from propertyChange
     * before the example panel is used for keyword, board or MCU searches.
     */
    private void createExampleSelectorPanel() {
        if (m_clExampleMultiScan==null) {
            m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            m_clExampleMultiScan = new ExampleMultiScanPanel(m_clMainFrame);
            m_clTabPanel.setComponentAt(TabIndex_ExampleSelectorCte, m_clExampleMultiScan);
            m_clExampleMultiScan.restorePreferences();
            createExampleSelectorListeners();
            m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Called from the constructor, when the three scan panels are still null, so the three calls
     * return at once. The real registration happens inside the create*Panel methods. What remains
     * is the tab change listener that creates a panel the first time its tab is shown.
     */
    private void createListeners() {
        createMcuSelectorListeners();
        createBoardSelectorListeners();
        createExampleSelectorListeners();
                
        // add listener to tab pane.
        m_clTabPanel.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e) {
                log.debug("selected tab index="+m_clTabPanel.getSelectedIndex());
                switch (m_clTabPanel.getSelectedIndex())
                {
                    case TabIndex_McuSelectorCte:
                        createMcuSelectorPanel();
                        break;

                    case TabIndex_BoardSelectorCte:
                        createBoardSelectorPanel();
                        break;

                    case TabIndex_ExampleSelectorCte:
                        createExampleSelectorPanel();
                        break;

                    // The cross selector already exists, so only its deferred initialisation runs,
                    // under a wait cursor on the container.
                    case TabIndex_CrossSelectorCte:
                        m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        m_clCrossSelector.ensureInitIsDone();
                        m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        break;

                    default:
                        break;
                }
            }
        });
    }
    
    
    /**
     * Registers this panel on the result table, the detail panel, DbMcus, and only the first
     * detail action named "STM32CubeMX" or "Start Project" (the loop stops at the first match).
     * These registrations are the sources that propertyChange tests with instanceof.
     */
    private void createMcuSelectorListeners() {
    	if (m_clMcuMultiScan == null)
    		return;

        m_clMcuMultiScan.getResultTable().addPropertyChangeListener(this);
        m_clMcuMultiScan.getDetailPanel().addPropertyChangeListener(this);
        DbMcus.addPropertyChangeListener(this);
        for (FinderAction action : m_clMcuMultiScan.getDetailPanel().getActions()) {
            if (action.getValue(Action.NAME).equals("STM32CubeMX") || action.getValue(Action.NAME).equals("Start Project")) {
                action.addPropertyChangeListener(this);
                break;
            }
        }    	
    }
    
    /**
     * Board counterpart of createMcuSelectorListeners; DbBoards events feed the board
     * setPNSearchFilter row-selection handler.
     */
    private void createBoardSelectorListeners() {
    	if (m_clBoardMultiScan == null)
    		return;

        m_clBoardMultiScan.getResultTable().addPropertyChangeListener(this);    
        m_clBoardMultiScan.getDetailPanel().addPropertyChangeListener(this);
        DbBoards.addPropertyChangeListener(this);
       
        for (FinderAction action : m_clBoardMultiScan.getDetailPanel().getActions()) {
            if (action.getValue(Action.NAME).equals("STM32CubeMX") || action.getValue(Action.NAME).equals("Start Project")) {
                action.addPropertyChangeListener(this);
                break;
            }
        }    	    	
    }
    
    /**
     * Example counterpart. It registers on DbExamples, which propertyChange does not handle
     * specifically.
     */
    private void createExampleSelectorListeners() {
    	if (m_clExampleMultiScan == null)
    		return;

        m_clExampleMultiScan.getResultTable().addPropertyChangeListener(this);
        m_clExampleMultiScan.getDetailPanel().addPropertyChangeListener(this);    
        DbExamples.addPropertyChangeListener(this);

        for (FinderAction action : m_clExampleMultiScan.getDetailPanel().getActions()) {
            if (action.getValue(Action.NAME).equals("STM32CubeMX") || action.getValue(Action.NAME).equals("Start Project")) {
                action.addPropertyChangeListener(this);
                break;
            }
        }    	    	
    }    
    
    /**
     * Every change listener on the tab pane is removed, not only the one added in createListeners.
     * The array is fetched before the loop, so removing entries while iterating is not a problem.
     */
    private void removeListeners() {
    	removeMcuSelectorListeners();
    	removeBoardSelectorListeners();
    	removeExampleSelectorListeners();

    	// remove change listener
        for (ChangeListener cl : m_clTabPanel.getChangeListeners())
        {
        	m_clTabPanel.removeChangeListener(cl);
        }
    }
    
    /**
     * Mirrors createMcuSelectorListeners and does nothing if the MCU tab was never opened. The
     * same first-match rule picks the action to detach from.
     */
    private void removeMcuSelectorListeners() {
    	if (m_clMcuMultiScan == null)
    		return;

        m_clMcuMultiScan.getResultTable().removePropertyChangeListener(this);
        m_clMcuMultiScan.getDetailPanel().removePropertyChangeListener(this);
        DbMcus.getDbManager().removePropertyChangeListener(this);
        for (FinderAction action : m_clMcuMultiScan.getDetailPanel().getActions()) {
            if (action.getValue(Action.NAME).equals("STM32CubeMX") || action.getValue(Action.NAME).equals("Start Project")) {
                action.removePropertyChangeListener(this);
                break;
            }
        }    	
    }
    
    /**
     * Detaches from the board panel's table, detail panel, board database manager and first
     * matching launch action; does nothing if the board tab was never created.
     */
    private void removeBoardSelectorListeners() {
    	if (m_clBoardMultiScan == null)
    		return;

        m_clBoardMultiScan.getResultTable().removePropertyChangeListener(this);
        m_clBoardMultiScan.getDetailPanel().removePropertyChangeListener(this);
        DbBoards.getDbManager().removePropertyChangeListener(this);
       
        for (FinderAction action : m_clBoardMultiScan.getDetailPanel().getActions()) {
            if (action.getValue(Action.NAME).equals("STM32CubeMX") || action.getValue(Action.NAME).equals("Start Project")) {
                action.removePropertyChangeListener(this);
                break;
            }
        }    	    	
    }
    
    /**
     * Detaches from the example panel's sources; does nothing if the example tab was never
     * created.
     */
    private void removeExampleSelectorListeners() {
    	if (m_clExampleMultiScan == null)
    		return;

        m_clExampleMultiScan.getResultTable().removePropertyChangeListener(this);
        m_clExampleMultiScan.getDetailPanel().removePropertyChangeListener(this);    
        DbExamples.getDbManager().removePropertyChangeListener(this);

        for (FinderAction action : m_clExampleMultiScan.getDetailPanel().getActions()) {
            if (action.getValue(Action.NAME).equals("STM32CubeMX") || action.getValue(Action.NAME).equals("Start Project")) {
                action.removePropertyChangeListener(this);
                break;
            }
        }    	    	
    }    
    
    /**
     * 
     * @return current tab index selected
     */
    public int getSelectedTabIndex()
    {
    	// Returns -1 if the pane has no selection; otherwise one of the TabIndex constants.
    	return this.m_clTabPanel.getSelectedIndex();
    }
    
    /**
     * Select tab index, this also creates the tab panel if it
     * does not exist yet
     * 
     * @param index : tab index to be selected
     */
    public void setSelectedTabIndex(int index)
    {
        // The panel is created before the selection changes. When the change listener then fires,
        // the matching create call finds the field set and returns. An index outside 0 to 3 skips
        // creation and goes straight to setSelectedIndex.
        log.debug("selected tab index="+index);
    	// force creation of the tab if necessary
        switch (index)
        {
	        case TabIndex_McuSelectorCte:
	            createMcuSelectorPanel();
	            break;
	
	        case TabIndex_BoardSelectorCte:
	            createBoardSelectorPanel();
	            break;
	
	        case TabIndex_ExampleSelectorCte:
	            createExampleSelectorPanel();
	            break;
	
	        case TabIndex_CrossSelectorCte:
	            m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            m_clCrossSelector.ensureInitIsDone();
	            m_clContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	            break;
	
	        default:
	            break;
        }
    	
    	// set selected tab
    	m_clTabPanel.setSelectedIndex(index);
    }

    /**
     * Save preferences for each multiScanLayouts contained in the tab panel.
     */
    public void savePreferences() {
        // Panels whose tab was never opened have nothing to save and are skipped.
        if (m_clMcuMultiScan != null) {
            m_clMcuMultiScan.savePreferences();
        }
        if (m_clBoardMultiScan != null) {
            m_clBoardMultiScan.savePreferences();
        }
        if (m_clExampleMultiScan != null) {
            m_clExampleMultiScan.savePreferences();
        }
    }

    public void restorePreferences() {
        // Only panels that already exist are restored.
        if (m_clMcuMultiScan != null) {
            m_clMcuMultiScan.restorePreferences();
        }
        if (m_clBoardMultiScan != null) {
            m_clBoardMultiScan.restorePreferences();
        }
        if (m_clExampleMultiScan != null) {
            m_clExampleMultiScan.restorePreferences();
        }
    }
    
    /**
     * Return selected IOC project name.
     * 
     * @return project name or empty string.
     */
    public String getSelectedIocExample() {
        // Returns an empty string when the example tab has never been opened.
        return (m_clExampleMultiScan != null) ? m_clExampleMultiScan.getSelectedIocExample() : "";
    }
    
    /*
     * Update McuLinkName saved value
     */
    public void setMcuLinkName(String mcuName) {
        // Setting this before a search is started gives the DbMcus setPNSearchFilter handler the
        // name to match.
        log.debug("mcuName="+mcuName);
        this.mcuLinkName = mcuName ;
    }

    /*
     * Update BoardLinkName saved value
     */
    public void setBoardLinkName(String boardName) {
        // Used by the DbBoards setPNSearchFilter handler, which compares it with each board's CPN.
        log.debug("boardName="+boardName);
        this.boardLinkName = boardName;
    }
    
	/**
	 * Dispatches first on the event source type, then on the property name. The blocks are
	 * separate if statements, so every block whose test passes runs. Within the second group, only
	 * ResultItemSelected on a MultiSelectorDialog container returns early.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) 
	{
		if ((evt.getSource() instanceof McuMxRunAction) || 
			(evt.getSource() instanceof BoardMxRunAction)) 
		{
            
            if (log.isDebugEnabled())
                log.debug("event " + evt.getPropertyName()+" old="+evt.getOldValue()+", new="+evt.getNewValue());
			
			// For run actions, the state name arrives as the event's old value. "RunMX" switches
			// the root pane to a wait cursor, and "MXStarted" restores the default cursor.
			if (evt.getOldValue().equals("RunMX")) {
                Component root = SwingUtilities.getRootPane(this);
                if (root != null) {
                    root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
			}
			
			if (evt.getOldValue().equals("MXStarted")) {
				Component root = SwingUtilities.getRootPane(this);
                if (root != null) {
                    root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
			}
		}
		
		// ResultTable and DetailPanel are this package's types, so a table or panel from any of
		// the three selectors matches here.
		if ((evt.getSource() instanceof ResultTable) || 
			(evt.getSource() instanceof DetailPanel) ||
			(evt.getSource() instanceof CrossSelectorPresenter) ||
			(evt.getSource() instanceof McuMxStartProjectAction) ||
			(evt.getSource() instanceof BoardMxStartProjectAction) ||
			(evt.getSource() instanceof ExampleMxStartProjectAction))
		{
	        // Selecting a result hides the dialog and skips the rest of the handling. In other
	        // containers, nothing happens for this property.
	        if (evt.getPropertyName().equals("ResultItemSelected")) 
	        {
                if (log.isDebugEnabled())
                    log.debug("event " + evt.getPropertyName()+" old="+evt.getOldValue()+", new="+evt.getNewValue());
	        	
	            if (this.m_clContainer instanceof MultiSelectorDialog) {
	                ((MultiSelectorDialog) this.m_clContainer).setVisible(false);
	                return;
	            }
	        }
	        
	        // The link value is converted to an RPN, and the MCU filter family is switched if the
	        // RPN does not start with it. For example, with the filter at "STM32" and an RPN
	        // starting "STM8", it becomes "STM8"; with the filter at "STM8" and any RPN outside
	        // it, it becomes "STM32". An STM8 RPN is then cut to its first 10 characters before
	        // the search.
	        if (evt.getPropertyName().equals("McuLinkClicked"))
	        {
                if (log.isDebugEnabled())
                    log.debug("event " + evt.getPropertyName()+" old="+evt.getOldValue()+", new="+evt.getNewValue());
	        	
	        	this.mcuLinkName = (String) evt.getNewValue();
	        	String rpn = DbUtils.convertRefNameToRPN(this.mcuLinkName);
	        	String currentSelectedFamily = DbMcus.getFilteredBigFamily();
	        	if (!rpn.startsWith(currentSelectedFamily))
	        	{
	        		if (currentSelectedFamily.equals("STM32"))
	        		{
	        			DbMcus.setFilteredBigFamily("STM8");
	        		}
	        		else
	        		{
	        			DbMcus.setFilteredBigFamily("STM32");
	        		}
	        	}
	        	// if STM8 then stick to the rpn path
	        	if (rpn.startsWith("STM8"))
	        		rpn = rpn.substring(0,10);
	        	// The tab must be selected first because that creates m_clMcuMultiScan, which is
	        	// dereferenced in the next two lines. Filters are reset before the part-number
	        	// search so earlier filters do not hide the target.
	        	setSelectedTabIndex(MultiSelectorPanel.TabIndex_McuSelectorCte);
	        	this.m_clMcuMultiScan.getFilterPanel().resetFilters();
	        	this.m_clMcuMultiScan.setPartNumberSearch(rpn);
	        }	 
	        
	        // The board is looked up by CPN first, then by RPN. If only the RPN lookup succeeds,
	        // the search uses that board's CPN. If neither lookup succeeds, the raw link text is
	        // searched as given.
	        if (evt.getPropertyName().equals("BoardLinkClicked"))
	        {
                if (log.isDebugEnabled())
                    log.debug("event " + evt.getPropertyName()+" old="+evt.getOldValue()+", new="+evt.getNewValue());
	        	
	        	setSelectedTabIndex(MultiSelectorPanel.TabIndex_BoardSelectorCte);
	        	this.m_clBoardMultiScan.getFilterPanel().resetFilters();
	        	
	        	this.boardLinkName = (String) evt.getNewValue();
	        	String name = this.boardLinkName;
	        	BoardInfo board = DbBoards.getBoardInfoFromCPN(name);
	        	// if not found by CPN then we try RPN
	        	if(board==null)
	        	{
	        		board = DbBoards.getBoardInfoFromRPN(name);
	        		if(board!=null)
	        			name  = board.getCPN();
	        	}
	        	this.m_clBoardMultiScan.setPartNumberSearch(name);
	        }	        
	        
	        // Selecting the example tab creates its panel if needed. The search then runs on the
	        // keyword alone, with all other example filters cleared.
	        if (evt.getPropertyName().equals("KeywordLinkClicked"))
	        {
                if (log.isDebugEnabled())
                    log.debug("event " + evt.getPropertyName()+" old="+evt.getOldValue()+", new="+evt.getNewValue());

	        	setSelectedTabIndex(MultiSelectorPanel.TabIndex_ExampleSelectorCte);
	        	this.m_clExampleMultiScan.getFilterPanel().resetFilters();
	        	String keyword = (String) evt.getNewValue();
	        	this.m_clExampleMultiScan.setKeywordSearch(keyword);
	        }
            
	        // Stores the link value as boardLinkName and searches the examples for that board part
	        // number after clearing filters.
	        if (evt.getPropertyName().equals("BoardExampleLinkClicked"))
	        {
                if (log.isDebugEnabled())
                    log.debug("event " + evt.getPropertyName()+" old="+evt.getOldValue()+", new="+evt.getNewValue());

	        	setSelectedTabIndex(MultiSelectorPanel.TabIndex_ExampleSelectorCte);
	        	this.m_clExampleMultiScan.getFilterPanel().resetFilters();
	        	this.boardLinkName = (String) evt.getNewValue();
	        	String cpn = this.boardLinkName;
	        	this.m_clExampleMultiScan.setBoardPartNumberSearch(cpn);
	        }
            
	        // Stores the link value as mcuLinkName and searches the examples for that MCU part
	        // number after clearing filters.
	        if (evt.getPropertyName().equals("McuExampleLinkClicked"))
	        {
                if (log.isDebugEnabled())
                    log.debug("event " + evt.getPropertyName()+" old="+evt.getOldValue()+", new="+evt.getNewValue());
	        	
	        	setSelectedTabIndex(MultiSelectorPanel.TabIndex_ExampleSelectorCte);
	        	this.m_clExampleMultiScan.getFilterPanel().resetFilters();
	        	this.mcuLinkName = (String) evt.getNewValue();
	        	String rpn  = this.mcuLinkName;
	        	this.m_clExampleMultiScan.setMcuPartNumberSearch(rpn);
	        }	        
		}
		
		//now search for a new mcu es need to select it 
		if (evt.getSource() instanceof DbMcus)
		{
			// index tracks the position in the match list, starting at -1 so the first element is
			// 0. Only the first MCU whose ref name or RPN equals mcuLinkName is selected. The
			// position is converted from model to view order because the table may be sorted; for
			// example, model index 4 may be view row 1. If nothing matches, the selection is left
			// unchanged.
			if (evt.getPropertyName().equals("setPNSearchFilter"))
			{
				List<McuInfo> mcusList = this.m_clMcuMultiScan.getListMcusMatch();
				
				int index=-1;
				for(McuInfo mcu : mcusList)
				{
					index++;
					if ((mcu.getRefName().equals(this.mcuLinkName))||(mcu.getRPN().equals(this.mcuLinkName)))
					{
						final McuResultTable mcuTable = this.m_clMcuMultiScan.getResultTable();
						mcuTable.selectListIndex(mcuTable.convertRowIndexToView(index));
						break;
					}
				}
			}
		}
		
		// Same approach for boards, but only the CPN is compared with boardLinkName.
		if (evt.getSource() instanceof DbBoards)
		{
			if (evt.getPropertyName().equals("setPNSearchFilter"))
			{
				List<BoardInfo> boardsList = this.m_clBoardMultiScan.getListBoardsMatch();
				
				int index=-1;
				for(BoardInfo board : boardsList)
				{
					index++;
					if ((board.getCPN().equals(this.boardLinkName)))
					{
						final BoardResultTable boardTable = this.m_clBoardMultiScan.getResultTable();
						boardTable.selectListIndex(boardTable.convertRowIndexToView(index));
						break;
					}
				}
			}
		}		
		
	}

    /**
     * Selection changes made through the returned pane still go through the change listener, so
     * panels are still created lazily.
     */
    public JTabbedPane getTabbedPane() {
        return m_clTabPanel;
    }
}
