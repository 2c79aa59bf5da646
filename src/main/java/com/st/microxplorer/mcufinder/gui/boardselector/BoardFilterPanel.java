/*
 * Builds the board selector's filter sidebar. It holds check lists for vendor, type and MCU
 * series, price and oscillator-frequency sliders, a commercial part number search field and a
 * peripheral table, all placed in collapsible task panes. Filter controls are collected in
 * m_filterControlsList, which createListeners and removeListeners walk to attach them to, or
 * detach them from, the DbBoards database as property change listeners. Every filter change this
 * class makes goes to the shared DbBoards instance as startFiltering, then a set or reset call,
 * then stopFiltering, all with the same key. The panel also registers text commands that set,
 * unset, read and list check-list values, and it answers context-documentation queries for the MCU
 * series tooltip.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.ctxdoc.CtxDoc;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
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
 * Acts as a listener for favorites and database reset events, and as the ICtxDocContext that feeds
 * the MCU series check list's tooltip through the CtxDoc created in createControls.
 */
public class BoardFilterPanel extends FilterPanel implements PropertyChangeListener, ICtxDocContext {

	static final Logger log = org.apache.log4j.Logger.getLogger(BoardFilterPanel.class.getName());

	/**
	 * Created in createSearchPNPanel; its auto-complete combo is read by isPNSearchFiltered and
	 * written by the "boardselector search" command.
	 */
	private BoardSearchPNPanel m_searchPNPanel;
	/**
	 * The three check lists are built in createControls and must exist before createQuickTaskPanes
	 * lays them out and before any command listener uses them.
	 */
	private BoardFilterCheckList m_vendorCheckList;
	private BoardFilterCheckList m_typeCheckList;
	private BoardFilterCheckList m_mcuSeriesCheckList;
	private BoardDoubleFilterSlider m_priceSlider;
	private BoardFilterSlider m_oscfreqSlider;
	
	/**
	 * Label names hold a %s pattern rather than display text, and each label is handed to its
	 * slider through setLabel.
	 */
	private JLabel m_priceLabel;
	private JLabel m_oscfreqLabel;
	
	/**
	 * Each pane is appended to m_filtersPaneList when it is created, and that append order fixes
	 * the order in which createSubPanels stacks the panes.
	 */
	private JXTaskPane m_vendorTaskPane, m_typeTaskPane, m_mcuSeriesTaskPane;
	private JXTaskPane m_otherTaskPane;
	private JXTaskPane m_periphTaskPane;
	
	/**
	 * Every database access in this class goes through this accessor, so all filters, favorites
	 * and searches share the same DbBoards state.
	 */
	public DbBoards getDB() {
		return DbBoards.getDbManager();
	}

	@Override
	public BoardResultTable getResultTable() {
		// The cast holds because the constructor passes a BoardResultTable to the superclass.
		return (BoardResultTable) m_resultTable;
	}
	
	@Override
	public BoardMultiScanPanel getMultiScanPanel() {
		// The cast holds because the constructor passes a BoardMultiScanPanel to the superclass.
		return (BoardMultiScanPanel) m_multiScanPanel;
	}
	
	public BoardSearchPNPanel getSearchPNPanel() {
		return m_searchPNPanel;
	}
		
	/**
	 * Constructor.
	 * 
	 * @param mainFrame
	 * @param boardTable
	 * @param boardMultiScanPanel
	 */
	BoardFilterPanel(Frame mainFrame, 
			BoardResultTable boardTable,
			BoardMultiScanPanel boardMultiScanPanel) {
		super(mainFrame, boardTable, boardMultiScanPanel);
		setName("BoardFilters");
	}

	/**
	 * Initialization of the panel.
	 */
	@Override
	protected void init() {
	}

