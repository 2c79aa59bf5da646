/*
 * Builds the MCU filter panel and keeps it tied to the shared DbMcus manager. createGUI does the
 * work: it makes check lists for core, series, line and package, six range sliders, a part-number
 * search box, one pane per extended filter and a peripheral table, puts them into collapsible task
 * panes, and wires buttons for reset, family switch, save, load and favorites. Every control in
 * m_filterControlsList, plus each extended filter and middle panel, is registered as a
 * property-change listener on the database. That is how filtering changes reach the controls.
 * Filter edits from buttons, text commands and check lists are wrapped in startFiltering and
 * stopFiltering calls that share one key. The panel also answers context-documentation queries for
 * its tooltips.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.ctxdoc.CtxDoc;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.ExtendedFilter;
import com.st.microxplorer.mcufinder.db.ExtendedMiddlePanel;
import com.st.microxplorer.mcufinder.db.McuExtendedFiltersManager;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.FilterCheckList;
import com.st.microxplorer.mcufinder.gui.selector.FilterPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * The filter panel class
 * 
 *
 */
public class McuFilterPanel extends FilterPanel implements PropertyChangeListener, ICtxDocContext {
	
  /**
   * Static, so one logger serves all instances; it records button actions and tooltip title
   * lookups.
   */
  final static Logger log = Logger.getLogger(McuFilterPanel.class.getName());
  
  /**
   * Created in createSearchPNPanel and null until createGUI has run, so isFiltered and the search
   * command need the GUI to be built first.
   */
  private McuSearchPNPanel m_searchPNPanel;
  
  /**
   * Quick-filter lists built in createControls. Each one pulls its items from the database through
   * its overridden item methods. getCheckListName and setFilterCheckList compare these four by
   * identity.
   */
  private McuFilterCheckList m_coreCheckList;
  private McuFilterCheckList m_seriesCheckList;
  private McuFilterCheckList m_lineCheckList;
  private McuFilterCheckList m_packageCheckList;
  /**
   * Price uses the double-valued slider; the other five are integer sliders. All start at the
   * database minimum, and updateSliders replaces their bounds.
   */
  private McuDoubleFilterSlider m_priceSlider;
  private McuFilterSlider m_ioSlider;
  private McuFilterSlider m_e2promSlider;
  private McuFilterSlider m_flashSlider;
  private McuFilterSlider m_ramSlider;
  private McuFilterSlider m_freqSlider;
    
  /**
   * Caption labels, each placed in the row above its slider in the Other pane.
   */
  private JLabel m_priceLabel;
  private JLabel m_ioLabel;
  private JLabel m_e2promLabel;
  private JLabel m_flashLabel;
  private JLabel m_ramLabel;
  private JLabel m_freqLabel;

  /**
   * Panes for the four quick lists, the Other sliders and the peripheral table; extended filters
   * get their own panes, which are not kept in fields.
   */
  private JXTaskPane m_coreTaskPane;
  private JXTaskPane m_seriesTaskPane;
  private JXTaskPane m_lineTaskPane;
  private JXTaskPane m_packageTaskPane;
  private JXTaskPane m_otherTaskPane;
  private JXTaskPane m_periphTaskPane;


  /**
   * Goes through the static accessor on every call, so the panel holds no database reference of
   * its own.
   */
  public DbMcus getDB() { 
	  return DbMcus.getDbManager(); 
  }

  @Override
  public McuResultTable getResultTable() {
	  // Narrows the inherited field; the cast holds because the constructor hands an
	  // McuResultTable to the superclass.
	  return (McuResultTable)m_resultTable;
  }
  
  @Override
  public McuMultiScanPanel getMultiScanPanel() {
	  // Same narrowing as getResultTable, relying on the McuMultiScanPanel passed to the
	  // constructor.
	  return (McuMultiScanPanel)m_multiScanPanel;
  }
  
  public McuSearchPNPanel getSearchPNPanel() {
	  return m_searchPNPanel;
  }
  
  /**
   * constructor
   * @param mainFrame       reference frame
   * @param mcuTable        the result table
   * @param multiScanPanel  the panel with the scan to be disabled during filtering
   */
  McuFilterPanel(
		  Frame mainFrame, 
		  McuResultTable mcuTable, 
		  McuMultiScanPanel multiScanPanel) {
	  
	  // start constructing
	  super(mainFrame, mcuTable, multiScanPanel);
	  
	  setName("McuFilters");
	  
  }



  /**
   * do nothing
   */
  @Override
  protected void init() {
  }

  
  /**
   * enable/disable function
   * @param status true or false
   */
  @Override
  public void setFilterControlsEnabled(boolean status) {
	  // Base controls are toggled first, then each extended filter gets the same flag through
	  // setAvailable.
	  super.setFilterControlsEnabled(status);
	  
	  // Disable/enable extended filter controls
	  List<ExtendedFilter> extendedFiltersList = McuExtendedFiltersManager.getFilterList();
	  for(ExtendedFilter filter: extendedFiltersList) {
		  filter.setAvailable(status);
	  }
	  
  }

  
  /**
   * reset all to initial state
   */
  @Override
  public void resetFilters() {
	// Re-enables the controls first, which undoes the disabled state left by the show-favorites
	// button. It then clears the scan panel's selection and refreshes the favorites count for the
	// current big family.
	setFilterControlsEnabled(true);
	m_multiScanPanel.resetCloseSelectorButton();
    m_multiScanPanel.resetCurrentSelection();
    List<McuInfo> filteredFavorites = getDB().getFavoritesMcus(DbMcus.getFilteredBigFamily());
    updateShowFavoritesButton(filteredFavorites.size());
	
    // Start, reset and stop all get the same key, so the reset runs as one keyed filtering step
    // limited to the current big family.
    String key = "Reset";
	getDB().startFiltering(key);
  	getDB().resetFilters(key, DbMcus.getFilteredBigFamily());
  	getDB().stopFiltering(key);	
  		    
  }
  
