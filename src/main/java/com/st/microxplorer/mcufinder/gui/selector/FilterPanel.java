package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.stobjects.STToggleButton;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

/**
 * Base class of implementing the filters tool panel in MCU Finder. 
 * That containing all peripherals, cores, packages, categories, etc selector.
 */
public abstract class FilterPanel extends JPanel implements PropertyChangeListener {
    /** The logger. */
    static final Logger log = Logger.getLogger(FilterPanel.class.getName());
    
    /** The m_main frame. */
    protected Frame m_mainFrame = null;
    
    /** The STM32 button. */
    protected STToggleButton m_stm32Button;
    
    /** The STM8 button. */
    protected STToggleButton m_stm8Button;
    
    /**
     * Shows all favorites MCU available.
     */
    protected JButton m_showFavoritesButton;
    
    /**
     * Resets all filter search data.
     */
    protected JButton m_resetButton;
    
    /**
     * Save search.
     */
    protected JButton m_saveSearchButton;
    
    /**
     * The load search.
     */
    protected JButton m_loadSearchButton;
    
    /** The result table. */
    protected ResultTable m_resultTable = null;
    
    /** The multi scan panel. */
    protected MultiScanPanel m_multiScanPanel = null;
    
    /** The peripherals Table. */
    protected PeriphSelectorTable m_periphTable = null;
    
    /** The peripherals panel. */
    protected JPanel m_periphPanel = null;
    
    /** The filters pane list. */
    protected List <JXTaskPane> m_filtersPaneList = new ArrayList<JXTaskPane>();
    
    /** The disable controls list. */
    protected List <JComponent> m_filterControlsList = new ArrayList<JComponent>();

    /**
     * The full preference key is masterKey + "." + lowercase panel name + this suffix; for example
     * "mcu" and "Filters" give "mcu.filters.collapsed".
     */
    protected static final String KEY_FILTERS_COLLAPSED = ".collapsed";
    
    /**
     * @return the filterControlsList
     */
    public List<JComponent> getFilterControlsList() {
        return m_filterControlsList;
    }
    
    /**
     * @return the resultTable
     */
    public ResultTable getResultTable() {
        return m_resultTable;
    }

    /**
     * @return the multiScanPanel
     */
    public MultiScanPanel getMultiScanPanel() {
        return m_multiScanPanel;
    }

    /**
     * Instantiates a new filter panel.
     *
     * @param MainFrame the main frame
     * @param ResultTable the result table
     * @param MultiScanPanel the multi scan panel
     */
    public FilterPanel(Frame MainFrame, ResultTable ResultTable, MultiScanPanel MultiScanPanel) {
        
        // The fields are set before the abstract steps run so that subclasses can use them there.
        this.m_mainFrame = MainFrame;
        this.m_resultTable = ResultTable;
        this.m_multiScanPanel = MultiScanPanel;
        // These run from the superclass constructor, before subclass field initializers, so
        // subclass fields with initializers are not yet set. createGUI must build the components
        // before createListeners attaches to them.
        init();
        createGUI();
        createListeners();
        setCommandLines();
    }
    
    /**
     * Initiate.
     */
    protected abstract void init();

    /**
     * Creates the GUI.
     */
    protected abstract void createGUI();
    
    /**
     * Creates the listeners.
     */
    protected abstract void createListeners();
    
    /**
     * Removes the listeners.
     */
    protected abstract void removeListeners();

    /**
     * Sets the status of all filters to default.
     */
    public abstract void resetFilters();
    
    /**
     * Sets the command lines.
     */
    protected abstract void setCommandLines();
    
    /**
     * 
     * Set width of FilterPanel and his different components
     * 
     * @param width : Width of FilterPanel
     */
    public abstract void setWidth(int width);
    
    /**
     * 
     * Clean up the filterPanel and corresponding listener
     * 
     */
    public void cleanUp() {
    	// This also removes every property change listener on this panel, including ones
    	// registered by other objects.
    	removeListeners();
    	
    	for(PropertyChangeListener listener : getPropertyChangeListeners()) {
    		removePropertyChangeListener(listener);
    	}
    	
    }
    

