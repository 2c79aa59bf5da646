/*
 * Builds the filter side panel of the example selector and keeps it in step with the shared filter
 * state held by DbExamples. createGUI builds the check lists first, then lays out the search
 * fields, collapsible task panes and peripheral tables in two JXTaskPaneContainers. Filter
 * controls are collected in m_filterControlsList so that createListeners can register each of them
 * with DbExamples. Filter changes from buttons or from the console commands registered in
 * setCommandLines are applied by wrapping a DbExamples call in startFiltering and stopFiltering
 * under one key. Favorites are counted for the current big family, and the panel also answers
 * context-documentation queries for the MCU series tooltip.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.ctxdoc.CtxDoc;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.selector.FilterCheckList;
import com.st.microxplorer.mcufinder.gui.selector.FilterPanel;

import java.awt.BorderLayout;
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
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Acts both as the listener for DbExamples events about favorites and as the ICtxDocContext behind
 * the series tooltip. The Swing controls live in this class, while the filter values themselves
 * are read from and written to DbExamples.
 */
@SuppressWarnings("serial")
public class ExampleFilterPanel extends FilterPanel implements PropertyChangeListener, ICtxDocContext {
	/**
	 * Shared logger: the STM32 and STM8 clicks log at info level, while the save, load and
	 * favorites clicks log at debug level.
	 */
	static final Logger log = org.apache.log4j.Logger.getLogger(ExampleFilterPanel.class.getName());

	/**
	 * The text-search panels are created by their builders during createGUI and are null before
	 * then, so isFiltered and the search console commands must not run earlier.
	 */
	private ExampleSearchNamePanel m_searchPNPanel;
	private ExampleSearchKeywordPanel m_searchKeywordPanel;
	private ExampleSearchMcuNamePanel m_searchMcuNamePanel;
	private ExampleSearchBoardNamePanel m_searchBoardNamePanel;

	/**
	 * Built in createControls. Each list's setName value is the same string that
	 * setFilterCheckList uses as its DbExamples filter key, so renaming one side means changing
	 * the other.
	 */
	private ExampleFilterCheckList m_vendorCheckList;
	private ExampleFilterCheckList m_projectTypeCheckList;
	private ExampleFilterCheckList m_libraryTypeCheckList;
	private ExampleFilterCheckList m_toolchainCheckList;
	private ExampleFilterCheckList m_mcuSeriesCheckList;
	private ExampleFilterCheckList m_boardTypeCheckList;

	/**
	 * The Series and Type panes are nested inside the MCU and Board panes; the others are
	 * top-level panes, also added to m_filtersPaneList. m_toolchainTaskPane stays null when
	 * McuFinderGlobals.getMode() returns 2.
	 */
	private JXTaskPane m_vendorTaskPane;
	private JXTaskPane m_projectTypeTaskPane;
	private JXTaskPane m_libraryTypeTaskPane;
	private JXTaskPane m_toolchainTaskPane;
	private JXTaskPane m_mcuTaskPane;
	private JXTaskPane m_mcuSeriesTaskPane;
	private JXTaskPane m_mcuPeriphTaskPane;
	private JXTaskPane m_boardTaskPane;
	private JXTaskPane m_boardTypeTaskPane;
	private JXTaskPane m_boardPeriphTaskPane;
	private JXTaskPane m_middlewareTaskPane;

	/**
	 * Created by their task-pane builders; setWidth dereferences both, so it needs createGUI to
	 * have run first.
	 */
	protected ExampleBoardPeriphSelectorTable m_boardPeriphTable;
	protected ExampleMiddlewareSelectorTable m_mwPeriphTable;

	/**
	 * Calls DbExamples.getDbManager on every use instead of caching it; every filter value,
	 * selection, favorite and search text this panel reads or writes lives there.
	 */
	public DbExamples getDB() {
		return DbExamples.getDbManager();
	}

	/**
	 * Narrows the superclass field; the constructor passes an ExampleResultTable to the
	 * superclass, and this cast depends on m_resultTable holding that object.
	 */
	@Override
	public ExampleResultTable getResultTable() {
		return (ExampleResultTable)m_resultTable;
	}

	/**
	 * Same narrowing for the ExampleMultiScanPanel given to the constructor; the context-doc
	 * getters below read the selected example through it.
	 */
	@Override
	public ExampleMultiScanPanel getMultiScanPanel() {
		return (ExampleMultiScanPanel)m_multiScanPanel;
	}

	public ExampleSearchNamePanel getSearchPNPanel() {
		return m_searchPNPanel;
	}

	public ExampleSearchKeywordPanel getSearchKeywordPanel() {
		return m_searchKeywordPanel;
	}
	
	public ExampleSearchBoardNamePanel getSearchBoardNamePanel() {
		return m_searchBoardNamePanel;
	}

	public ExampleSearchMcuNamePanel getSearchMcuNamePanel() {
		return m_searchMcuNamePanel;
	}

	/**
	 * Package-private; hands the example table and multi-scan panel to FilterPanel, which the
	 * casting getters above rely on.
	 */
	ExampleFilterPanel(Frame mainFrame, ExampleResultTable exampleTable, ExampleMultiScanPanel exampleMultiScanPanel) {
		super(mainFrame, exampleTable, exampleMultiScanPanel);
		setName("ExampleFilters");
	}
	@Override
	protected void init() {
	}

	/**
	 * Returns the panel to its unfiltered state for the current big family. It passes true to
	 * setFilterControlsEnabled, undoing the false passed by the favorites button. It then clears
	 * the multi-scan selection, recounts favorites for DbExamples.getFilteredBigFamily() and
	 * resets the DbExamples filters for that family.
	 */
	@Override
	public void resetFilters() {
		setFilterControlsEnabled(true);
		m_multiScanPanel.resetCurrentSelection();
		/* Update Favorites Example */
		List<ExampleInfo> filteredFavorites = getDB().getFavoritesExamples(DbExamples.getFilteredBigFamily());
		updateShowFavoritesButton(filteredFavorites.size());
		String key = "Reset";
		// Start and stop must use the same key. The console reset command makes the same three
		// calls but skips the re-enabling, the selection reset and the favorites refresh above.
		getDB().startFiltering(key);
		getDB().resetFilters(key, DbExamples.getFilteredBigFamily());
		getDB().stopFiltering(key);
	}