  /**
   * create GUI
   */
  @Override
  protected void createGUI() {
	
	// Order matters: createControls must build the check lists, labels and sliders before
	// updateSliders changes their bounds and before createSubPanels places them in panes. Any
	// other order would reach null fields.
	createButtons();
	createControls();
		
	updateSliders();
		
	// create subpanels
	createSubPanels();
	
	//
    // add the listeners
    //
    m_stm32Button.addActionListener( new ActionListener() {
      // Switching big family stores the new family on DbMcus and then runs a full resetFilters, so
      // filters and the favorites count are rebuilt for that family.
      @Override
      public void actionPerformed(ActionEvent evt) { 
    	  log.info("Show STM32 products"); 
  		  DbMcus.setFilteredBigFamily("STM32");
  		  resetFilters();
      }
    } );

    // Same flow as the first family button, for the other family.
    m_stm8Button.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) { 
    	  log.info("Show STM8 products");
  		  DbMcus.setFilteredBigFamily("STM8");
  		  resetFilters();
      }
    } );
    
    
    // Collects a snapshot of every kind of filter from the database and the extended filters
    // manager and passes it to the save/load manager; no filtering happens here.
    m_saveSearchButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			log.debug("Save Search");
			
			//Part Number
			Map<String, String> textFiltersMap = new LinkedHashMap<>();
			// The part number is stored under the key Name only when there is text, so an empty
			// search leaves the map empty; LinkedHashMap keeps the entries in insertion order.
			if(!getDB().getSearchPNText().isEmpty())
				textFiltersMap.put("Name", getDB().getSearchPNText());
			
			//Range sliders
			Map<String, Integer[]> rangeFiltersMap = getDB().getRangeFiltersMap();
			
			//Sliders
			Map<String, int[]> allSlidersThumbs = getDB().getSlidersThumbValues();
			
			//Table Value filtered
			List<PeriphInfo> filteredPeriphs = getDB().getFilteredPeriphs();

			//Table values available
			List<PeriphInfo> selectablePeriphs = getDB().getSelectablePeripherals();
			
			//List values selected
			Map<String, Set<Object>> selectedValues = getDB().getSelectedValues();
			
			//Extended filters
			Map<String, Set<Object>> extendedSelectedValues = McuExtendedFiltersManager.getFiltersMap();
			
			McuSearchesSaveLoad mcuSearchesManager = McuSearchesSaveLoad.getSearchesManager();
			// Argument order must match storeSaveSearch: text, list selections, ranges, slider
			// thumbs, filtered peripherals, selectable peripherals, extended values.
			mcuSearchesManager.storeSaveSearch(m_saveSearchButton,textFiltersMap,selectedValues,rangeFiltersMap,allSlidersThumbs,filteredPeriphs,selectablePeriphs,extendedSelectedValues);
		}
	});
    
    m_loadSearchButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			log.debug("Load Searches");
			// Loading is handed off: the manager receives the button and opens its popup menu.
			McuSearchesSaveLoad mcuSearchesManager = McuSearchesSaveLoad.getSearchesManager();
			mcuSearchesManager.openPopupMenu(m_loadSearchButton);
		}
	});
    
    m_showFavoritesButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			log.debug("Show user favorites MCUs");
			// After the database selects the favorites, the filter controls are disabled until
			// resetFilters re-enables them.
			getDB().selectFavorites();
			setFilterControlsEnabled(false);
		}
	});
    
  }
	
  /**
   * create the big family buttons
   */
  @Override
  protected void createBigFamilyButtons() {

	  // STM32
	  m_stm32Button = new McuFilterToggleButton("STM32", true);
	  // Both toggle buttons go into m_filterControlsList, so createListeners registers them on the
	  // database; that cast requires McuFilterToggleButton to implement PropertyChangeListener.
	  m_stm32Button.setIcon(IconsList.STM32.getIcon(STGuiConst.resizeIntMax(35.0)));
	  m_stm32Button.setToolTipText("Show STM32 products");
	  m_filterControlsList.add(m_stm32Button);

	  // STM8
	  m_stm8Button = new McuFilterToggleButton("STM8", false);
	  m_stm8Button.setIcon(IconsList.STM8.getIcon(STGuiConst.resizeIntMax(43.0), STGuiConst.resizeIntMax(33.0)));
	  m_stm8Button.setToolTipText("Show STM8 products");
	  m_filterControlsList.add(m_stm8Button);

	  // The ButtonGroup makes the two family buttons mutually exclusive: selecting one deselects
	  // the other.
	  ButtonGroup group = new ButtonGroup();
	  group.add(m_stm32Button);
	  group.add(m_stm8Button);
  }


  
  /**
   * update the favorites.
   */
  @Override
  public void updateFavorites() {
	  // Counts only the favorites of the current big family, shows that number on the button, then
	  // fires FavoritesUpdated with null old and new values. Swing suppresses an event only when
	  // both values are non-null and equal, so this one is not suppressed.
	  List<McuInfo> filteredFavorites = getDB().getFavoritesMcus(DbMcus.getFilteredBigFamily());
	  updateShowFavoritesButton(filteredFavorites.size());
	  log.info("Update " + filteredFavorites.size() + " favorites MCUs");
	  firePropertyChange("FavoritesUpdated",null,null);
  }

  
  /**
   * create the panels
   */
  private void createSubPanels() {
	  
	  //create buttons
	  add(createButtonsPanel());
	  
	  //create part number panel
	  add(createSearchPNPanel());
		  
	  //create task panes
	  createQuickTaskPanes();
	  // Each create method appends its panes to m_filtersPaneList, so this call order sets the
	  // display order: core, series, line, package, then Other, then one pane per extended filter,
	  // then Peripheral.
	  createOtherTaskPane();
	  createExtendedFiltersTaskPanes();
	  createPeripheralTaskPane();
	  
	  
	  // Create task pane container
	  JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();
	  
	  // add taskpane
	  for(JXTaskPane pane: m_filtersPaneList) {
		  // Panes go into the container in list order; the buttons panel and the part-number panel
		  // were added straight to this panel, above the container.
		  taskPaneContainer.add(pane);
	  }

	  // Add the TaskPaneContainer to the mainFilters panel
	  add(taskPaneContainer);
  }

  /**
   * Create the extended filters' GUI
   */
  private void createExtendedFiltersTaskPanes() {

	//List of extended filters
	List<ExtendedFilter> extendedFiltersList = McuExtendedFiltersManager.getFilterList(); 
	//Create pane for each extended filters
	for(ExtendedFilter filter: extendedFiltersList) {
		// One pane per extended filter, titled with the filter's name and holding the panel the
		// filter supplies; unlike the built-in panes, these are not collapsed here.
		JXTaskPane taskPane = new JXTaskPane();
		taskPane.setTitle(filter.getName());
		m_filtersPaneList.add(taskPane);
		//Get the filters components panel
		taskPane.add(filter.getPanel());
	}
	  
  }
  
  
  /*
   * Quick filters creation
   */
  private void createQuickTaskPanes() {

	  //Core
	  m_coreTaskPane = new JXTaskPane();
	  // Each quick pane gets a GridBag panel with the list's uncheck button in row 0 and the list
	  // in row 1. The panes go into m_filtersPaneList now and their content is added below.
	  m_coreTaskPane.setName("Core");
	  m_coreTaskPane.setTitle("Core");
	  m_coreTaskPane.setCollapsed(true);
	  
	  JPanel corePanel = new JPanel(new GridBagLayout());
			  
	  m_filtersPaneList.add( m_coreTaskPane );

	  //Serie
	  m_seriesTaskPane = new JXTaskPane();
	  m_seriesTaskPane.setName("Series");
	  m_seriesTaskPane.setTitle("Series");
	  m_seriesTaskPane.setCollapsed(true);
	  
	  JPanel seriesPanel = new JPanel(new GridBagLayout());
			  
	  m_filtersPaneList.add( m_seriesTaskPane );

	  //Line
	  m_lineTaskPane = new JXTaskPane();
	  m_lineTaskPane.setName("Line");
	  m_lineTaskPane.setTitle("Line");
	  m_lineTaskPane.setCollapsed(true);
	  
	  JPanel linePanel = new JPanel(new GridBagLayout());
			  
	  m_filtersPaneList.add( m_lineTaskPane );

	  //Package
	  m_packageTaskPane = new JXTaskPane();
	  m_packageTaskPane.setName("Package");
	  m_packageTaskPane.setTitle("Package");
	  m_packageTaskPane.setCollapsed(true);
	  
	  JPanel packagePanel = new JPanel(new GridBagLayout());
			  
	  m_filtersPaneList.add( m_packageTaskPane );


	  //
	  // Set common buttons constraints
	  //
	  GridBagConstraints c = new GridBagConstraints();
    	
	  // One constraints object serves all four panels; GridBagLayout copies the constraints on
	  // add, so later changes to c leave earlier components alone.
	  c.gridx = 0;
	  c.gridy = 0;
	  c.gridwidth = 1;
	  c.gridheight = 1;
	  c.fill = GridBagConstraints.HORIZONTAL;
	  c.anchor = GridBagConstraints.FIRST_LINE_START;
	  c.weightx = 1;
	  c.insets = new Insets( 0, 1, 0, 0);

	  //Core
	  corePanel.add(m_coreCheckList.getUncheckButton(), c);
    	
	  //Series
	  seriesPanel.add(m_seriesCheckList.getUncheckButton(), c);

	  //Line
	  linePanel.add(m_lineCheckList.getUncheckButton(), c);
    	
	  //Package
	  packagePanel.add(m_packageCheckList.getUncheckButton(), c);


	  //
	  // Set common checkbox constraints
	  //
	  c.gridx = 0;
	  // Row 1 holds the check lists with a left inset of resizeInt(10.0); weightx 1 is carried
	  // over from the button setup.
	  c.gridy = 1;
	  c.gridwidth = 1;
	  c.gridheight = 1;
	  c.fill = GridBagConstraints.HORIZONTAL;
	  c.anchor = GridBagConstraints.LINE_START;
	  c.insets = new Insets(0, STGuiConst.resizeInt(10.0), 0, 0);

	  //Core
	  corePanel.add(m_coreCheckList, c);
	  // Each panel goes into its pane only after both rows are filled.
	  m_coreTaskPane.add(corePanel);
	  
	  //Serie
	  seriesPanel.add(m_seriesCheckList, c);
	  m_seriesTaskPane.add(seriesPanel);
	  
	  //Line
	  linePanel.add(m_lineCheckList, c);
	  m_lineTaskPane.add(linePanel);
	  
	  //Package
	  packagePanel.add(m_packageCheckList, c);
	  m_packageTaskPane.add(packagePanel);

  }

  /**
   * Create the other task pane
   *
   */
  private void createOtherTaskPane() {
	  // Other pane: six label/slider pairs in rows 0 to 11. Labels take even rows and sliders odd
	  // rows, in the order price, IO, Eeprom, flash, RAM, frequency.
	  m_otherTaskPane = new JXTaskPane();
	  m_otherTaskPane.setTitle("Other");
	  m_otherTaskPane.setCollapsed(true);
	  
	  m_filtersPaneList.add(m_otherTaskPane);
	   
	  JPanel otherPanel = new JPanel(new GridBagLayout());
	    	
	  GridBagConstraints c = new GridBagConstraints();
	    	
	  //Fill horizontally, anchor at the line start: elements are left aligned
	  c.fill = GridBagConstraints.HORIZONTAL;
	  c.anchor = GridBagConstraints.LINE_START;
	  // HORIZONTAL fill with a non-zero weightx lets labels and sliders take the spare width of
	  // the single column.
	  c.weightx = 0.5;
	  c.gridwidth = 1;
	    	
	  //First line : Label
	  c.gridx = 0;
	  c.gridy = 0;
	  // Labels get a left inset of resizeInt(5.0); sliders use zero insets.
	  c.insets = new Insets(0, STGuiConst.resizeInt(5.0), 0, 0);
	  otherPanel.add(m_priceLabel, c);
	  	  
	  //First line : double slider
	  c.gridy = 1;
	  c.insets = new Insets(0, 0, 0, 0);
	  otherPanel.add(m_priceSlider, c);
	  	  
	    
	  //Second line : Label
	  c.gridy = 2;
	  c.insets = new Insets(0, STGuiConst.resizeInt(5.0), 0, 0);
	  otherPanel.add(m_ioLabel, c);
	    
	  //Second line : slider
	  c.gridy = 3;
	  c.insets = new Insets(0, 0, 0, 0);
	  otherPanel.add(m_ioSlider, c);
	  	  
	  
	  //Third line : Label
	  c.gridy = 4;
	  // From the third pair on, labels also get a top inset of resizeInt(8.0); the first two pairs
	  // have none.
	  c.insets = new Insets(STGuiConst.resizeInt(8.0), STGuiConst.resizeInt(5.0), 0, 0);
	  otherPanel.add(m_e2promLabel, c);
	  	
	  //Third line : slider
	  c.gridy = 5;
	  c.insets = new Insets(0, 0, 0, 0);
	  otherPanel.add(m_e2promSlider, c);
	  	  
	  
	  //Forth line : Label
	  c.gridy = 6;
	  c.insets = new Insets(STGuiConst.resizeInt(8.0), STGuiConst.resizeInt(5.0), 0, 0);
	  otherPanel.add(m_flashLabel, c);
	  	  
	  //Forth line : slider
	  c.gridy = 7;
	  c.insets = new Insets(0, 0, 0, 0);
	  otherPanel.add(m_flashSlider, c);
	  	  

	  //Fifth line : Label
	  c.gridy = 8;
	  c.insets = new Insets(STGuiConst.resizeInt(8.0), STGuiConst.resizeInt(5.0), 0, 0);
	  otherPanel.add(m_ramLabel, c);
	  	  
	  //Fifth line : slider
	  c.gridy = 9;
	  c.insets = new Insets(0, 0, 0, 0);
	  otherPanel.add(m_ramSlider, c);
	  	  

	  //Sixth line : Label
	  c.gridy = 10;
	  c.insets = new Insets(STGuiConst.resizeInt(8.0), STGuiConst.resizeInt(5.0), 0, 0);
	  otherPanel.add(m_freqLabel, c);
	  	  
	  //Sixth line : slider
	  c.gridy = 11;
	  c.insets = new Insets(0, 0, 0, 0);
	  otherPanel.add(m_freqSlider, c);
	  	  
		  
	  //Now create taskpane with panel inside
	  m_otherTaskPane.add(otherPanel);
  }
  
  /**
   * set the width
   */
  @Override
  public void setWidth(int width) {
	  
	  // Keeps the table's current preferred height and sets preferred, minimum and maximum to the
	  // same size, so layouts that honor these bounds cannot resize it. Example: width 300 with a
	  // preferred height of 200 fixes the table at 300x200.
	  Dimension dim = new Dimension(width, m_periphTable.getPreferredSize().height);
	  m_periphTable.setPreferredSize(dim);
	  m_periphTable.setMinimumSize(dim);
	  m_periphTable.setMaximumSize(dim);
  }
  
  /**
   * create the peripheral table
   */
  private void createPeripheralTaskPane() {
	  m_periphTaskPane = new JXTaskPane();
	  m_periphTaskPane.setTitle("Peripheral");
	  m_periphTaskPane.setCollapsed(true);
	  
	  m_filtersPaneList.add(m_periphTaskPane);
	   
	  // Adding the table to m_filterControlsList makes createListeners register it on the database
	  // along with the other controls.
	  m_periphTable = new McuPeriphSelectorTable(this, m_mainFrame);
	  m_filterControlsList.add(m_periphTable);

	  fillPeripheralsTable();


	  // A plain JPanel uses FlowLayout, which lays the table out at its preferred size, the size
	  // setWidth fixes.
	  m_periphPanel = new JPanel();
	  m_periphPanel.add(m_periphTable);
	  
	  m_periphTaskPane.add(m_periphPanel);
	  
  }
  
  /**
   * create the part number panel
   * @return the part number panel
   */
  private JPanel createSearchPNPanel() {
	  JPanel panel = new JPanel(new GridBagLayout());

	  GridBagConstraints c = new GridBagConstraints();

	  c.gridx = 0;
	  c.gridy = 0;
	  c.gridwidth = 1;
	  c.gridheight = 1;
	  c.fill = GridBagConstraints.HORIZONTAL;
	  c.anchor = GridBagConstraints.FIRST_LINE_START;
	  c.weightx = 1;
	  c.insets = new Insets(STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(20.0), STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(10.0) );

	  // The first suggestions are the part numbers of the MCUs now passing the filters; the combo
	  // itself is registered as a filter control.
	  m_searchPNPanel = new McuSearchPNPanel("Part Number", getDB().getFilteredRPN(getDB().getFilteredMcus()));
	  m_filterControlsList.add(m_searchPNPanel.getAutoCompleteCB());
	  panel.add(m_searchPNPanel,c);
	  // Limits the height to resizeInt(50.0) while keeping the preferred width, so a layout that
	  // honors maximum sizes does not stretch this row vertically.
	  panel.setMaximumSize(new Dimension(panel.getPreferredSize().width, STGuiConst.resizeInt(50.0)));

	  return panel;
  } 
 
  /**
   * get the list of available peripherals
   */
  @Override
  public List<PeriphInfo> getListOfAvailablePeripherals() {
	  // Answered by the peripheral table, which exists only after createPeripheralTaskPane has
	  // run.
	  return m_periphTable.getListOfAvailablePeripherals();
  }
  
  /**
   * create the listeners to the controls
   */
  @Override
  protected void createListeners() {
	  // Each entry in m_filterControlsList is cast to PropertyChangeListener, so anything added to
	  // that list must implement it or registration throws ClassCastException. Extended filters
	  // and middle panels from the manager's lists are registered too.
	  for(JComponent comp: m_filterControlsList) {
		  getDB().addPropertyChangeListener ((PropertyChangeListener) comp);
	  }
	  
	  List<ExtendedFilter> extendedFiltersList = McuExtendedFiltersManager.getFilterList();
	  for(ExtendedFilter filter: extendedFiltersList) {
		  getDB().addPropertyChangeListener(filter);
	  }
	  
	  List<ExtendedMiddlePanel> extendedMiddlePanelsList = McuExtendedFiltersManager.getMiddlePanelList();
	  for(ExtendedMiddlePanel panel: extendedMiddlePanelsList) {
		  getDB().addPropertyChangeListener(panel);
	  }
	  
  }


  /**
   * remove the listeners from the controls
   */
  @Override
  protected void removeListeners() {
	  // Mirrors createListeners over the same three sources; anything registered there and left
	  // out here would keep getting database events.
	  for(JComponent comp:m_filterControlsList) {
		  getDB().removePropertyChangeListener((PropertyChangeListener)comp);
	  }
	  
	  List<ExtendedFilter> extendedFiltersList = McuExtendedFiltersManager.getFilterList();
	  for(ExtendedFilter filter: extendedFiltersList) {
		  getDB().removePropertyChangeListener(filter);
	  }
	  
	  List<ExtendedMiddlePanel> extendedMiddlePanelsList = McuExtendedFiltersManager.getMiddlePanelList();
	  for(ExtendedMiddlePanel panel: extendedMiddlePanelsList) {
		  getDB().removePropertyChangeListener(panel);
	  }
  }

  /**
   * clean up
   */
  @Override
  public void cleanUp() {
	// Clears the tooltips set on the core and series lists and on the peripheral table, runs the
	// superclass cleanup, then writes the favorites list back through the database.
	PanelToolTipUI.clearToolTip(m_coreCheckList);  
	PanelToolTipUI.clearToolTip(m_seriesCheckList);
	PanelToolTipUI.clearToolTip(m_periphTable);
	super.cleanUp();
	getDB().saveFavorites(getDB().getFavoritesList(null));
  }



  /**
   * manage property change events
   * @param evt the property change event
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {

	// The two checks are independent: FavoritesUpdated from any source refreshes the button count,
	// while DbManagerReset counts only when DbMcus sent it.
	if(evt.getPropertyName().equals("FavoritesUpdated")){
		List<McuInfo> filteredFavorites = getDB().getFavoritesMcus(DbMcus.getFilteredBigFamily());
	    updateShowFavoritesButton(filteredFavorites.size());
	}
	
	if(evt.getSource() instanceof DbMcus &&
			evt.getPropertyName().equals("DbManagerReset")){
		// updateFavorites refreshes the count too and fires FavoritesUpdated from this panel for
		// its own listeners.
		updateFavorites();
	}
  }

  /**
   * set the commands
   */
  @Override
  protected  void setCommandLines() {

    //
    // Add commands
    //
    CommandLineManager.addCommand(
      "selector reset",
      "selector reset",
      0,
      new CommandLineListener() {
        // Each command is registered with a name, a usage string and a number that matches how
        // many args its handler reads. This reset repeats only the database part of resetFilters
        // under the same key; controls, scan panel and favorites button are left as they are.
        @Override
        public boolean onCommandEntered(String[] args) {
          String key = "Reset";
          getDB().startFiltering(key);
          getDB().resetFilters(key, DbMcus.getFilteredBigFamily());
          getDB().stopFiltering(key);
          return true;
        }
      }
    );

    CommandLineManager.addCommand(
        "selector search",
        "selector search <PartNumber>",
        1,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            // Only the editor text of the auto-complete combo is replaced; args[0] is used as
            // given.
            McuAutoCompleteCombo searchPNcombo =  m_searchPNPanel.getAutoCompleteCB();
            searchPNcombo.getEditor().setItem(args[0]);
            return true;
          }
        }
      );

      CommandLineManager.addCommand(
        "selector set core",
        "selector set core <coreName[,coreName...]>",
        1,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            // set and unset both use setFilterCheckList, with true for set and false for unset;
            // the family commands act on the series list and the subfamily commands on the line
            // list.
            return setFilterCheckList(m_coreCheckList, true, args[0]);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector set family",
        "selector set family <familyName[,familyName...]>",
        1,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return setFilterCheckList(m_seriesCheckList, true, args[0]);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector set subfamily",
        "selector set subfamily <subFamilyName[,subFamilyName...]>",
        1,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return setFilterCheckList(m_lineCheckList, true, args[0]);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector set package",
        "selector set package <packageName[,packageName...]>",
        1,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return setFilterCheckList(m_packageCheckList, true, args[0]);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector set io min",
        "selector set io min <value>",
        1,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            // The IO minimum is the only slider reachable by command, and its result becomes the
            // command's outcome; the check-list commands always report true.
            return m_ioSlider.setFilterSlider(false, args[0]);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector unset core",
        "selector unset core <coreName[,coreName...]>",
        1,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return setFilterCheckList(m_coreCheckList, false, args[0]);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector unset family",
        "selector unset family <familyName[,familyName...]>",
        1,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return setFilterCheckList(m_seriesCheckList, false, args[0]);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector unset subfamily",
        "selector unset subfamily <subFamilyName[,subFamilyName...]>",
        1,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return setFilterCheckList(m_lineCheckList, false, args[0]);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector unset package",
        "selector unset package <packageName[,packageName...]>",
        1,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return setFilterCheckList(m_packageCheckList, false, args[0]);
          }
        }
      );
      
      CommandLineManager.addCommand(
        "selector get core",
        "selector get core",
        0,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            // get prints the checked values and list prints the values that can currently be
            // selected, both as comma-separated text on standard output.
            return getFilterCheckList(m_coreCheckList);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector get family",
        "selector get family",
        0,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return getFilterCheckList(m_seriesCheckList);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector get subfamily",
        "selector get subfamily",
        0,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return getFilterCheckList(m_lineCheckList);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector get package",
        "selector get package",
        0,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return getFilterCheckList(m_packageCheckList);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector list cores",
        "selector list cores",
        0,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return listFilterCheckList(m_coreCheckList);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector list families",
        "selector list families",
        0,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return listFilterCheckList(m_seriesCheckList);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector list subfamilies",
        "selector list subfamilies",
        0,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return listFilterCheckList(m_lineCheckList);
          }
        }
      );

      CommandLineManager.addCommand(
        "selector list packages",
        "selector list packages",
        0,
        new CommandLineListener() {
          @Override
          public boolean onCommandEntered(String[] args) {
            return listFilterCheckList(m_packageCheckList);
          }
        }
      );

  }
  
  /**
   * create the controls
   */
  private void createControls() {

    // Each list subclass uses one database extractor for all three item sources: the currently
    // filtered MCUs, a given selectable set and a given not-selectable set.
    m_coreCheckList = new McuFilterCheckList(false) {
      @Override
      public List<String> getFilteredItems() {
        return getDB().getFilteredCore(getDB().getFilteredMcus());
      }
      @Override
      public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
        return getDB().getFilteredCore(selectableMcus);
      }
      @Override
      public List<String> getNotSelectableItems(List<McuInfo> notSelectableMcus) {
        return getDB().getFilteredCore(notSelectableMcus);
      }
    };

    m_coreCheckList.setName("Core");
    m_coreCheckList.setToolTipText("Core tooltip");
    
    // The CtxDoc is built on this panel, so tooltip content comes from the ICtxDocContext methods
    // at the end of this class.
    PanelToolTipUI.setToolTip(m_coreCheckList,new CtxDoc(this));
    
    m_filterControlsList.add(m_coreCheckList);

    m_seriesCheckList = new McuFilterCheckList(true){
      @Override
      public List<String> getFilteredItems() {
        return getDB().getFilteredSeries(getDB().getFilteredMcus());
      }    	
      @Override
      public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
          return getDB().getFilteredSeries(selectableMcus);
      }
      @Override
      public List<String> getNotSelectableItems(List<McuInfo> notSelectableMcus) {
          return getDB().getFilteredSeries(notSelectableMcus);
      }
    };
    
    m_seriesCheckList.setName("Series");
    m_seriesCheckList.setToolTipText("Series tooltip");
    PanelToolTipUI.setToolTip(m_seriesCheckList, new CtxDoc(this));
    m_filterControlsList.add(m_seriesCheckList);


    m_lineCheckList = new McuFilterCheckList(true){
      @Override
      public List<String> getFilteredItems() {
        return getDB().getFilteredLine(getDB().getFilteredMcus());
      }
      @Override
      public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
        return getDB().getFilteredLine(selectableMcus);
      }
      @Override
      public List<String> getNotSelectableItems(List<McuInfo> notSelectableMcus) {
        return getDB().getFilteredLine(notSelectableMcus);
      }
    };

    m_lineCheckList.setName("Line");
    // The line and package lists get no tooltip here, and cleanUp clears only the core and series
    // ones.
    m_filterControlsList.add(m_lineCheckList);
  
    
    m_packageCheckList = new McuFilterCheckList(false){
      @Override
      public List<String> getFilteredItems() {
        return getDB().getFilteredPackage(getDB().getFilteredMcus());
      }
      @Override
      public List<String> getSelectableItems(List<McuInfo> selectableMcus) {
        return getDB().getFilteredPackage(selectableMcus);
      }
      @Override
      public List<String> getNotSelectableItems(List<McuInfo> notSelectableMcus) {
        return getDB().getFilteredPackage(notSelectableMcus);
      }
    };

    m_packageCheckList.setName("Package");
    m_filterControlsList.add(m_packageCheckList);

    // The inherited reset button runs the same resetFilters as a family switch, without changing
    // the family.
    m_resetButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        resetFilters();
      }
    });
    
    //
    // create labels
    //
    m_priceLabel = new JLabel();
    // Each label name carries a %s slot; setLabel hands the label to its slider together with a
    // short name.
    m_priceLabel.setName("Price %s");

    m_ioLabel = new JLabel();
    m_ioLabel.setName("IO %s");
    
    m_flashLabel = new JLabel();
    m_flashLabel.setName("Flash %s (kBytes)");

    m_ramLabel = new JLabel();
    m_ramLabel.setName("Ram %s (kBytes)");
    
    m_freqLabel = new JLabel();
    m_freqLabel.setName("Freq. %s (MHz)");

    m_e2promLabel = new JLabel();
    m_e2promLabel.setName("Eeprom %s (Bytes)");
    
    //
    // create sliders
    //
    m_priceSlider = new McuDoubleFilterSlider(
    		3, //Number of character after the floating point 
    		getDB().getMinPrice(), 
    		getDB().getMaxPrice(), 
    		getDB().getMinPrice());
    // Every slider is built as (min, max, initial), with the initial value set to the database
    // minimum; the price slider also takes the number of decimals.
    m_priceSlider.setLabel(m_priceLabel,"Price");
    m_filterControlsList.add(m_priceSlider);

    m_ioSlider = new McuFilterSlider(
            getDB().getMinIOCount(), 
            getDB().getMaxIOCount(), 
            getDB().getMinIOCount());
    m_ioSlider.setLabel(m_ioLabel,"IO");
    m_filterControlsList.add(m_ioSlider);

    m_flashSlider = new McuFilterSlider(
        getDB().getMinFlashSize() , 
        getDB().getMaxFlashSize(),
        getDB().getMinFlashSize());
    // Minor ticks fall every 2 units on flash and every 128 on Eeprom; the other sliders keep
    // their defaults.
    m_flashSlider.setMinorTickSpacing(2);
    m_flashSlider.setLabel(m_flashLabel,"Flash");
    m_filterControlsList.add(m_flashSlider);
    
    m_ramSlider = new McuFilterSlider(
            getDB().getMinRamSize(),
            getDB().getMaxRamSize(),
            getDB().getMinRamSize());
    m_ramSlider.setLabel(m_ramLabel,"Ram");
    m_filterControlsList.add(m_ramSlider);
    
    m_freqSlider = new McuFilterSlider(
            getDB().getMinFreq(),
            getDB().getMaxFreq(),
            getDB().getMinFreq());
    m_freqSlider.setLabel(m_freqLabel,"Freq");
    m_filterControlsList.add(m_freqSlider);

    m_e2promSlider = new McuFilterSlider(
        getDB().getMinE2PromSize(),
        getDB().getMaxE2PromSize(),
        getDB().getMinE2PromSize());
    m_e2promSlider.setMinorTickSpacing(128);
    m_e2promSlider.setLabel(m_e2promLabel,"Eeprom");
    m_filterControlsList.add(m_e2promSlider);
  
  }

  private String getCheckListName(McuFilterCheckList cl) {
    // Maps a list to the word used in its command names by identity; any other list gives unknown.
    // Used only in printed messages.
    String name = "unknown";
    if (cl == m_coreCheckList) { name = "core"; }
    else if (cl == m_seriesCheckList) { name = "family"; }
    else if (cl == m_lineCheckList) { name = "subfamily"; }
    else if (cl == m_packageCheckList) { name = "package"; }
    return name;
  }

  private boolean setFilterCheckList(McuFilterCheckList cl, boolean check, String arg) {
    // The word all selects or clears every item in the model; any other arg is a comma-separated
    // list of labels.
    if (!arg.equals("all")) {
      String VALUE_SEPARATOR = ",";
      String values[];
      // Values are split on commas without trimming: a,b gives two lookups, a, b looks up " b"
      // with its space, and split drops a trailing comma, while a leading one yields an empty
      // value that is still looked up.
      if (!arg.contains(","))
      {
        values = new String[1];
        values[0] = arg;
      }
      else
      {
        values = arg.split(",");
      }
      for (String value : values) {
        FilterCheckList.CheckListItem item = cl.getItem(value);
        // Values not found are reported on standard output and skipped; the rest are still
        // applied, and the method still returns true.
        if (item == null) {
          System.out.println("Filter value not found for " + getCheckListName(cl) + " : " + value);
        }
        else
        {
          item.setSelected(check);
        }
      }
    } else {
      // The model is cast to DefaultListModel and each element to CheckListItem, so the list must
      // be built on those types.
      DefaultListModel model = (DefaultListModel<?>) cl.getModel();
      for (int i = 0; i < model.getSize(); ++i) {
        FilterCheckList.CheckListItem item = (FilterCheckList.CheckListItem) model.get(i);
        item.setSelected(check);
      }
    }
    //
    // Now apply the selection
    //
    String key = "";
    // The filter key follows the list's name; a list that is not one of the four gives an empty
    // key.
    if (cl == m_coreCheckList) { key = "Core"; }
    else if (cl == m_seriesCheckList) { key = "Series"; }
    else if (cl == m_lineCheckList) { key = "Line"; }
    else if (cl == m_packageCheckList) { key = "Package"; }
    // The filter sent is every checked label in the whole model, not only the values named in arg,
    // so earlier selections stay in effect. Example: with a already checked, set b sends [a, b];
    // unset a then sends [b].
    List<String> filters = new ArrayList<String>();
    DefaultListModel model = (DefaultListModel<?>) cl.getModel();
    for (int i = 0; i < model.getSize(); ++i) {
      FilterCheckList.CheckListItem item = (FilterCheckList.CheckListItem) model.get(i);
			if (item.isSelected()) {
        filters.add(item.getLabel());
      }
    }
    // Applied as one keyed filtering step, the same way as the reset.
    getDB().startFiltering(key);
    getDB().setFilters(key, filters, "");
    getDB().stopFiltering(key);

    return true;
  }

  private boolean getFilterCheckList(McuFilterCheckList cl) {
    System.out.println("Filter values for " + getCheckListName(cl) + " : " + cl.getSelectedItemsCSV());
    return true;
  }

  private boolean listFilterCheckList(McuFilterCheckList cl) {
    System.out.println("Available filter values for " + getCheckListName(cl) + " : " + cl.getSelectableItemsCSV());
    return true;
  }

  /**
   * update the sliders.
   */
  private void updateSliders() {
	  
	  // compute range of values of the remaining possible core, families, etc
	  String familyReq = "";
	  String subFamilyReq = "";
	  String packReq = "";
	  // The request passed to getParametersRange has empty family, subfamily and package fields.
	  McuInfo requestedSet = new McuInfo(familyReq, subFamilyReq, packReq);
	  
	  Map<String, int[]> sliderRanges = getDB().getParametersRange(requestedSet);
	  
	  // When the map is null, the sliders keep their constructor bounds. Otherwise each of the six
	  // keys must be present, with min at index 0 and max at index 1.
	  if(sliderRanges != null ) {
		  
		  // Price
		  m_priceSlider.changeMinMax(sliderRanges.get("Price")[0], sliderRanges.get("Price")[1]);
		  // Flash
		  m_flashSlider.changeMinMax(sliderRanges.get("Flash")[0], sliderRanges.get("Flash")[1]);
		  // ram
		  m_ramSlider.changeMinMax(sliderRanges.get("Ram")[0], sliderRanges.get("Ram")[1]);
		  // freq
		  m_freqSlider.changeMinMax(sliderRanges.get("Freq")[0], sliderRanges.get("Freq")[1]);
		  // IO
		  m_ioSlider.changeMinMax(sliderRanges.get("IO")[0], sliderRanges.get("IO")[1]);
		  // E2Prom
		  m_e2promSlider.changeMinMax(sliderRanges.get("Eeprom")[0], sliderRanges.get("Eeprom")[1]);
	  }
		  		  
  }

  
  /**
   * get the IO count selection
   * @return the IO count selection
   */
  public int getIOCountSelection() {

		// These getters read each slider's current position directly, not the database's filter
		// state.
		return m_ioSlider.getValue();
		
  }
  
  /**
   * get the flash size
   * @return the flash size
   */
  public int getFlashSizeSelection() {

	  return m_flashSlider.getValue();

  }
    
  
  /**
   * get the RAM size
   * @return the RAM size
   */
  public int getRamSizeSelection() {

	  return m_ramSlider.getValue();

  }

  /**
   * get the freq
   * @return the freq
   */
  public int getFreqSelection() {

	  return m_freqSlider.getValue();

  }
  
  /**
   * get the e2prom size
   * @return the e2prom size
   */
  public int getE2promSelection() {

	  return m_e2promSlider.getValue();

  }

  /**
   * check if any filter has been executed
   * @return true if someone and false otherwise
   */
  @Override