    /**
     * Creates the buttons panel.
     *
     * @return the j panel
     */
    protected JPanel createButtonsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        
        JPanel bigFamilyPanel = new JPanel();
        bigFamilyPanel.setMaximumSize(new Dimension(STGuiConst.resizeInt(250), STGuiConst.resizeInt(50)));
        bigFamilyPanel.setBorder(new EmptyBorder(0, 0, STGuiConst.resizeInt(10), 0));        
        bigFamilyPanel.setLayout(new GridLayout(1,2));
        // createButtons must have run first, because adding a null component to a container
        // throws.
        bigFamilyPanel.add(m_stm32Button,0);
        bigFamilyPanel.add(m_stm8Button,1);
        panel.add(bigFamilyPanel);
        
        // Only mode 0 shows the family row. In other modes the buttons are still created and added
        // but hidden, so code that touches them keeps working.
        if(McuFinderGlobals.getMode() != 0) {
           	// Hide the STm8-STM32 family if we only need one of these.
        	bigFamilyPanel.setVisible(false);
        }
        
        JPanel bottomPanel = new JPanel();
        bottomPanel.setMaximumSize(new Dimension(STGuiConst.resizeInt(200), STGuiConst.resizeInt(50)));
        
        bottomPanel.setBorder(new EmptyBorder(0, 0, STGuiConst.resizeInt(5), 0));
        // GridLayout gives the four buttons equal widths, and the index order fixes their order
        // from left to right.
        bottomPanel.setLayout(new GridLayout(1,4));
        bottomPanel.add(m_showFavoritesButton,0);
        bottomPanel.add(m_saveSearchButton,1);
        bottomPanel.add(m_loadSearchButton,2);
        bottomPanel.add(m_resetButton,3);
        