	// build all GUI
	@Override
	protected void createGUI() {
		// other buttons
		createButtons();

		// regular controls
		createControls();
		// Order matters here. createControls builds the check lists that the task-pane builders in
		// createSubPanels read (for example the vendor list's getUncheckButton), so running
		// createSubPanels first would hit null fields. The button listeners below are attached
		// only after createButtons has run.
		updateSliders();

		// create all panels
		createSubPanels();

		// button listeners
		m_stm32Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The family is stored in DbExamples before resetFilters runs, because
				// resetFilters reads DbExamples.getFilteredBigFamily() both for the favorites
				// count and for the filter reset.
				log.info("Show STM32 products");
				DbExamples.setFilteredBigFamily("STM32");
				resetFilters();
			}
		});
		m_stm8Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Same path as the STM32 button, but with STM8; the STM8 button is created
				// disabled in createBigFamilyButtons.
				log.info("Show STM8 products");
				DbExamples.setFilteredBigFamily("STM8");
				resetFilters();
			}
		});
		m_saveSearchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Collects the whole current search from DbExamples and hands it to
				// ExampleSearchesSaveLoad, which is given the save button as well.
				log.debug("Save Search");
		
				// The LinkedHashMap keeps the order Name, Keyword, McuName, BoardName, and only
				// non-empty texts are added. For example, with only the keyword ADC typed the map
				// is {Keyword=ADC}; with nothing typed it stays empty.
				Map<String, String> textFiltersMap = new LinkedHashMap<String, String>();
				if(!getDB().getSearchPNText().isEmpty()) {
					textFiltersMap.put("Name", getDB().getSearchPNText());
				}
				if(!getDB().getSearchKeywordText().isEmpty()) {
					textFiltersMap.put("Keyword", getDB().getSearchKeywordText());
				}
				if(!getDB().getSearchMcuNameText().isEmpty()) {
					textFiltersMap.put("McuName", getDB().getSearchMcuNameText());
				}
				if(!getDB().getSearchBoardNameText().isEmpty()) {
					textFiltersMap.put("BoardName", getDB().getSearchBoardNameText());
				}
		
				Map<String, Integer[]> rangeFiltersMap = getDB().getRangeFiltersMap();
		
				Map<String, int[]> allSlidersThumbs = getDB().getSlidersThumbValues();

				// MCU, board and middleware peripherals are concatenated in that order. The
				// selectable list below is built in the same order, so both lists are grouped
				// alike.
				List<PeriphInfo> filteredPeriphs = new ArrayList<PeriphInfo>();
				filteredPeriphs.addAll(getDB().getFilteredMcuPeriphs());
				filteredPeriphs.addAll(getDB().getFilteredBoardPeriphs());
				filteredPeriphs.addAll(getDB().getFilteredMiddlewarePeriphs());
				
				List<PeriphInfo> selectablePeriphs = new ArrayList<PeriphInfo>();
				selectablePeriphs.addAll(getDB().getSelectableMcuPeripherals());
				selectablePeriphs.addAll(getDB().getSelectableBoardPeripherals());
				selectablePeriphs.addAll(getDB().getSelectableMiddlewarePeripherals());			

				Map<String, Set<Object>> selectedValues = getDB().getSelectedValues();
		
				ExampleSearchesSaveLoad exampleSearchesManager = ExampleSearchesSaveLoad.getSearchesManager();
				exampleSearchesManager.storeSaveSearch(m_saveSearchButton, textFiltersMap, selectedValues, 
													   rangeFiltersMap, allSlidersThumbs, filteredPeriphs, selectablePeriphs, null);
			}
		});
		m_loadSearchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Loading is left entirely to the popup menu that ExampleSearchesSaveLoad opens on
				// the load button; this listener sets no filter itself.
				log.debug("Load Searches");
				ExampleSearchesSaveLoad exampleSearchesManager = ExampleSearchesSaveLoad.getSearchesManager();
				exampleSearchesManager.openPopupMenu(m_loadSearchButton);
			}
		});
		m_showFavoritesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
					log.debug("Show user favorites Examples");
					// Selects the favorites in DbExamples and then passes false to
					// setFilterControlsEnabled. Only resetFilters, called from the reset button or
					// a big-family button, passes true again.
					getDB().selectFavorites();
					setFilterControlsEnabled(false);
			}
		});
	}
	/**
	 * Creates the two big-family toggles, with icons sized through STGuiConst.resizeIntMax. Only
	 * the STM32 button joins m_filterControlsList, and the STM8 button starts disabled. The
	 * ButtonGroup keeps at most one of the two selected.
	 */
	@Override
	protected void createBigFamilyButtons() {
		m_stm32Button = new ExampleFilterToggleButton("STM32",true);
		m_stm32Button.setIcon(IconsList.STM32.getIcon(STGuiConst.resizeIntMax(35.0)));
		m_stm32Button.setToolTipText("Show STM32 products");
		m_filterControlsList.add(m_stm32Button);

		m_stm8Button = new ExampleFilterToggleButton("STM8",false);
		m_stm8Button.setIcon(IconsList.STM8.getIcon(STGuiConst.resizeIntMax(43.0),STGuiConst.resizeIntMax(33.0)));
		m_stm8Button.setEnabled(false);
		// use ButtonGroup to deselect STM32 when STM8 is selected
		ButtonGroup group = new ButtonGroup();
		group.add(m_stm32Button);
		group.add(m_stm8Button);
	}
	@Override
	public void updateFavorites() {
		// Recounts favorites for the current big family, updates the button and logs the count. It
		// then fires FavoritesUpdated with null old and new values. Component.firePropertyChange
		// drops an event only when both values are non-null and equal, so this event always
		// reaches listeners.
		List<ExampleInfo> filteredFavorites = getDB().getFavoritesExamples(DbExamples.getFilteredBigFamily());
		updateShowFavoritesButton(filteredFavorites.size());
		log.info("Update " + filteredFavorites.size() + " favorites Examples");
		firePropertyChange("FavoritesUpdated", null, null);
	}
	/**
	 * Adds children to this panel in display order: buttons, name search, keyword search, then the
	 * first container (Vendor, Board, MCU / MPU). A Project header, the second container and three
	 * empty filler panels follow. Each top-level task pane goes into m_filtersPaneList and into
	 * its container.
	 */
	private void createSubPanels() {
		JPanel panel;
		// basic buttons
		add(createButtonsPanel());
		// SearchName panel
		add(createSearchNamePanel());
		// SearchKeyword panel
		add(createSearchKeywordPanel());
		// CollapsiblePanes
		JXTaskPaneContainer taskPaneContainer1 = new JXTaskPaneContainer();
		// TaskPanev1 Vendor
		m_filtersPaneList.add(m_vendorTaskPane = createVendorTaskPane());
		taskPaneContainer1.add(m_vendorTaskPane);
		// TaskPanev1 Board
		m_filtersPaneList.add(m_boardTaskPane = createBoardTaskPane());
		taskPaneContainer1.add(m_boardTaskPane);
		// TaskPanev1 MCU
		m_filtersPaneList.add(m_mcuTaskPane = createMcuTaskPane());
		taskPaneContainer1.add(m_mcuTaskPane);
		add(taskPaneContainer1);

		// "Project" label and separator between the two task pane containers
		JLabel taskLabel = new JLabel("Project");
		
		panel = new JPanel(new BorderLayout());
		panel.add(taskLabel, BorderLayout.WEST);
		panel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.SOUTH);

		// The header takes its maximum width from the first container's preferred width and its
		// maximum height from resizeInt(50.0), limiting how far a layout that honours maximum
		// sizes can stretch it.
		panel.setMaximumSize(new Dimension(taskPaneContainer1.getPreferredSize().width, STGuiConst.resizeInt(50.0)));
		add(panel);

		JXTaskPaneContainer taskPaneContainer2 = new JXTaskPaneContainer();
		// TaskPane v2 ADSC Toolchain
		if (McuFinderGlobals.getMode() != 2) {
			m_filtersPaneList.add(m_toolchainTaskPane = createToolchainTaskPane());
			taskPaneContainer2.add(m_toolchainTaskPane);
		}
		// TaskPane v2 project type
		m_filtersPaneList.add(m_projectTypeTaskPane = createProjectTypeTaskPane());
		taskPaneContainer2.add(m_projectTypeTaskPane);
		// TaskPane v2 library type
		m_filtersPaneList.add(m_libraryTypeTaskPane = createLibraryTypeTaskPane());
		taskPaneContainer2.add(m_libraryTypeTaskPane);
		// TaskPane v2 Middleware
		m_filtersPaneList.add(m_middlewareTaskPane = createMiddlewareTaskPane());
		taskPaneContainer2.add(m_middlewareTaskPane);
		// TaskPane v2 MCU Peripherals
		m_filtersPaneList.add(m_mcuPeriphTaskPane = createMcuPeriphTaskPane());
		taskPaneContainer2.add(m_mcuPeriphTaskPane);
		// TaskPane v2 Board BSP
		m_filtersPaneList.add(m_boardPeriphTaskPane = createBoardPeriphTaskPane());
		taskPaneContainer2.add(m_boardPeriphTaskPane);
		add(taskPaneContainer2);
		
		add(new JPanel()); // for size
		add(new JPanel());
		add(new JPanel());
	}
	/**
	 * Builds the Name search row. Its autocomplete candidates come from getFilteredName over the
	 * currently filtered examples, so they reflect whatever filters DbExamples holds when
	 * createGUI runs. The combo is added to m_filterControlsList, and createListeners later casts
	 * it to PropertyChangeListener.
	 */
	private JPanel createSearchNamePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		// Before scaling through STGuiConst.resizeInt, the insets are 10 top, 20 left, 10 bottom
		// and 10 right.
		c.insets = new Insets(STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(20.0), STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(10.0));

		/* Name Search Field */
		m_searchPNPanel = new ExampleSearchNamePanel("Name", getDB().getFilteredName(getDB().getFilteredExamples()));
		m_filterControlsList.add(m_searchPNPanel.getAutoCompleteCB());
		panel.add(m_searchPNPanel, c);
		// Keeps the preferred width but caps the height at resizeInt(50.0), so the row does not
		// grow taller in a layout that honours maximum sizes.
		panel.setMaximumSize(new Dimension(panel.getPreferredSize().width, STGuiConst.resizeInt(50.0)));
		return panel;
	}
	/**
	 * Same layout as createSearchNamePanel; the autocomplete candidates come from
	 * getFilteredKeyword over the filtered examples.
	 */
	private JPanel createSearchKeywordPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(20.0), STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(10.0));

		/* Keyword Search Field */
		m_searchKeywordPanel = new ExampleSearchKeywordPanel("Keyword", getDB().getFilteredKeyword(getDB().getFilteredExamples()));
		m_filterControlsList.add(m_searchKeywordPanel.getAutoCompleteCB());
		panel.add(m_searchKeywordPanel, c);
		panel.setMaximumSize(new Dimension(panel.getPreferredSize().width, STGuiConst.resizeInt(50.0)));
		return panel;
	}
	/**
	 * Builds the collapsed Vendor pane as a two-row grid. Row 0 holds the list's uncheck button
	 * with a 1-pixel left inset, and row 1 holds the list itself, indented by resizeInt(10.0). The
	 * GridBagConstraints object is reused, so the weightx of 1.0 set for row 0 still applies to
	 * row 1.
	 */
	private JXTaskPane createVendorTaskPane() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("Vendor");
		pane.setCollapsed(true);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(0, 1, 0, 0);
		panel.add(m_vendorCheckList.getUncheckButton(), c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.insets = new Insets(0, STGuiConst.resizeInt(10.0), 0, 0);
		panel.add(m_vendorCheckList, c);
		pane.add(panel);
		return pane;
	}
	/**
	 * Builds the MCU / MPU pane: an MCU-name search row above a nested Series pane, which starts
	 * expanded inside the collapsed outer pane.
	 */
	private JXTaskPane createMcuTaskPane() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("MCU / MPU");
		pane.setCollapsed(true);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(10.0));
		/* Mcu name search */
		JPanel mcuNamePanel = new JPanel(new GridBagLayout());
		// The candidates are the MCU part numbers from getFilteredMcuRPN over the filtered
		// examples, and the combo is registered as a filter control like the other search fields.
		m_searchMcuNamePanel = new ExampleSearchMcuNamePanel("Name", getDB().getFilteredMcuRPN(getDB().getFilteredExamples()));
		m_filterControlsList.add(m_searchMcuNamePanel.getAutoCompleteCB());
		mcuNamePanel.add(m_searchMcuNamePanel, c);
		// mcuNamePanel is added to the pane here and again to panel further down. Swing removes a
		// component from its old parent when it is added to another container, so it ends up only
		// in row 0 of panel.
		pane.add(mcuNamePanel);
	
		/* Mcu Series */
		m_mcuSeriesTaskPane = new JXTaskPane();
		m_mcuSeriesTaskPane.setTitle("Series");
		m_mcuSeriesTaskPane.setCollapsed(false);

		JPanel mcuSeriesPanel = new JPanel(new GridBagLayout());

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(0, 1, 0, 0);
		// The Series grid uses the same two rows as the Vendor pane, except that row 1 anchors at
		// LINE_START.
		mcuSeriesPanel.add(m_mcuSeriesCheckList.getUncheckButton(), c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(0, STGuiConst.resizeInt(10.0), 0, 0);
		mcuSeriesPanel.add(m_mcuSeriesCheckList, c);
		m_mcuSeriesTaskPane.add(mcuSeriesPanel);

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(0, 2, 0, 0);
		// In the outer grid, row 0 holds the name search and row 1 the Series pane, both with a
		// 2-pixel left inset.
		panel.add(mcuNamePanel, c);
		c.gridy = 1;
		panel.add(m_mcuSeriesTaskPane, c);
		pane.add(panel);
		return pane;
	}
	/**
	 * Assigns the superclass fields m_periphTable and m_periphPanel. fillPeripheralsTable is
	 * called only after m_periphTable is set, and getListOfAvailablePeripherals and setWidth use
	 * this same table.
	 */
	private JXTaskPane createMcuPeriphTaskPane() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("MCU/MPU Library");
		pane.setCollapsed(true);

		/* Peripheral Table Selector */
		m_periphTable = new ExampleMcuPeriphSelectorTable(this, m_mainFrame);
		m_filterControlsList.add(m_periphTable);

		fillPeripheralsTable();

		m_periphPanel = new JPanel();
		m_periphPanel.add(m_periphTable);
		pane.add(m_periphPanel);
		return pane;
	}
	/**
	 * Mirrors createMcuTaskPane with a board-name search row and a nested, expanded Type pane.
	 * boardNamePanel likewise moves from the pane into row 0 of panel when it is added the second
	 * time.
	 */
	private JXTaskPane createBoardTaskPane() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("Board");
		pane.setCollapsed(true);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(10.0), STGuiConst.resizeInt(10.0));
		/* Board name search */
		JPanel boardNamePanel = new JPanel(new GridBagLayout());
		m_searchBoardNamePanel = new ExampleSearchBoardNamePanel("Name", getDB().getFilteredBoardName(getDB().getFilteredExamples()));
		m_filterControlsList.add(m_searchBoardNamePanel.getAutoCompleteCB());
		boardNamePanel.add(m_searchBoardNamePanel, c);
		pane.add(boardNamePanel);
	
		/* Board Type */
		m_boardTypeTaskPane = new JXTaskPane();
		m_boardTypeTaskPane.setTitle("Type");
		m_boardTypeTaskPane.setCollapsed(false);

		JPanel boardTypePanel = new JPanel(new GridBagLayout());

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(0, 1, 0, 0);
		boardTypePanel.add(m_boardTypeCheckList.getUncheckButton(), c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(0, STGuiConst.resizeInt(10.0), 0, 0);
		boardTypePanel.add(m_boardTypeCheckList, c);
		m_boardTypeTaskPane.add(boardTypePanel);

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(0, 2, 0, 0);
		panel.add(boardNamePanel, c);
		c.gridy = 1;
		panel.add(m_boardTypeTaskPane, c);
		pane.add(panel);
		return pane;
	}
	/**
	 * Constructs the board table with this panel and the main frame, registers it as a filter
	 * control, then fills it. The fill must come after the assignment because
	 * fillBoardPeripheralsTable reads m_boardPeriphTable.
	 */
	private JXTaskPane createBoardPeriphTaskPane() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("Board Support Package Library");
		pane.setCollapsed(true);
	
		/* Peripheral Table Selector */
		m_boardPeriphTable = new ExampleBoardPeriphSelectorTable(this, m_mainFrame);
		m_filterControlsList.add(m_boardPeriphTable);
		fillBoardPeripheralsTable();
		JPanel panel = new JPanel();
		panel.add(m_boardPeriphTable);
		pane.add(panel);
		return pane;
	}
	/**
	 * Only called when getMode() is not 2; uses the same two-row layout as the Vendor pane.
	 */
	private JXTaskPane createToolchainTaskPane() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("Toolchain / IDE");
		pane.setCollapsed(true);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(0, 1, 0, 0);
		panel.add(m_toolchainCheckList.getUncheckButton(), c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(0, STGuiConst.resizeInt(10.0), 0, 0);
		panel.add(m_toolchainCheckList, c);
		pane.add(panel);

		return pane;
	}
	/**
	 * Same two-row layout as the Vendor pane, but with the anchors swapped: row 0 uses LINE_START
	 * and row 1 uses FIRST_LINE_START.
	 */
	private JXTaskPane createProjectTypeTaskPane() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("Project Type");
		pane.setCollapsed(true);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(0, 1, 0, 0);
		panel.add(m_projectTypeCheckList.getUncheckButton(), c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.insets = new Insets(0, STGuiConst.resizeInt(10.0), 0, 0);
		panel.add(m_projectTypeCheckList, c);
		pane.add(panel);

		return pane;
	}
	/**
	 * Shown under the title Based on Driver; it lays out the library-type check list in the usual
	 * two rows.
	 */
	private JXTaskPane createLibraryTypeTaskPane() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("Based on Driver");
		pane.setCollapsed(true);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(0, 1, 0, 0);
		panel.add(m_libraryTypeCheckList.getUncheckButton(), c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(0, STGuiConst.resizeInt(10.0), 0, 0);
		panel.add(m_libraryTypeCheckList, c);
		pane.add(panel);

		return pane;
	}
	/**
	 * Follows the same order as the board table: construct, register in m_filterControlsList, then
	 * fill through fillMiddlewarePeripheralsTable.
	 */
	private JXTaskPane createMiddlewareTaskPane() {
		JXTaskPane pane = new JXTaskPane();
		pane.setTitle("Middleware");
		pane.setCollapsed(true);
		/* Middleware Table Selector */
		m_mwPeriphTable = new ExampleMiddlewareSelectorTable(this, m_mainFrame);
		m_filterControlsList.add(m_mwPeriphTable);
		fillMiddlewarePeripheralsTable();
		JPanel panel = new JPanel();
		panel.add(m_mwPeriphTable);
		pane.add(panel);
		return pane;
	}
	/**
	 * Pins each of the three peripheral tables to the given width, keeping its current preferred
	 * height. Preferred, minimum and maximum size all get the same Dimension. For example, width
	 * 300 on a table preferring 250x120 sets all three sizes to 300x120.
	 */
	@Override
	public void setWidth(int width){
		Dimension dim;

		dim = new Dimension(width, m_periphTable.getPreferredSize().height);
		m_periphTable.setPreferredSize(dim);
		m_periphTable.setMinimumSize(dim);
		m_periphTable.setMaximumSize(dim);

		dim = new Dimension(width, m_boardPeriphTable.getPreferredSize().height);
		m_boardPeriphTable.setPreferredSize(dim);
		m_boardPeriphTable.setMinimumSize(dim);
		m_boardPeriphTable.setMaximumSize(dim);

		dim = new Dimension(width, m_mwPeriphTable.getPreferredSize().height);
		m_mwPeriphTable.setPreferredSize(dim);
		m_mwPeriphTable.setMinimumSize(dim);
		m_mwPeriphTable.setMaximumSize(dim);
	}
	/**
	 * Delegates to the MCU table created in createMcuPeriphTaskPane.
	 */
	@Override
	public List<PeriphInfo> getListOfAvailablePeripherals() {
		return m_periphTable.getListOfAvailablePeripherals();
	}
	/**
	 * Takes the list the board table reports as available and feeds it back into the same table,
	 * calling addPeripherals and then updateMaxOccur.
	 */
	protected void fillBoardPeripheralsTable() {
		List<PeriphInfo> listOfAllPeriphInfo = getListOfAvailableBoardPeripherals();
		m_boardPeriphTable.addPeripherals(listOfAllPeriphInfo);
		m_boardPeriphTable.updateMaxOccur(listOfAllPeriphInfo);
	}
	public List<PeriphInfo> getListOfAvailableBoardPeripherals() {
		return m_boardPeriphTable.getListOfAvailablePeripherals();
	}
	/**
	 * Same two steps as fillBoardPeripheralsTable, applied to the middleware table.
	 */
	protected void fillMiddlewarePeripheralsTable() {
		List<PeriphInfo> listOfAllPeriphInfo = getListOfAvailableMiddlewarePeripherals();
		m_mwPeriphTable.addPeripherals(listOfAllPeriphInfo);
		m_mwPeriphTable.updateMaxOccur(listOfAllPeriphInfo);
	}
	public List<PeriphInfo> getListOfAvailableMiddlewarePeripherals() {
		return m_mwPeriphTable.getListOfAvailablePeripherals();
	}
	
	/**
	 * Registers every control in m_filterControlsList with DbExamples. Because of the cast, every
	 * component added to that list must implement PropertyChangeListener, or a ClassCastException
	 * is thrown here. That covers the check lists, the autocomplete combos, the selector tables
	 * and the STM32 button.
	 */
	@Override
	protected void createListeners() {
		for (JComponent comp : m_filterControlsList) {
			getDB().addPropertyChangeListener((PropertyChangeListener)comp); // listen to item list change
		}
	}
	/**
	 * Walks the same list with the same cast as createListeners, so exactly the components
	 * registered there are removed.
	 */
	@Override
	protected void removeListeners() {
		for (JComponent comp : m_filterControlsList) {
			getDB().removePropertyChangeListener((PropertyChangeListener)comp); // listen to item list change
		}
	}
	/**
	 * Clears the tooltip hook that createControls put on the series list, runs the superclass
	 * cleanup, then saves the favorites list from getFavoritesList(null) through DbExamples.
	 */
	@Override
	public void cleanUp() {
		PanelToolTipUI.clearToolTip(m_mcuSeriesCheckList);
		super.cleanUp();
		getDB().saveFavorites(getDB().getFavoritesList(null));
	}
	/**
	 * FavoritesUpdated from any source only refreshes the favorites button count. DbManagerReset
	 * is handled only when its source is a DbExamples instance; it runs updateFavorites, which in
	 * turn fires FavoritesUpdated from this panel.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("FavoritesUpdated")) {
			List<ExampleInfo> filteredFavorites = getDB().getFavoritesExamples(DbExamples.getFilteredBigFamily());
			updateShowFavoritesButton(filteredFavorites.size());
		}
		if(evt.getSource() instanceof DbExamples && evt.getPropertyName().equals("DbManagerReset")){
			updateFavorites();
		}
	}

	/****************************************************************************
	 * CommandLine                                                              *
	 ****************************************************************************/
	@Override
	protected void setCommandLines() {

		// reset all filters
		CommandLineManager.addCommand("exampleselector reset", "exampleselector reset",
				0, 
				new CommandLineListener() {
			// Console commands whose listener reads args[0] are registered with 1 as the third
			// argument, and the others with 0, matching the placeholders in their usage strings.
			// This reset makes only the keyed DbExamples reset calls, without the extra steps of
			// resetFilters, and always returns true.
			public boolean onCommandEntered(String[] args) {
				getDB().startFiltering("Reset");
				getDB().resetFilters("Reset", DbExamples.getFilteredBigFamily());
				getDB().stopFiltering("Reset");
				return true;
			}
		});

		// search example by name
		CommandLineManager.addCommand("exampleselector search", "exampleselector search <PartNumber>",
				1, 
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// Only puts the text into the Name combo's editor; this handler calls no
				// DbExamples method, so any filtering comes from the combo itself. It returns true
				// whether or not anything matches.
				ExampleAutoCompleteCombo searchCombo = m_searchPNPanel.getAutoCompleteCB();
				searchCombo.getEditor().setItem(args[0]);
				return true;
			}
		});

		// keyword search
		CommandLineManager.addCommand("exampleselector keyword", "exampleselector keyword <text>",
				1, 
				new CommandLineListener() {
			// Same as the search command, applied to the Keyword combo.
			public boolean onCommandEntered(String[] args) {
				ExampleAutoCompleteComboKeyword searchCombo = m_searchKeywordPanel.getAutoCompleteCB();
				searchCombo.getEditor().setItem(args[0]);
				return true;
			}
		});
		CommandLineManager.addCommand("exampleselector list keywords", "exampleselector list keywords",
				0, 
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// Prints every entry of the keyword combo's getMatchKeywords to standard output,
				// one per line, after a header line.
				ExampleAutoCompleteComboKeyword searchCombo = m_searchKeywordPanel.getAutoCompleteCB();
				System.out.println("Available filter values for keywords :");
				for (String keyword : searchCombo.getMatchKeywords()) {
					System.out.println(keyword);
				}
				return true;
			}
		});

		// mcu Search (MCU/MPU)
		CommandLineManager.addCommand("exampleselector mcusearch", "exampleselector mcusearch <PartNumber>",
				1, 
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// Same as the search command, applied to the MCU-name combo in the MCU / MPU pane.
				ExampleAutoCompleteComboMcuName searchCombo = m_searchMcuNamePanel.getAutoCompleteCB();
				searchCombo.getEditor().setItem(args[0]);
				return true;
			}
		});

		// boardsearch
		CommandLineManager.addCommand("exampleselector boardsearch", "exampleselector boardsearch <PartNumber>",
				1, 
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// Same as the search command, applied to the board-name combo in the Board pane.
				ExampleAutoCompleteComboBoardName searchCombo = m_searchBoardNamePanel.getAutoCompleteCB();
				searchCombo.getEditor().setItem(args[0]);
				return true;
			}
		});

		// set Filters
		CommandLineManager.addCommand("exampleselector set vendor", "exampleselector set vendor <vendorName[,vendorName...]>",
				1,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// Each set command passes its raw argument with check=true, so either a
				// comma-separated list or the word all is accepted.
				return setFilterCheckList(m_vendorCheckList, true, args[0]);
			}
		});
		CommandLineManager.addCommand("exampleselector set projecttype", "exampleselector set projecttype <projecttypeName[,projecttypeName...]>",
				1,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return setFilterCheckList(m_projectTypeCheckList, true, args[0]);
			}
		});
		CommandLineManager.addCommand("exampleselector set librarytype", "exampleselector set librarytype <librarytypeName[,librarytypeName...]>",
				1,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return setFilterCheckList(m_libraryTypeCheckList, true, args[0]);
			}
		});
		CommandLineManager.addCommand("exampleselector set toolchain", "exampleselector set toolchain <toolchainName[,toolchainName...]>",
				1,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return setFilterCheckList(m_toolchainCheckList, true, args[0]);
			}
		});
		CommandLineManager.addCommand("exampleselector set mcuseries", "exampleselector set mcuseries <mcuSeriesName[,mcuSeriesName...]>",
				1,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return setFilterCheckList(m_mcuSeriesCheckList, true, args[0]);
			}
		});
		CommandLineManager.addCommand("exampleselector set boardtype", "exampleselector set boardtype <boardtypeName[,boardtypeName...]>",
				1,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return setFilterCheckList(m_boardTypeCheckList, true, args[0]);
			}
		});
		CommandLineManager.addCommand("exampleselector unset vendor", "exampleselector unset vendor <vendorName[,vendorName...]>",
				1,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// Each unset command takes the same path as set, with check=false.
				return setFilterCheckList(m_vendorCheckList, false, args[0]);
			}
		});
		CommandLineManager.addCommand("exampleselector unset projecttype", "exampleselector unset projecttype <projecttypeName[,projecttypeName...]>",
				1,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return setFilterCheckList(m_projectTypeCheckList, false, args[0]);
			}
		});
		CommandLineManager.addCommand("exampleselector unset librarytype", "exampleselector unset librarytype <librarytypeName[,librarytypeName...]>",
				1,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return setFilterCheckList(m_libraryTypeCheckList, false, args[0]);
			}
		});
		CommandLineManager.addCommand("exampleselector unset toolchain", "exampleselector unset toolchain <toolchainName[,toolchainName...]>",
				1,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return setFilterCheckList(m_toolchainCheckList, false, args[0]);
			}
		});
		CommandLineManager.addCommand("exampleselector unset mcuseries", "exampleselector unset mcuseries <mcuSeriesName[,mcuSeriesName...]>",
				1,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return setFilterCheckList(m_mcuSeriesCheckList, false, args[0]);
			}
		});
		CommandLineManager.addCommand("exampleselector unset boardtype", "exampleselector unset boardtype <boardtypeName[,boardtypeName...]>",
				1,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return setFilterCheckList(m_boardTypeCheckList, false, args[0]);
			}
		});

		// get Filters
		CommandLineManager.addCommand("exampleselector get vendor", "exampleselector get vendor",
				0,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// Each get command prints the list's currently selected values as CSV and returns
				// true.
				return getFilterCheckList(m_vendorCheckList);
			}
		});
		CommandLineManager.addCommand("exampleselector get projecttype", "exampleselector get projecttype",
				0,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return getFilterCheckList(m_projectTypeCheckList);
			}
		});
		CommandLineManager.addCommand("exampleselector get librarytype", "exampleselector get librarytype",
				0,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return getFilterCheckList(m_libraryTypeCheckList);
			}
		});
		CommandLineManager.addCommand("exampleselector get toolchain", "exampleselector get toolchain",
				0,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return getFilterCheckList(m_toolchainCheckList);
			}
		});
		CommandLineManager.addCommand("exampleselector get mcuseries", "exampleselector get mcuseries",
				0,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return getFilterCheckList(m_mcuSeriesCheckList);
			}
		});
		CommandLineManager.addCommand("exampleselector get boardtype", "exampleselector get boardtype",
				0,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return getFilterCheckList(m_boardTypeCheckList);
			}
		});

		// list Filters
		CommandLineManager.addCommand("exampleselector list vendors", "exampleselector list vendors",
				0,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// Each list command prints, as CSV, the values the list reports as selectable.
				return listFilterCheckList(m_vendorCheckList);
			}
		});
		CommandLineManager.addCommand("exampleselector list projecttypes", "exampleselector list projecttypes",
				0,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return listFilterCheckList(m_projectTypeCheckList);
			}
		});
		CommandLineManager.addCommand("exampleselector list librarytypes", "exampleselector list librarytypes",
				0,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return listFilterCheckList(m_libraryTypeCheckList);
			}
		});
		CommandLineManager.addCommand("exampleselector list toolchains", "exampleselector list toolchains",
				0,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return listFilterCheckList(m_toolchainCheckList);
			}
		});
		CommandLineManager.addCommand("exampleselector list mcuseries", "exampleselector list mcuseries",
				0,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return listFilterCheckList(m_mcuSeriesCheckList);
			}
		});
		CommandLineManager.addCommand("exampleselector list boardtypes", "exampleselector list boardtypes",
				0,
				new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return listFilterCheckList(m_boardTypeCheckList);
			}
		});

	}
	/**
	 * Creates the six check lists. Each is an anonymous ExampleFilterCheckList whose three
	 * providers call one DbExamples getter on different example lists: the currently filtered
	 * examples, and the selectable and not-selectable lists supplied by the caller. Each list is
	 * named after its filter key and registered in m_filterControlsList.
	 */
	private void createControls() {
		
		m_vendorCheckList  = new ExampleFilterCheckList(true) {
			public List<String> getFilteredItems() {return getDB().getFilteredVendor(getDB().getFilteredExamples());}
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples) {return getDB().getFilteredVendor(selectableExamples);}
			public List<String> getNotSelectableItems(List<ExampleInfo> notSelectableExamples) {return getDB().getFilteredVendor(notSelectableExamples);}
		};
		m_vendorCheckList.setName("Vendor");
		m_filterControlsList.add(m_vendorCheckList);

		m_projectTypeCheckList  = new ExampleFilterCheckList(true) {
			public List<String> getFilteredItems() {return getDB().getFilteredProjectType(getDB().getFilteredExamples());}
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples) {return getDB().getFilteredProjectType(selectableExamples);}
			public List<String> getNotSelectableItems(List<ExampleInfo> notSelectableExamples) {return getDB().getFilteredProjectType(notSelectableExamples);}
		};
		m_projectTypeCheckList.setName("ProjectType");
		m_filterControlsList.add(m_projectTypeCheckList);

		m_libraryTypeCheckList  = new ExampleFilterCheckList(true) {
			public List<String> getFilteredItems() {return getDB().getFilteredLibraryType(getDB().getFilteredExamples());}
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples) {return getDB().getFilteredLibraryType(selectableExamples);}
			public List<String> getNotSelectableItems(List<ExampleInfo> notSelectableExamples) {return getDB().getFilteredLibraryType(notSelectableExamples);}
		};
		m_libraryTypeCheckList.setName("LibraryType");
		m_filterControlsList.add(m_libraryTypeCheckList);

		m_toolchainCheckList  = new ExampleFilterCheckList(true) {
			public List<String> getFilteredItems() {return getDB().getFilteredToolchain(getDB().getFilteredExamples());}
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples) {return getDB().getFilteredToolchain(selectableExamples);}
			public List<String> getNotSelectableItems(List<ExampleInfo> notSelectableExamples) {return getDB().getFilteredToolchain(notSelectableExamples);}
		};
		m_toolchainCheckList.setName("Toolchain");
		m_filterControlsList.add(m_toolchainCheckList);

		m_mcuSeriesCheckList  = new ExampleFilterCheckList(true) {
			public List<String> getFilteredItems() {return getDB().getFilteredMcuSeries(getDB().getFilteredExamples());}
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples) {return getDB().getFilteredMcuSeries(selectableExamples);}
			public List<String> getNotSelectableItems(List<ExampleInfo> notSelectableExamples) {return getDB().getFilteredMcuSeries(notSelectableExamples);}
		};
		m_mcuSeriesCheckList.setName("McuSeries");
		m_mcuSeriesCheckList.setToolTipText("Series tooltip");
		// Attaches a CtxDoc tooltip backed by this panel to the series list, so the ICtxDocContext
		// methods below supply its content; cleanUp removes the tooltip again.
		PanelToolTipUI.setToolTip(m_mcuSeriesCheckList, new CtxDoc(this));
		m_filterControlsList.add(m_mcuSeriesCheckList);

		m_boardTypeCheckList  = new ExampleFilterCheckList(true) {
			public List<String> getFilteredItems() {return getDB().getFilteredBoardType(getDB().getFilteredExamples());}
			public List<String> getSelectableItems(List<ExampleInfo> selectableExamples) {return getDB().getFilteredBoardType(selectableExamples);}
			public List<String> getNotSelectableItems(List<ExampleInfo> notSelectableExamples) {return getDB().getFilteredBoardType(notSelectableExamples);}
		};
		m_boardTypeCheckList.setName("BoardType");
		m_filterControlsList.add(m_boardTypeCheckList);

		// The reset button runs the full resetFilters, not just the DbExamples reset that the
		// console command makes.
		m_resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetFilters();
			}
		});
	}

	/**
	 * Matches the list by reference and returns the lower-case name used in console messages and
	 * command words; any other list gives unknown.
	 */
	private String getCheckListName(ExampleFilterCheckList cl) {
		String name = "unknown";
		if (cl == m_vendorCheckList) name = "vendor";
		else if (cl == m_projectTypeCheckList) name = "projecttype";
		else if (cl == m_libraryTypeCheckList) name = "librarytype";
		else if (cl == m_toolchainCheckList) name = "toolchain";
		else if (cl == m_mcuSeriesCheckList) name = "mcuseries";
		else if (cl == m_boardTypeCheckList) name = "boardtype";
		return name;
	}

	/**
	 * Applies a console set or unset to one list, then sends the list's whole selection to
	 * DbExamples. With the argument all, every item in the model is changed. Otherwise the text is
	 * split on commas and each part is looked up; unknown parts are reported on standard output
	 * and skipped. For example, with Y already selected, set vendor X,Q selects X, reports Q, and
	 * sends [X, Y]. Always returns true.
	 */
	private boolean setFilterCheckList(ExampleFilterCheckList cl, boolean check, String arg) {
		String [] values;
		if (arg.equals("all") == false) {

			final String VALUE_SEPARATOR = ",";
			if (arg.contains(VALUE_SEPARATOR) == false) {
				values = new String[1];
				values[0] = arg;
			} else {
				values = arg.split(VALUE_SEPARATOR);
			}
			for (String value : values) {
				FilterCheckList.CheckListItem item = cl.getItem(value);
				if (item == null) {
					System.out.println("Filter value not found for " + getCheckListName(cl) + " : " + value);
				} else {
					item.setSelected(check);
				}
			}

		} else {
			// Requires the list's model to be a DefaultListModel whose entries are CheckListItem
			// objects; any other model type fails on these casts.
			DefaultListModel model = (DefaultListModel) cl.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				FilterCheckList.CheckListItem item = (FilterCheckList.CheckListItem) model.get(i);
				item.setSelected(check);
			}
		}

		// The key starts empty and gets the same names the lists were given through setName in
		// createControls; a list outside these six would be filtered with an empty key.
		String key = "";
		if (cl == m_vendorCheckList) key = "Vendor";
		else if (cl == m_projectTypeCheckList) key = "ProjectType";
		else if (cl == m_libraryTypeCheckList) key = "LibraryType";
		else if (cl == m_toolchainCheckList) key = "Toolchain";
		else if (cl == m_mcuSeriesCheckList) key = "McuSeries";
		else if (cl == m_boardTypeCheckList) key = "BoardType";
		@SuppressWarnings("unchecked")
		List<String> filters = new ArrayList<String>();
		// The filter list is rebuilt from every selected item, not only the ones this command
		// changed, so earlier selections are kept.
		DefaultListModel model = (DefaultListModel) cl.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			FilterCheckList.CheckListItem item = (FilterCheckList.CheckListItem) model.get(i);
			if (item.isSelected() == true) {
				filters.add(item.getLabel());
			}
		}

		// Uses the same start, set and stop sequence as resetFilters, keyed by the list's filter
		// key; setFilters gets an empty third argument.
		getDB().startFiltering(key);
		getDB().setFilters(key, filters, "");
		getDB().stopFiltering(key);

		return true;
	}

	private boolean getFilterCheckList(ExampleFilterCheckList cl) {
		System.out.println("Filter values for " + getCheckListName(cl) + " : " + cl.getSelectedItemsCSV());
		return true;
	}

	private boolean listFilterCheckList(ExampleFilterCheckList cl) {
		System.out.println("Available filter values for " + getCheckListName(cl) + " : " + cl.getSelectableItemsCSV());
		return true;
	}

	private void updateSliders() {
	}
	
	/**
	 * True when any of the four search texts is non-empty or any of the six check lists has a
	 * selected value. The MCU and board names are covered through the MCU and board choice checks.
	 * The peripheral tables are not consulted.
	 */
	public boolean isFiltered() {
		return isPNSearchFiltered() || isKeywordSearchFiltered() ||
			   isQuickChoiceFiltered() || isMcuChoiceFiltered() || isBoardChoiceFiltered();
	}
	
	private boolean isPNSearchFiltered() {
		// The editor item is cast to String, so the editor must hold a String. Only an empty
		// string counts as unfiltered; whitespace-only text counts as filtered, because isEmpty is
		// used.
		String userText = (String) m_searchPNPanel.getAutoCompleteCB().getEditor().getItem();
		return !(userText.isEmpty());
	}
	private boolean isKeywordSearchFiltered() {
		String userText = (String) m_searchKeywordPanel.getAutoCompleteCB().getEditor().getItem();
		return !(userText.isEmpty());
	}
	private boolean isMcuNameSearchFiltered() {
		String userText = (String) m_searchMcuNamePanel.getAutoCompleteCB().getEditor().getItem();
		return !(userText.isEmpty());
	}
	private boolean isBoardNameSearchFiltered() {
		String userText = (String) m_searchBoardNamePanel.getAutoCompleteCB().getEditor().getItem();
		return !(userText.isEmpty());
	}
	/* Quick Filters */
	private boolean isQuickChoiceFiltered() {
		// Checks the vendor, project type, library type and toolchain lists; a non-null
		// getSelectedValue on any one of them is enough.
		return (m_vendorCheckList.getSelectedValue() != null) || 
			   (m_projectTypeCheckList.getSelectedValue() != null) ||
			   (m_libraryTypeCheckList.getSelectedValue() != null) ||
			   (m_toolchainCheckList.getSelectedValue() != null);
	}
	/**
	 * Covers the MCU / MPU pane: either a non-empty MCU-name text or a selected series counts.
	 */
	private boolean isMcuChoiceFiltered() {
		return isMcuNameSearchFiltered() || (m_mcuSeriesCheckList.getSelectedValue() != null);
	}
	/**
	 * Covers the Board pane: either a non-empty board-name text or a selected board type counts.
	 */
	private boolean isBoardChoiceFiltered() {
		return isBoardNameSearchFiltered() || (m_boardTypeCheckList.getSelectedValue() != null);
	}
	
	/**
	 * Returns the empty string unless c is a JList and PanelToolTipUI.getSelection returns an
	 * object other than c itself. In that case the object's toString becomes the title.
	 */
	@Override
	public String getCtxTitle(JComponent c){
		String strID = "";
		if (c instanceof JList) {
			Object selection = PanelToolTipUI.getSelection(c);
			if(selection != c){
				strID = selection.toString();
			}
			log.debug("getCtxTitle()" + strID);
		}
		return strID;
	}
	/**
	 * No short description is supplied; this returns null for any component.
	 */
	@Override
	public String getCtxShortDesc(JComponent c){
		return null;
	}
	
	/**
	 * No extended description is supplied either; this also returns null.
	 */
	@Override
	public String getCtxExtDesc(JComponent c){
		return null;
	}
	
	/**
	 * Reads the example currently selected in the multi-scan panel. Returns the empty string when
	 * no example is selected or the example has no MCU name.
	 */
	@Override
	public String getCtxMcuName(JComponent c){
		String ctxDocMcuName = "";
		ExampleInfo ctxdocExample = getMultiScanPanel().getSelectedExample();
		if(ctxdocExample != null && ctxdocExample.getMcuName() != null){
			ctxDocMcuName = ctxdocExample.getMcuName();
		}
		return ctxDocMcuName;
	}
	
	/**
	 * Works like getCtxMcuName, but returns the selected example's MCU series as the family.
	 */
	@Override
	public String getCtxMcuFamily(JComponent c){
		String ctxDocMcuFamily = "";
		ExampleInfo ctxdocExample = getMultiScanPanel().getSelectedExample();
		if(ctxdocExample != null && ctxdocExample.getMcuSeries() != null){
			ctxDocMcuFamily = ctxdocExample.getMcuSeries();
		}
		return ctxDocMcuFamily;
	}
	
	/**
	 * Reports true for any component and any ip string.
	 */
	@Override
	public Boolean doesMcuHasIp(JComponent c, String ip){
		return true;
	}
	
	/**
	 * Returns the empty string for every component.
	 */
	@Override
	public String getCtxDiagnostic(JComponent c) {
		return "";
	}
	
	/**
	 * Builds a new empty TreeMap on each call, so no documents are ever listed and callers get a
	 * map they can change without affecting later calls.
	 */
	@Override
	public TreeMap<String, TechDoc> getCtxDoc(JComponent c) {
		return new TreeMap<String, TechDoc>();
	}
}