	/**
	 * Resets all filters.
	 */
	@Override
	public void resetFilters() {
		// Re-enables the controls that the show-favorites button disables, so a reset is the way
		// back from the favorites view.
		setFilterControlsEnabled(true);
		m_multiScanPanel.resetCurrentSelection();

		//Update show favorites button	
		List<BoardInfo> filteredFavorites = getDB().getFavoritesBoards(DbBoards.getFilteredBigFamily());
		// Counts only the favorites of the currently selected big family (STM32 or STM8), so the
		// button reflects what the user can see.
		updateShowFavoritesButton(filteredFavorites.size());
		
		// The same key is passed to startFiltering, resetFilters and stopFiltering so that the
		// database can pair the bracketing calls.
		String key = "Reset";
		getDB().startFiltering(key);
		getDB().resetFilters(key, DbBoards.getFilteredBigFamily());
		getDB().stopFiltering(key);
		
	}
	
	/**
	 * Creates all GUI controls.
	 */
	@Override
	protected void createGUI() {
		// Order matters: the listeners below need the buttons from createButtons, updateSliders
		// needs the sliders from createControls, and createSubPanels lays out the check lists and
		// sliders that createControls made.
		createButtons();
		createControls();
		updateSliders();		
		createSubPanels();
		
		// Big family selection
		m_stm32Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				log.info("Show STM32 products");
				// The family is changed first so that the resetFilters call below recomputes
				// favorites and filters for the new family.
				DbBoards.setFilteredBigFamily("STM32");
				resetFilters();
			}
		});

		m_stm8Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				log.info("Show STM8 products");
				DbBoards.setFilteredBigFamily("STM8");
				resetFilters();
			}
		});
		
		m_saveSearchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				log.debug("Save Search");
				// Only a non-empty name text is saved; the LinkedHashMap keeps text filters in
				// insertion order.
				Map<String, String> textFiltersMap = new LinkedHashMap<>();
				if (!getDB().getSearchPNText().isEmpty()) {
					textFiltersMap.put("Name", getDB().getSearchPNText());
				}
								
				Map<String, Integer[]> rangeFiltersMap = getDB().getRangeFiltersMap();
				Map<String, int[]> allSlidersThumbs = getDB().getSlidersThumbValues();
				List<PeriphInfo> filteredPeriphs = getDB().getFilteredPeriphs();
				List<PeriphInfo> selectablePeriphs = getDB().getSelectablePeripherals();
				Map<String, Set<Object>> selectedValues = getDB().getSelectedValues();			
				BoardSearchesSaveLoad boardSearchesManager = BoardSearchesSaveLoad.getSearchesManager();
				// Hands the current state of every filter kind to the shared searches manager,
				// passing null as the last argument.
				boardSearchesManager.storeSaveSearch(m_saveSearchButton, textFiltersMap, 
						selectedValues, rangeFiltersMap, allSlidersThumbs, filteredPeriphs, selectablePeriphs, null);
			}		
		});
		
		m_loadSearchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				log.debug("Load Searches");
				BoardSearchesSaveLoad boardSearchesManager = BoardSearchesSaveLoad.getSearchesManager();
				boardSearchesManager.openPopupMenu(m_loadSearchButton);
			}		
		});

		m_showFavoritesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				log.debug("Show user favorites Boards");
				// Controls stay disabled while favorites are shown, until resetFilters enables
				// them again.
				getDB().selectFavorites();
				setFilterControlsEnabled(false);	
			}		
		});
		
	}
	
	@Override
	protected void createBigFamilyButtons() {
		// The two family buttons join one ButtonGroup below, so selecting one deselects the other.
		m_stm32Button = new BoardFilterToggleButton("STM32", true);
		// Icon sizes go through STGuiConst.resizeIntMax so they scale with the display setting,
		// and the STM8 icon gets separate width and height.
		m_stm32Button.setIcon(IconsList.STM32.getIcon(STGuiConst.resizeIntMax(35.0)));
		m_stm32Button.setToolTipText("Show STM32 products");
		m_filterControlsList.add(m_stm32Button);
		
		m_stm8Button = new BoardFilterToggleButton("STM8", false);
		m_stm8Button.setIcon(IconsList.STM8.getIcon(STGuiConst.resizeIntMax(43.0), STGuiConst.resizeIntMax(33.0)));
		m_stm8Button.setToolTipText("Show STM8 products");
		m_filterControlsList.add(m_stm8Button);
		
		ButtonGroup group = new ButtonGroup();
		group.add(m_stm32Button);
		group.add(m_stm8Button);
	}
		
	@Override
	public void updateFavorites() {
		// Update show favorites button
		List<BoardInfo> filteredFavorites = getDB().getFavoritesBoards(DbBoards.getFilteredBigFamily());
		updateShowFavoritesButton(filteredFavorites.size());

		log.info("Update " + filteredFavorites.size() + " favorites Boards");
		// Passing null for both the old and the new value makes firePropertyChange deliver the
		// event every time, since equal non-null values would suppress it.
		firePropertyChange("FavoritesUpdated", null, null);
	}
	
	private void createSubPanels() {

		// The add order is the vertical order: buttons, then part number search, then the task
		// pane container.
		add(createButtonsPanel());
		add(createSearchPNPanel());
		
		createQuickTaskPanes();
		createOtherTaskPane();
		createPeripheralTaskPane();
		
		JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();
		// Panes appear in the order they were added to m_filtersPaneList: vendor, type, MCU
		// series, other, peripheral.
		for (JXTaskPane pane : m_filtersPaneList) {
			taskPaneContainer.add(pane);			
		}
		add(taskPaneContainer);
	}

	/**
	 * Needs the check lists from createControls. Each pane gets a GridBag panel with the list's
	 * uncheck button in row 0 and the list itself in row 1.
	 */
	private void createQuickTaskPanes() {
		
		m_vendorTaskPane = new JXTaskPane();
		m_vendorTaskPane.setTitle("Vendor");
		m_vendorTaskPane.setCollapsed(true);
		JPanel vendorPanel = new JPanel(new GridBagLayout());
		m_filtersPaneList.add(m_vendorTaskPane);
		
		m_typeTaskPane = new JXTaskPane();
		m_typeTaskPane.setTitle("Type");
		m_typeTaskPane.setCollapsed(true);
		JPanel typePanel = new JPanel(new GridBagLayout());
		m_filtersPaneList.add(m_typeTaskPane);

		m_mcuSeriesTaskPane = new JXTaskPane();
		m_mcuSeriesTaskPane.setTitle("MCU/MPU Series");
		m_mcuSeriesTaskPane.setCollapsed(true);
		JPanel mcuSeriesPanel = new JPanel(new GridBagLayout());
		m_filtersPaneList.add(m_mcuSeriesTaskPane);

		// One constraints object serves all three panels, which works because GridBagLayout keeps
		// its own copy of the constraints on each add.
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(0, 1, 0, 0);
		vendorPanel.add(m_vendorCheckList.getUncheckButton(), c);
		typePanel.add(m_typeCheckList.getUncheckButton(), c);
		mcuSeriesPanel.add(m_mcuSeriesCheckList.getUncheckButton(), c);
		
		// Add the check list to the panel
		c.gridx = 0;
		// weightx stays 1.0 from the first row, and the scaled left inset of 10 indents the list
		// under its uncheck button.
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;		
		c.insets = new Insets(0, STGuiConst.resizeInt(10), 0, 0);
		vendorPanel.add(m_vendorCheckList, c);
		m_vendorTaskPane.add(vendorPanel);

		typePanel.add(m_typeCheckList, c);
		m_typeTaskPane.add(typePanel);

		mcuSeriesPanel.add(m_mcuSeriesCheckList, c);
		m_mcuSeriesTaskPane.add(mcuSeriesPanel);

	}

	private void createOtherTaskPane() {

		m_otherTaskPane = new JXTaskPane();
		m_otherTaskPane.setTitle("Other");
		m_otherTaskPane.setCollapsed(true);
		m_filtersPaneList.add(m_otherTaskPane);
		// Rows 0 to 3 hold, in order, the price label, the price slider, the frequency label and
		// the frequency slider.
		JPanel otherPanel = new JPanel(new GridBagLayout());

		// Add the sliders to the panel
		GridBagConstraints c = new GridBagConstraints();
		// Default constraints
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		c.weightx = 0.5;
		c.gridwidth = 1;

		// Price
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, STGuiConst.resizeInt(5), 0, 0);
		otherPanel.add(m_priceLabel, c);
		c.gridy = 1;
		c.insets = new Insets(0, 0, 0, 0);
		otherPanel.add(m_priceSlider, c);

		// Oscillator Freq.
		c.gridy = 2;
		// The scaled top inset of 8 separates the frequency group from the price slider above it.
		c.insets = new Insets(STGuiConst.resizeInt(8), STGuiConst.resizeInt(5), 0, 0);
		otherPanel.add(m_oscfreqLabel, c);
		c.gridy = 3;
		c.insets = new Insets(0, 0, 0, 0);
		otherPanel.add(m_oscfreqSlider, c);
		m_otherTaskPane.add(otherPanel);
	}
	
	@Override
	public void setWidth(int width) {
		// Gives the peripheral table the requested width while keeping its preferred height.
		// Setting the preferred, minimum and maximum sizes to the same value pins the size. This
		// needs m_periphTable, so it may only run after createPeripheralTaskPane.
		Dimension dim = new Dimension(width, m_periphTable.getPreferredSize().height);
		m_periphTable.setPreferredSize(dim);
		m_periphTable.setMinimumSize(dim);
		m_periphTable.setMaximumSize(dim);
	}
	
	private void createPeripheralTaskPane() {
		m_periphTaskPane = new JXTaskPane();
		m_periphTaskPane.setTitle("Peripheral");
		m_periphTaskPane.setCollapsed(true);
		m_filtersPaneList.add(m_periphTaskPane);
		
		// Panel content
		m_periphTable = new BoardPeriphSelectorTable(this, m_mainFrame);
		// Registering the table as a filter control makes createListeners attach it to DbBoards
		// like the other filters.
		m_filterControlsList.add(m_periphTable);
		// Fills the table before it is wrapped in m_periphPanel and shown in the pane.
		fillPeripheralsTable();
		m_periphPanel = new JPanel();
		m_periphPanel.add(m_periphTable);
		m_periphTaskPane.add(m_periphPanel);
	}
	
	private JPanel createSearchPNPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		// Add the part number search panel
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.insets = new Insets(STGuiConst.resizeInt(10), STGuiConst.resizeInt(20), STGuiConst.resizeInt(10), STGuiConst.resizeInt(10));
		// The combo's first candidates are the commercial part numbers of the boards that are
		// currently filtered.
		m_searchPNPanel = new BoardSearchPNPanel("Commercial Part Number",
				getDB().getFilteredCPN(getDB().getFilteredBoards()));
		// The combo, not the enclosing panel, is the control that gets registered as a database
		// listener.
		m_filterControlsList.add(m_searchPNPanel.getAutoCompleteCB());
		panel.add(m_searchPNPanel, c);
		// Keeps the preferred width but caps the maximum height at a scaled 50.
		panel.setMaximumSize(new Dimension(panel.getPreferredSize().width, STGuiConst.resizeInt(50)));
		return panel;
	}

	@Override
	public List<PeriphInfo> getListOfAvailablePeripherals() {
		return m_periphTable.getListOfAvailablePeripherals();
	}

	/**
	 * Registers the 'filtered' controls as property change
	 * listeners of the boards database.
	 */
	@Override
	protected void createListeners() {

		// Every entry of m_filterControlsList is cast to PropertyChangeListener, so any control
		// added to that list must implement it. Registration goes through the static
		// DbBoards.addPropertyChangeListener, while removeListeners goes through the instance
		// returned by getDB.
		for (JComponent comp : m_filterControlsList) {
			getDB();
			DbBoards.addPropertyChangeListener((PropertyChangeListener) comp);
		}
	}
	
	@Override
	protected void removeListeners() {
		for (JComponent comp : m_filterControlsList) {
			getDB().removePropertyChangeListener((PropertyChangeListener) comp);
		}
	}

	/**
	 * Calls its superclass to clean up and
	 * saves the user favorites to the data model.
	 */
	@Override
	public void cleanUp() {
		// Clear the tool tips of the mcuSeries check list and the peripheral table
		PanelToolTipUI.clearToolTip(m_mcuSeriesCheckList);
		PanelToolTipUI.clearToolTip(m_periphTable);
		super.cleanUp();
		// Favorites are saved last, after the superclass cleanup, using getFavoritesList(null).
		getDB().saveFavorites(getDB().getFavoritesList(null));
	}

	/***************************************************************************
	Action listeners
	 **************************************************************************/
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Update events catch
		if (evt.getPropertyName().equals("FavoritesUpdated")) {
			List<BoardInfo> filteredFavorites = getDB().getFavoritesBoards(DbBoards.getFilteredBigFamily());
			updateShowFavoritesButton(filteredFavorites.size());
		}

		// DbBoards reset event catch
		if (evt.getSource() instanceof DbBoards && 
			evt.getPropertyName().equals("DbManagerReset")) {
			updateFavorites();
		}
	}

	@Override
	protected void setCommandLines() {
		// Reset filters
		CommandLineManager.addCommand(
				"boardselector reset",
				"boardselector reset", 0,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						// Performs the same database reset as resetFilters, but it does not
						// re-enable the controls, clear the multi-scan selection or refresh the
						// favorites button.
						getDB().startFiltering("Reset");
						getDB().resetFilters("Reset", DbBoards.getFilteredBigFamily());
						getDB().stopFiltering("Reset");
						return true;
					}
				});
		
		// Search <PartNumber>
		CommandLineManager.addCommand(
				"boardselector search",
				"boardselector search <PartNumber>", 1,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						BoardAutoCompleteCombo searchPNcombo = m_searchPNPanel.getAutoCompleteCB();
						// Only writes the text into the combo editor, the field that
						// isPNSearchFiltered reads; no DbBoards call is made here.
						searchPNcombo.getEditor().setItem(args[0]);
						return true;
					}
				});
		
		// Set vendor
		CommandLineManager.addCommand(
				"boardselector set vendor",
				"boardselector set vendor <vendorName[,vendorName...]>", 1,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						// Set commands pass true and unset commands pass false; an argument of
						// "all" selects or clears every item.
						return setFilterCheckList(m_vendorCheckList, true, args[0]);
					}
				});

		// Set type
		CommandLineManager.addCommand(
				"boardselector set type",
				"boardselector set type <typeName[,typeName...]>", 1,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						return setFilterCheckList(m_typeCheckList, true, args[0]);
					}
				});
		
		// Set mcuseries
		CommandLineManager.addCommand(
				"boardselector set mcuseries",
				"boardselector set mcuseries <mcuSeriesName[,mcuSeriesName...]>", 1,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						return setFilterCheckList(m_mcuSeriesCheckList, true, args[0]);
					}
				});
		
		// Unset vendor
		CommandLineManager.addCommand(
				"boardselector unset vendor",
				"boardselector unset vendor <vendorName[,vendorName...]>", 1,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						return setFilterCheckList(m_vendorCheckList, false, args[0]);
					}
				});

		// Unset type
		CommandLineManager.addCommand(
				"boardselector unset type",
				"boardselector unset type <typeName[,typeName...]>", 1,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						return setFilterCheckList(m_typeCheckList, false, args[0]);
					}
				});
		
		// Unset mcuseries
		CommandLineManager.addCommand(
				"boardselector unset mcuseries",
				"boardselector unset mcuseries <mcuSeriesName[,mcuSeriesName...]>", 1,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						return setFilterCheckList(m_mcuSeriesCheckList, false, args[0]);
					}
				});
		
		// Get filter values for vendor
		CommandLineManager.addCommand(
				"boardselector get vendor",
				"boardselector get vendor", 0,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						return getFilterCheckList(m_vendorCheckList);
					}
				});

		// Get filter values for type
		CommandLineManager.addCommand(
				"boardselector get type",
				"boardselector get type", 0,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						return getFilterCheckList(m_typeCheckList);
					}
				});
		
		// Get filter values for mcuseries
		CommandLineManager.addCommand(
				"boardselector get mcuseries",
				"boardselector get mcuseries", 0,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						return getFilterCheckList(m_mcuSeriesCheckList);
					}
				});
		
		// List filter values for vendor
		CommandLineManager.addCommand(
				"boardselector list vendors",
				"boardselector list vendors", 0,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						return listFilterCheckList(m_vendorCheckList);
					}
				});

		// List filter values for type
		CommandLineManager.addCommand(
				"boardselector list types",
				"boardselector list types", 0,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						return listFilterCheckList(m_typeCheckList);
					}
				});
		
		// List filter values for mcuseries
		CommandLineManager.addCommand(
				"boardselector list mcuseries",
				"boardselector list mcuseries", 0,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String args[]) {
						return listFilterCheckList(m_mcuSeriesCheckList);
					}
				});
		
	}
	
	private void createControls() {
		// Vendor check list
		m_vendorCheckList = new BoardFilterCheckList(true) {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredVendor(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredVendor(selectableBoards);
			}
			
			@Override
			public List<String> getNotSelectableItems(List<BoardInfo> notSelectableBoards) {
				return getDB().getFilteredVendor(notSelectableBoards);	
			}
		};
			
		// The name "Vendor" matches the filter key that setFilterCheckList sends to the database
		// for this list, and likewise "Type" and "McuSeries" below.
		m_vendorCheckList.setName("Vendor");
		m_filterControlsList.add(m_vendorCheckList);

		// Type check list
		m_typeCheckList = new BoardFilterCheckList(true) {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredType(getDB().getFilteredBoards());
			}

			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredType(selectableBoards);
			}
			
			@Override
			public List<String> getNotSelectableItems(List<BoardInfo> notSelectableBoards) {
				return getDB().getFilteredType(notSelectableBoards);	
			}
		};
			
		m_typeCheckList.setName("Type");
		m_filterControlsList.add(m_typeCheckList);
		
		// MCU Series check list
		m_mcuSeriesCheckList = new BoardFilterCheckList(true) {
			@Override
			public List<String> getFilteredItems() {
				return getDB().getFilteredMcuSeries(getDB().getFilteredBoards());
			}
			
			@Override
			public List<String> getSelectableItems(List<BoardInfo> selectableBoards) {
				return getDB().getFilteredMcuSeries(selectableBoards);
			}
			
			@Override
			public List<String> getNotSelectableItems(List<BoardInfo> notSelectableBoards) {
				return getDB().getFilteredMcuSeries(notSelectableBoards);	
			}
		};
		
		m_mcuSeriesCheckList.setName("McuSeries");
		m_mcuSeriesCheckList.setToolTipText("Series tooltip");
		// Installs a CtxDoc built on this panel, so getCtxTitle and the other ICtxDocContext
		// methods below supply the series tooltip.
		PanelToolTipUI.setToolTip(m_mcuSeriesCheckList, new CtxDoc(this));
		m_filterControlsList.add(m_mcuSeriesCheckList);

		// Reset button
		m_resetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				resetFilters();
			}
		});

		// Price slider
		m_priceLabel = new JLabel();
		m_priceLabel.setName("Price %s");
		// Oscillator freq. slider
		m_oscfreqLabel = new JLabel();
		m_oscfreqLabel.setName("Oscillator Freq. %s (MHz)");
		
		
		// The price slider takes an extra leading argument of 2; both sliders start at their
		// database minimum, and updateSliders may replace their ranges right after.
		m_priceSlider = new BoardDoubleFilterSlider(2, 
				getDB().getMinPrice(), getDB().getMaxPrice(), getDB().getMinPrice());
		m_priceSlider.setLabel(m_priceLabel, "Price");
		m_filterControlsList.add(m_priceSlider);
		
		m_oscfreqSlider = new BoardFilterSlider(getDB().getMinOscFreq(), getDB().getMaxOscFreq(), getDB().getMinOscFreq());
		m_oscfreqSlider.setLabel(m_oscfreqLabel, "OscFreq");
		m_filterControlsList.add(m_oscfreqSlider);
	}
	
	/**
	 * Used only for console messages; any list other than the three known ones reports "unknown".
	 */
	private String getCheckListName(BoardFilterCheckList cl) {
		String name = "unknown";
		if (cl == m_vendorCheckList) name = "vendor"; 
		else if (cl == m_typeCheckList) name = "type";
		else if (cl == m_mcuSeriesCheckList) name = "mcuseries"; 
	
		return name;
	}
	
	/**
	 * Unless the argument is "all", it is split on commas. For example, "A,B" looks up two items,
	 * "A," looks up only "A" because split drops trailing empty strings, and "A, B" looks up " B"
	 * because values are not trimmed. Values that are not found are printed and skipped.
	 */
	private boolean setFilterCheckList(BoardFilterCheckList cl, boolean check, String arg) {
		// Check item
		if (!arg.equals("all")) {
			final String VALUE_SEPARATOR = ",";
			String[] values;
			// A value without a comma is wrapped directly, which gives the same one-element array
			// that split would return.
			if (!arg.contains(VALUE_SEPARATOR)) {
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
			// Check all items
			DefaultListModel model = (DefaultListModel) cl.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				FilterCheckList.CheckListItem item = (FilterCheckList.CheckListItem) model.get(i);
				item.setSelected(check);
			}
		}
		//Update filter for model
		String key = "";
		// The key stays empty for any list other than the three known ones.
		if (cl == m_vendorCheckList) key = "Vendor"; 
		else if (cl == m_typeCheckList) key = "Type";
		else if (cl == m_mcuSeriesCheckList) key = "McuSeries"; 
		
		// The full set of selected labels is rebuilt from the model, so the database gets the
		// complete selection and not just the values changed by this command.
		List<String> filters = new ArrayList<String>();
		DefaultListModel model = (DefaultListModel) cl.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			FilterCheckList.CheckListItem item = (FilterCheckList.CheckListItem) model.get(i);
			if(item.isSelected()) {
				filters.add(item.getLabel());
			}
		}
		getDB().startFiltering(key);
		getDB().setFilters(key, filters, "");
		getDB().stopFiltering(key);
		
		// Returns true even when some values were not found, so the command always reports
		// success.
		return true;
	}

	private boolean getFilterCheckList(BoardFilterCheckList cl) {
		// Prints the checked items as CSV on standard output.
		System.out.println("Filter values for " + getCheckListName(cl) + " : " 
				+ cl.getSelectedItemsCSV());
		return true;
	}
	private boolean listFilterCheckList(BoardFilterCheckList cl) {
		
		// Prints the values that can currently be selected, not the ones that are checked.
		System.out.println("Available filter values for " + getCheckListName(cl) + " : " 
				+ cl.getSelectableItemsCSV());
		return true;
	}

	/**
	 * Updates the filter sliders.
	 */
	private void updateSliders() {
		// Ranges are queried with a fresh BoardInfo. A null map leaves the sliders with their
		// constructor ranges; otherwise the map must contain both "Price" and "OscFreq", each with
		// the minimum at index 0 and the maximum at index 1.
		Map<String, int[]>  sliderRanges = getDB().getParametersRange(new BoardInfo());
		
		if (sliderRanges != null) {
			m_priceSlider.changeMinMax(sliderRanges.get("Price")[0], sliderRanges.get("Price")[1]);
			m_oscfreqSlider.changeMinMax(sliderRanges.get("OscFreq")[0], sliderRanges.get("OscFreq")[1]);
		}
		
	}
		
	/**
	 * Returns the value selected by the oscillator freq. slider.
	 * 
	 * @return
	 * 		Selected value by the oscillator freq. slider.
	 */
	public int getOscFreqSelection() {
		return m_oscfreqSlider.getValue();
	}

	/**
	 * Checks if any filter is applied.
	 * 
	 * @return
	 * 		'True' is any filter is applied otherwise 'false'.
	 */
	@Override
	public boolean isFiltered() {
		// Evaluation stops at the first check that reports a filter, checking the part number
		// first, then the check lists, then the sliders.
		return isPNSearchFiltered() || isQuickFiltered() || isOtherFiltered();
	}

	/**
	 * Checks if the part number search is applied.
	 * 
	 * @return
	 * 		'True' if the part number search text field is not empty   
	 * 	and 'false' otherwise.
	 */
	private boolean isPNSearchFiltered() {		
		// The editor item is cast to String, and an empty text means that no part number filter
		// applies.
		String userText = (String) m_searchPNPanel.getAutoCompleteCB().getEditor().getItem();
		return (!userText.isEmpty());
	}
	
	/**
	 * Checks if quick check boxes select some values.
	 * 
	 * @return
	 * 		'True' if some values are selected in some of the 'quick' check    
	 * 	boxes and 'false' otherwise.
	 */
	private boolean isQuickFiltered() {		
		// True as soon as any of the three lists returns a non-null getSelectedValue.
		return (m_vendorCheckList.getSelectedValue() != null || 
				m_typeCheckList.getSelectedValue() != null || 
				m_mcuSeriesCheckList.getSelectedValue() != null);
	}
	
	/**
	 * Checks if one of the other controls filters some data:
	 * price or oscillator freq. sliders.
	 * 
	 * @return
	 * 		'True' if some data is filtered by the other controls and 
	 *   'false' otherwise.
	 */
	private boolean isOtherFiltered() {
		return (m_priceSlider.isFiltered() || m_oscfreqSlider.isFiltered());
	}

	@Override
	public String getCtxTitle(JComponent c) {
		// Only lists produce a title. If getSelection returns the component itself, there is no
		// item under the tooltip and the title stays empty; otherwise the item's text is used.
		String strID = "";
		if (c instanceof JList) {
			Object selection = PanelToolTipUI.getSelection(c);
			if (selection != c) {
				strID = selection.toString();
			}
			log.debug("getCtxTitle()" + strID);
		}
		return strID;
	}
	@Override
	public String getCtxShortDesc(JComponent c) {
		return null;
	}
	@Override
	public String getCtxExtDesc(JComponent c) {
		return null;
	}
	@Override
	public String getCtxMcuName(JComponent c) {
		
		String ctxDocMcuName = "";
		// Takes the mounted device of the board selected in the multi-scan panel, and returns an
		// empty string when no board is selected or the board has no mounted device.
		BoardInfo ctxdocBoard = getMultiScanPanel().getSelectedBoard();
		if (ctxdocBoard != null) {
			if (ctxdocBoard.getMountedDevice() != null) {
				ctxDocMcuName = ctxdocBoard.getMountedDevice();
			}
		}
		return ctxDocMcuName;
	}
	
	@Override
	public String getCtxMcuFamily(JComponent c) {
		String ctxDocMcuFamily = "";
		BoardInfo ctxdocBoard = getMultiScanPanel().getSelectedBoard();
		if (ctxdocBoard != null) {
			// The guard checks the mounted device rather than the series, so the series is
			// returned only for boards that have a mounted device.
			if (ctxdocBoard.getMountedDevice() != null) {
				ctxDocMcuFamily = ctxdocBoard.getMcuSeries();
			}
		}
		return ctxDocMcuFamily;
	}
	@Override
	public Boolean doesMcuHasIp(JComponent c, String ip) {
		// Reports every IP as present, whatever is asked.
		return true;
	}
	@Override
	public String getCtxDiagnostic(JComponent c) {
		return "";
	}
	
	@Override
	public TreeMap<String, TechDoc> getCtxDoc(JComponent c) {
		// Returns a new empty map on each call, so no technical documents are offered for these
		// components.
		return new  TreeMap<String, TechDoc>();
	}
}