        panel.add(bottomPanel);
        return panel;
    }

    /**
     * Creates the buttons.
     */
    protected void createButtons() {
        createBigFamilyButtons();
        m_resetButton = createResetButton();
        createSave_LoadButtons();
        m_showFavoritesButton = createShowFavoritesButton();
    }

    /**
     * Creates the big family buttons.
     */
    protected abstract void createBigFamilyButtons();

    /**
     * Create the save search and load searches buttons
     */
    private void createSave_LoadButtons() {
        m_saveSearchButton = new JButton(IconsList.saveListBlack.getIcon( STGuiConst.resizeIntMax(28) ));    
        m_saveSearchButton.setHorizontalAlignment(SwingConstants.CENTER);
        m_saveSearchButton.setEnabled(true);
        m_saveSearchButton.setOpaque(false);
        m_saveSearchButton.setBorder(null);
        m_saveSearchButton.setBorderPainted(false);
        m_saveSearchButton.setMargin(new Insets(0, 0, 0, 0));
        m_saveSearchButton.setContentAreaFilled(false);
        m_saveSearchButton.setFocusPainted(false);
        m_saveSearchButton.setFocusable(false);
        
        m_saveSearchButton.setName("Save Search");
        m_saveSearchButton.setToolTipText("Save Search");
        
        m_loadSearchButton = new JButton(IconsList.listBlack.getIcon( STGuiConst.resizeIntMax(28) ));    
        m_loadSearchButton.setHorizontalAlignment(SwingConstants.CENTER);
        m_loadSearchButton.setEnabled(true);
        m_loadSearchButton.setOpaque(false);
        m_loadSearchButton.setBorder(null);
        m_loadSearchButton.setBorderPainted(false);
        m_loadSearchButton.setMargin(new Insets(0, 0, 0, 0));
        m_loadSearchButton.setContentAreaFilled(false);
        m_loadSearchButton.setFocusPainted(false);
        m_loadSearchButton.setFocusable(false);
        
        m_loadSearchButton.setName("Load Searches");
        m_loadSearchButton.setToolTipText("Load Searches");
	}
    
    /**
     * Creates the reset button.
     *
     * @return the j button
     */
    private JButton createResetButton() {        
        JButton button = new JButton();
        button.setIcon(IconsList.Reset.getIcon( STGuiConst.resizeIntMax(26) ));
        button.setOpaque(false);
        button.setName("Reset");
        button.setToolTipText("Reset all filters");
        button.setBorderPainted(false);            
        button.setBorder(null);
        button.setMargin(new Insets(0, 0, 0, 0));            
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setFocusable(false);
        return button;
    }
    
    
    /**
     * Creates the show favorites button.
     *
     * @return the j button
     */
    private JButton createShowFavoritesButton() {        
        JButton button = new JButton();
        
        button.setIcon(IconsList.ShowFavoritesClosed.getIcon( STGuiConst.resizeIntMax(34.0) ));
        button.setOpaque(false);
        button.setName("ShowFavorites");
        button.setToolTipText("Show favorites");
        button.setBorderPainted(false);            
        button.setBorder(null);
        button.setMargin(new Insets(0, 0, 0, 0));            
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setFocusable(false);
        
        return button;
    }
    
    /**
     * Update show favorites button.
     *
     * @param nbItems the nb items
     */
    public void updateShowFavoritesButton(int nbItems) {
        // Examples: 0 gives "Show favorites is not available" with the button disabled, 1 gives
        // "Show favorites (1 item)", and 3 gives "Show favorites (3 items)".
        m_showFavoritesButton.setEnabled(nbItems != 0);
        
        String text = "Show favorites";
        if (nbItems == 0) {
            text +=" is not available";
        } else {
            text += " (" + nbItems + " item";
            if (nbItems>1) {
                text += "s";
            }
            text += ")";
        }
        
        m_showFavoritesButton.setToolTipText(text);
    }
    
    /**
     * Update favorites.
     */
    public abstract void updateFavorites();

    
    /**
     * Set FilterPanel enable for a given status
     *
     * @param status : Desired enabled status
     */
    public void setFilterControlsEnabled(boolean status) { 
        // The guard avoids building the message when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("Filter controls "+ (status?"enabled":"disabled"));
        }
        for (JComponent comp : m_filterControlsList) {
            comp.setEnabled(status);
        }
    }
    
    /**
     *  Update Peripherals list.
     */
    protected void fillPeripheralsTable() {
        // The same list feeds both calls, so the rows and the max-occurrence data stay consistent.
        List <PeriphInfo> listOfAllPeriphInfo = getListOfAvailablePeripherals();
        m_periphTable.addPeripherals(listOfAllPeriphInfo);
        m_periphTable.updateMaxOccur(listOfAllPeriphInfo);
    }
    
    /**
     * Gets the all periph info.
     *
     * @return the all periph info
     */
    public List<PeriphInfo> getAllPeriphInfo() {
        return m_periphTable.getAllPeriphInfo();
    }

    /**
     * Gets the list of available peripherals.
     *
     * @return the list of available peripherals
     */
    abstract public List<PeriphInfo> getListOfAvailablePeripherals();
    
    /**
     * Gets the list of required peripherals.
     *
     * @return the list of required peripherals
     */
    public List<PeriphInfo> getListOfRequiredPeripherals() {
        List <PeriphInfo> requestedPeriph = new ArrayList<PeriphInfo>();
        
        for(PeriphInfo periph : getAllPeriphInfo()) {
            // Only peripherals with a requested count above zero are returned; zero means not
            // required.
            if(periph.getRequestedOccur() > 0) {
                requestedPeriph.add(periph);                    
            } 
            
        } 
        return requestedPeriph;
    }

    /**
     * Tells whether the panel is filtered.
     *
     * @return true, if filtered
     */
    public abstract boolean isFiltered();
 
    public void savePreferences(String masterKey, ToolPreferences prefs)        
    {        
        // Format: "Title=true;Other=false", one entry per pane in list order. Titles containing
        // ';' or '=' cannot be read back correctly.
        String preferences = "";
        for (JXTaskPane pane : m_filtersPaneList)
        {
        	if (!preferences.isEmpty()) preferences += ";";
            preferences += pane.getTitle() + "=" + pane.isCollapsed();        	
        }        
        // getName() must be set on the panel, because the key is built from it.
        prefs.writeString(masterKey + "." + getName().toLowerCase() + KEY_FILTERS_COLLAPSED, preferences);
    }
    
    public void restorePreferences(String masterKey, ToolPreferences prefs)       
    {        
    	String preferences = prefs.readString(masterKey + "." + getName().toLowerCase() + KEY_FILTERS_COLLAPSED, null);				
		// With nothing stored, the panes keep their current state.
		if (preferences == null) return;
		for(String param: preferences.split(";")) 
		{			
			String [] parts = param.split("=");
			// Entries with no matching pane are ignored, and only the first pane with that title
			// is updated.
			for (JXTaskPane pane : m_filtersPaneList)
			{	
				if (parts[0].equals(pane.getTitle())) 
				{
					// Any value other than "true" expands the pane. Each entry must contain '='
					// for parts[1] to exist.
					boolean value = parts[1].equals("true");										
					pane.setCollapsed(value);
					break;
				}
			}
		}			        
    }
}