public boolean isFiltered() {
	// Checks run in order: part number, quick lists, sliders, extended filters; the first true
	// result stops the rest.
	return isPNSearchFiltered() || isQuickFiltered() || isOtherFiltered() || isExtendedFiltered();
  }
  
  
  private boolean isPNSearchFiltered() {
	  // Any non-empty editor text counts, even spaces only; the editor item is cast to String.
	  String userText = (String) m_searchPNPanel.getAutoCompleteCB().getEditor().getItem();
	  return !userText.isEmpty();
  }
  
  private boolean isQuickFiltered() {
	  // Uses each list's getSelectedValue, which is null when nothing is selected in that list.
	  return (m_coreCheckList.getSelectedValue() != null || 
			  m_seriesCheckList.getSelectedValue() != null ||
			  m_lineCheckList.getSelectedValue() != null ||
			  m_packageCheckList.getSelectedValue() != null );
  }
  
  private boolean isOtherFiltered() {
	  // Each slider reports for itself whether it is filtered.
	  return (m_priceSlider.isFiltered() ||
			  m_ioSlider.isFiltered() ||
			  m_e2promSlider.isFiltered() ||
              m_flashSlider.isFiltered() ||
              m_ramSlider.isFiltered() ||
              m_freqSlider.isFiltered());
  }
  
  private boolean isExtendedFiltered() {
	  List<ExtendedFilter> extendedFiltersList = McuExtendedFiltersManager.getFilterList();
	  // Returns true as soon as one extended filter is enabled; an empty filter list gives false.
	  for(ExtendedFilter filter: extendedFiltersList) {
		  if (filter.isEnabled())
			  return true;
	  }
	  return false;
  }


  
  /*--------------------------------PanelToolTip---------------------------------------*/
  @Override
  public String getCtxTitle(JComponent c) {
    // Only lists get a title: the text of the selection from PanelToolTipUI, unless that selection
    // is the component itself. Other components get an empty string.
    String strID = "";
    if (c instanceof JList) {
      Object selection = PanelToolTipUI.getSelection(c);
      if (selection != c) { strID = selection.toString(); }
      log.debug("getCtxTitle()" + strID);
    }
    return strID;
  }
  /**
   * No descriptions are supplied: both the short and the extended description are null.
   */
  @Override
  public String getCtxShortDesc(JComponent c) { return null; }
  @Override
  public String getCtxExtDesc(JComponent c) { return null; }
  @Override
  public String getCtxMcuName(JComponent c) {
    String ctxDocMcuName = "";
    // Both context getters read the MCU selected in the scan panel and fall back to an empty
    // string when none is selected or the field is null.
    McuInfo ctxdocMcu = getMultiScanPanel().getSelectedMcu();
	if((ctxdocMcu != null) && (ctxdocMcu.getMcuName() != null)) {
      ctxDocMcuName = ctxdocMcu.getMcuName();
    }
	return ctxDocMcuName;
  }
  @Override
  public String getCtxMcuFamily(JComponent c) {
    String ctxDocMcuFamily = "";
	McuInfo ctxdocMcu = getMultiScanPanel().getSelectedMcu();
	if((ctxdocMcu != null) && (ctxdocMcu.getFamilyName() != null)) {
      ctxDocMcuFamily = ctxdocMcu.getFamilyName();
	}
	return ctxDocMcuFamily;
  }
  /**
   * Reports every IP as present and gives an empty diagnostic.
   */
  @Override
  public Boolean doesMcuHasIp(JComponent c, String ip) { return Boolean.valueOf(true); }
  @Override
  public String getCtxDiagnostic(JComponent c) {return ""; }
  @Override
  public TreeMap<String, TechDoc> getCtxDoc(JComponent c) {
	  // Returns a new empty map on each call, so no documents are listed.
	  TreeMap<String, TechDoc> list = new TreeMap<String, TechDoc>();
	  return list;
  }
  /*--------------------------------PanelToolTip---------------------------------------*/

}
