package com.st.microxplorer.maingui;

import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.UtilMem;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.ctxdoc.db.ICtxDocAppliInfo;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.db.Rule;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.JToolBarCommitment;
import com.st.microxplorer.mcufinder.gui.JToolBarSocialNetw;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mcufinder.util.ExampleToolKit;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginApplicationInformation;
import com.st.microxplorer.plugin.IPluginDBAccessor;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.stobjects.STTabbedPane;
import com.st.microxplorer.util.CommonComponent;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Main application Panel
 *
 */
@SuppressWarnings("serial")
public class MainPanel extends JPanel implements PropertyChangeListener, MxSystemChangeEvents, GuiChangeEvents, IPluginMainPanel,
		IPluginApplicationInformation, PluginViewConstants, ICtxDocAppliInfo {

	/** Logger instance. */
  static final Logger log = Logger.getLogger(MainPanel.class.getName());

	private static final long serialVersionUID = 1L;

	/** Excluded plugin list string. */
	public static final String sPluginExclusionList = ", ";

	/** MCU/Board label separator.  */
	public static final String MCU_BOARD_SEPARATOR = "  -  ";

	//-- STD ------------------------------------
	/** Output panel instance. */
	private OutputsTabPane clOutputTabPanel;

	/** Main view tab pane containing plugin UI. */
	private JTabbedPane viewsTabPane;

	/** Center panel. */
	private JSplitPane centerPanel;

	/** Tool bar panel instance. */ 
	private ToolBars clToolBarPanelWest;

	/** Ribbon bar instance. */ 
	private RibbonBar clMainRibbonBar;

	private Mcu currentMCU;

	/** Wizzard mode flag. */
	private boolean bWizzardMode;

	/** Config loaded flag. */
	private boolean bConfigLoaded = false;

	/** MCU loaded flag. */
	private boolean bMcuLoaded = false;

	/** Home panel on top flag. */
	private static boolean bTopIsHome;

	/** MCU selection result instance. */
	private McuSelectorResult mcuSelection;

	/** Divider size in pixels. */
	private int dividerSize;

	/** Modified flag. */
	private static boolean modifiedFlag;

	/** Main frame instance. */
	private final IMainframe pFrame;

	private ColorsManager colorsMgr;
	private McuColorsManager mcuColorsMgr;

	/** Home panel instance. */
	private HomePanel homePanel;
	
	/** Change listener for tab pane. */
	private ChangeListener viewTabPaneChangeListener;

	private int idxForActivePlugin = 0;

	//-- Specific shared plugins
	/** File manager plugin instance. */
	private PluginView m_clFileManagerPlugin;

	/** Project manager plugin instance. */
	private PluginView m_clProjectManagerPlugin;

	/** MicroXplorer Used in Eclipse flag. */
	private static boolean usedInEclipse;

	/** MicroXplorer Run as a plug-in flag. */
	private boolean isApplet = false;
	private static boolean isIdeMode     = false;
	private static boolean isIdeAgnosticMode = false;
	public static int DimX =0;
	public static int DimY =0;
	private static String hostName= null;
	private static String hostVersion= null;

	/**
	 * @return MicroXplorer used in Standalone/API mode flag.
	 */
	public static boolean isIdeMode() {
		return isIdeMode;
	}
	/**
	 * @return MicroXplorer used in Agnostic mode flag.
	 */
	public static boolean isIdeAgnosticMode() {
		return isIdeAgnosticMode;
	}

	/**
	 * True if started as External client mode
	 * @param isAPI true if IDE mode
	 * @param agnosticMode true if in Agnostic mode
	 */
	public static void setIdeMode(boolean isAPI, boolean agnosticMode) {
		isIdeMode     = isAPI;
		isIdeAgnosticMode = agnosticMode;
	}


	/** User preferences view instance. */
	private UserPreferencesView userPreferences;

	/**
	 * Context Project.
	 */
  ContextProject mSelectedContextProject;

  
  
  
	/**
	 * Constructor.
	 * 
	 * @param parentFrame Mainframe instance
	 */
	public MainPanel(IMainframe parentFrame) {
		//Trace memory
		log.info("HeapMemory: " + UtilMem.getTotalHeapMemory());
		pFrame = parentFrame;
	}

	/**
	 * Main initialization method.
	 */
	public void initialization() {

		mcuSelection = new McuSelectorResult();
		this.setLayout(new BorderLayout());
		clOutputTabPanel = new OutputsTabPane(this);

		currentMCU = MxSystem.getMxMcu();
		// The database path must be set before the MCU third-party path and versions below.
		MxSystem.setDataBasePath(MicroXplorer.getDataBaseInstallationPath(), true);

		CtxDocAppliHandler.setHandler(this);

		String dbPath = ApiFinderProperties.getDbPath();
		MxSystem.setUpdatableDataBasePath (dbPath, true);
		currentMCU.setThirdPartyDbPath(MicroXplorer.getThirdPartyDataBaseInstallationPath(), true);
		MxSystem.getMxSystem().setMxCubeVersion(About.getReleaseVersion());
		MxSystem.getMxSystem().setMxDataBaseVersion(MicroXplorer.getDataBaseVersion());

		//-- Create main color manager
		colorsMgr = new ColorsManager();

		//-- Create Mcu color manager
		mcuColorsMgr = new McuColorsManager();

		JPanel toolbarsPanel = new JPanel(new BorderLayout());
		clToolBarPanelWest = new ToolBars(pFrame);
		toolbarsPanel.add(clToolBarPanelWest, BorderLayout.CENTER);

		//-- Build ribbon bar 
		clMainRibbonBar = new RibbonBar(pFrame);
		this.add(clMainRibbonBar, BorderLayout.NORTH);

		// The output panel shows help in a modeless dialog.
		clOutputTabPanel.displayHelpInModelessDialog(true);

		//-- Create plugins and associated sub-menus
		PluginManage.PluginDiscovery(this, MicroXplorer.isDebugMode(), MicroXplorer.getApplicationInstallationPath(), MicroXplorer.getPluginNoLoad() + sPluginExclusionList);

		//-- Activate and populate MenuBar, OutputAreas and ToolBar with each plugin
		setDefaultEnvironment();

		//-- Add commitment and social network buttons in east toolBar
		JPanel toolbarPanelEast = new JPanel(new FlowLayout(FlowLayout.LEFT));

		//-- Add SocialNetwork tool bar
		JToolBarSocialNetw toolBarSocialNtw =  new JToolBarSocialNetw();

		//-- Add Commitment tool bar
		JToolBarCommitment toolBarCommitment = new JToolBarCommitment();

		toolbarPanelEast.add(toolBarCommitment);
		toolbarPanelEast.add(toolBarSocialNtw);

		toolbarsPanel.add(toolbarPanelEast, BorderLayout.EAST);

		// The toolbar row is given twice the height of the west toolbar.
		toolbarsPanel.setPreferredSize(new Dimension(toolbarsPanel.getPreferredSize().width, 2 * clToolBarPanelWest.getPreferredSize().height));

		// These plugins are looked up once here; if one is missing the field stays null, and the
		// callers that test for null then skip their work.
		m_clFileManagerPlugin = PluginManage.getPlugin("File Manager");
		m_clProjectManagerPlugin =  PluginManage.getPlugin("Project Manager");

		// add right UI panel
		viewsTabPane = new STTabbedPane();
		viewsTabPane.setName("ViewsTabPane");
		viewsTabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		// Tabs are filled before the change listener is attached, so this first build activates no
		// plugin.
		updateViewsTabPane();		
		viewTabPaneChangeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// With no tabs there is no plugin to switch, so the event is ignored.
				if (viewsTabPane.getTabCount() > 0) {

					// idxForActivePlugin still holds the previous selection here, so the plugin
					// being left is deactivated before the index moves to the new tab.
					PluginView plugin = getPluginView(idxForActivePlugin);
					plugin.deactivatePlugin();

					idxForActivePlugin = viewsTabPane.getSelectedIndex();

					// Force the PinOut output view
					if (((viewsTabPane.getTabCount() == 4) && (idxForActivePlugin == 2))
							|| ((viewsTabPane.getTabCount() == 5) && (idxForActivePlugin == 3))) {
						PluginManage.getPlugin("Project Manager").getSpecificTask(35,null);
					}

					plugin = getSelectedPluginView();

					// The newly selected plugin adds its output tab before it is activated.
					plugin.addToOutputTab(clOutputTabPanel);
					plugin.activatePlugin();
					// Main toolbar & status bar update
					clMainRibbonBar.UpdateRibbonBar(getCurrentPluginName(), getCurrentProductName(), getCurrentIOCName(),"");
				}
			}
		};
		viewsTabPane.addChangeListener(viewTabPaneChangeListener);

		//add Home view
		homePanel = new HomePanel(this);

		//right tab panel
		centerPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, homePanel, clOutputTabPanel);
		// The default divider width is kept so showOutputTab can restore it after hiding sets it
		// to 0.
		this.dividerSize = centerPanel.getDividerSize();

		centerPanel.setContinuousLayout(false);
		centerPanel.setOneTouchExpandable(true);
		// A resize weight of 1.0 gives all extra height to the top component, so the output pane
		// keeps its height when the window grows.
		centerPanel.setResizeWeight(1.0);
		// The output pane starts hidden.
		setOutputTabVisible(false);

		add(centerPanel, BorderLayout.CENTER);
		setWizzardMode(true);

	    //---------------------
		MxSystem.getMxSystem().addPropertyChangeListener(this);

		// Starts from a closed configuration, which also clears the modified flag.
		closeConfig();

	    //-------------------
		initCommands();
	}

	/**
	 * Goes to the Dashboard
	 */
	public void goBackDashboard() {
		homePanel.doCleanup();
		homePanel = new HomePanel(this);
		setTopComponent(homePanel);
		clMainRibbonBar.setStandardRibbon();
		PluginManage.getPlugin("Project Manager").getSpecificTask(22,null);
	}
	
	/**
	 * Goes back to the project views.
	 */
	public void goBackProject() {
		setTopComponent(viewsTabPane);
		clMainRibbonBar.UpdateRibbonBar(getCurrentPluginName(), getCurrentProductName(), getCurrentIOCName(),"");
		PluginManage.getPlugin("Project Manager").getSpecificTask(23,null);
	}

	/**
	 * Gets the tabbed pane where everything is arranged
	 * @return tab pane with views
	 */
	public JTabbedPane getViewTabbedPane() {
		return viewsTabPane;
	}

	@Override
	public void callHelp(String string) {
		if(Desktop.isDesktopSupported())
		{
			try {
				File myFile = new File(MicroXplorer.getHelpInstallationPath() + "UM1718.pdf");
				Desktop.getDesktop().open(myFile);

				PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
				if(analytics!=null) {
					analytics.getSpecificTask(0, "toUserManual");
				}
			} catch (IOException ex) 
			{
				MxSystem.output().printError(ex.getMessage());				
			}
		}
	}

	/**
	 * Gets plugin list.
	 * 
	 * @return plugin list
	 */
	public List<PluginView> getPlugins() {
		return PluginManage.getPlugins();
	}

	/**
	 * Gets plugin menu list.
	 * 
	 * @return plugin menu list
	 */
	public List<PluginView> getPluginsMenu() {
		return PluginManage.getPluginsMenu();
	}

	/**
	 * Gets plugin instance.
	 * 
	 * @param sPluginName Plugin Name
	 * 
	 * @return Plugin instance
	 */
	public PluginView getPlugin(String sPluginName) {
		return PluginManage.getPlugin(sPluginName);
	}

	/**
	 * Sets the input plugin view in error.
	 * It will display an red error sign on the plugin tabulated icon.
	 * @param name name of the plugin view
	 * @param error the error flag, true if error (reset it to false to clear the icon)
	 */	
	@Override
	public void setPluginError (String name, boolean error){
		int idx = getPluginView(name);
		// Plugins that are not visible or unknown have no tab (-1) and are ignored.
		if (idx != -1) {
			if (error) {
				viewsTabPane.setIconAt(idx, IconsList.PeriphError.getIcon(STGuiConst.resizeInt(15)));
			} else {
				viewsTabPane.setIconAt(idx, null);
			}
		}
	}

	public PluginView getFileManagerPlugin() {
		return m_clFileManagerPlugin;
	}

	public PluginView getUpdaterPlugin() {
		return PluginManage.getPlugin("Updater");
	}

	public PluginView getProjectManagerPlugin() {
		return m_clProjectManagerPlugin;
	}

	/**
	 * Gets busy status.
	 * 
	 * @return true if busy false if not 
	 */
	public boolean isBusy() {
		boolean bIsBusy = false;
		int iIndex = 0;
		List<PluginView> clPluginList = PluginManage.getPluginsMenu();		

		// Stops at the first busy menu plugin; an empty list means not busy.
		while (!bIsBusy && iIndex < clPluginList.size()) {
			bIsBusy = clPluginList.get(iIndex++).isBusy();
		}	

		return bIsBusy;
	}

	/**
	 * Sets the scan result list.
	 * @param mcuList result
	 * @param periphList peripherals
	 * @param isFiltered true to display peripheral tab
	 */
	public void updateMcuSelectionList(List<McuInfo> mcuList, List<PeriphInfo> periphList, boolean isFiltered) {
		mcuSelection.updateMcuSelectorConfig(mcuList, periphList);
		// Filtered results show the MCU selection in the output pane, while unfiltered results
		// hide the pane.
		if (isFiltered) {
			if (!clOutputTabPanel.isVisible()) {
				setOutputTabVisible(true);
			}
			clOutputTabPanel.showMcuSelection();
		} else {
			setOutputTabVisible(false);
		}
	}

	/**
	 * Clean and Update the pinout compatible list, then show the compatible tab
	 */
	public void resetPinoutCompatibleList() {
		clOutputTabPanel.resetCompatibleTab();
	}

	/**
	 * Update the pinout compatible list, then show the compatible tab
	 * @param mcuCompatible compatible MCU list
	 */
	public void updatePinoutCompatibleList(CompatibleMcuListUI mcuCompatible) {

		mcuCompatible.addSelectIcon();
		mcuCompatible.addSelectListener(this::selectCompatibleMcu);
		clOutputTabPanel.updateCompatibleTab(mcuCompatible);
		if (!clOutputTabPanel.isVisible()) {
			setOutputTabVisible(true);
		}
		clOutputTabPanel.showPinoutCompatible();
	}

	/**
	 * Moves the project to a compatible MCU: a new configuration of the MCU imports the project's
	 * file. A project never saved, or with changes, is saved first when the user agrees.
	 * @param mcu the compatible MCU chosen
	 */
	void selectCompatibleMcu(McuInfo mcu) {
		String file = (String) m_clFileManagerPlugin.getSpecificTask(10, null);
		if (file.isEmpty() || isModified()) {
			int ret = GuiUtils.showOptionDialog(getFrame(), "Save the project before moving it to " + mcu.getRefName() + "?", "Pinout compatible MCUs", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, getFrame().getIconImage());
			if (ret != JOptionPane.OK_OPTION || !(Boolean) m_clFileManagerPlugin.getSpecificTask(file.isEmpty() ? 5 : 4, null)) {
				return;
			}
			file = (String) m_clFileManagerPlugin.getSpecificTask(10, null);
		}
		closeConfig();
		exportMcuConfig(mcu, file);
	}

	/**
	 * Gets the modified flag value.
	 * @return modified value (true if modifications have occured).	
	 */
	@Override
	public boolean isModified() {
		return modifiedFlag;
	}

	/**
	 * Sets the modified flag.
	 * Update the Main frame caption.
	 */
	@Override
	public void setModified() {
		// The flag is static and shared; the file manager is told through task 15 and the frame
		// caption is refreshed.
		modifiedFlag = true;
		if (m_clFileManagerPlugin!=null) {
			m_clFileManagerPlugin.getSpecificTask(15,null);
		}
		pFrame.UpdateCaption();
	}

	/**
	 * Reset the modified flag.
	 * Update the Main frame caption.
	 */
	@Override
	public void resetModified() {
		modifiedFlag = false;
		if (m_clFileManagerPlugin!=null) {
			m_clFileManagerPlugin.getSpecificTask(15,null);
		}
		pFrame.UpdateCaption();	
	}

	/**
	 * Sets the visible flag  of the output panel with correct placement.
	 * 
	 * @param bShow boolean
	 */
	public void setOutputTabVisible(boolean bShow) {
		showOutputTab(bShow);
		adjustPlacement();
	}

	/**
	 * Sets the visible flag to the output panel.
	 * 
	 * @param bShow boolean
	 */
	@Override
	public void showOutputTab(boolean bShow) {
		// The divider is restored to 85% of the height only when the output pane goes from hidden
		// to visible, so a pane already shown keeps its user-set position.
		if (bShow) {
			if (!clOutputTabPanel.isVisible()) {
				centerPanel.setDividerSize(dividerSize);
				centerPanel.setDividerLocation(0.85);
			}
		} else {
			// Hiding sets the divider width to zero so no grab bar stays under a hidden pane; the
			// saved dividerSize brings it back on the next show.
			centerPanel.setDividerSize(0);
		}
		clOutputTabPanel.setVisible(bShow);
		centerPanel.validate();
	}

	/**
	 * @return true if the output tab is visible
	 */
	@Override
	public boolean isOutputTabVisible() {
		return clOutputTabPanel.isVisible();
	}

	/**
	 * Prints message depending on input parameters.
	 * @param indent indentation
	 * @param msg message
	 * @param typeofMsg Message type.
	 */
	@Override
	public void printMessage(int indent, String msg, int typeofMsg) {
		// Messages sent before initialization creates the output panel are dropped.
		if (clOutputTabPanel != null) {
			clOutputTabPanel.printMessage(indent, msg, typeofMsg);
		}
	}

	/**
	 * @return the main RGB colors manager.
	 */
	@Override
	public ColorsManager getColorsManager() {
		return colorsMgr;
	}

	/**
	 * @return the Mcu RGB colors manager.
	 */
	@Override
	public ColorsManager getMcuColorsManager() {
		return mcuColorsMgr;
	}

	/**
	 * Gets the McuSelector manager.
	 */
	public McuSelectorResult getMcuSelectorResult() {
		return mcuSelection;
	}

	/**
	 * Performs the close Config steps.
	 */
	public void closeConfig() {

		MxSystem.getMxSystem().closeConfig();

		//reset common component
		CommonComponent.clear();
		modifiedFlag = false;
	}

	/**
	 * Performs the new config steps.
	 *
	 * @param strFamily family name
	 * @param strMcu MCU name
	 * @param strPackage package name
	 * @param refName Reference name.
	 * 
	 * @returns true if the load is successful, else false
	 */
	public boolean newConfig(String strFamily, String strMcu, String strPackage, String refName) {

		boolean loadSucceed = true;

		// The database path is reset to empty and pushed to MxSystem before each new
		// configuration.
		MicroXplorer.setDataBaseInstallationPath("");
		MxSystem.setDataBasePath(MicroXplorer.getDataBaseInstallationPath(), false);

		Component root = SwingUtilities.getRootPane(this);
		// The wait cursor is restored on both the success and the failure path below.
		root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Mcu mcu = MxSystem.getMxMcu();
		// TrustZone starts disabled and is enabled further down only when no context project is
		// selected and the MCU reports it as available.
		mcu.setTrustZoneEnable(false);
		// check if context
		HashMap<String,ContextProject> lContextProjectList = DbFinder.getContextProjectList(mcu, strMcu);  
		boolean forcedContextProject = false;
		// A context project left over from an earlier call is cleared first.
		mSelectedContextProject = null;
		if (!lContextProjectList.isEmpty()) {
		  boolean TZFeatureAvalaible = false;				  
		  boolean YESQuestion = false;				  
		  boolean NOQuestion = false;				  
		  ContextProject lContextProjectYes = null;
		  ContextProject lContextProjectNo = null;
		  String lYesNoQuestion = "";
		  for (String lContextProjectName : lContextProjectList.keySet()) {
		    ContextProject lContextProject = lContextProjectList.get(lContextProjectName);
		    List<String> lAttributeList =  lContextProject.getAttributes();
		    // Flags for TZ, YES and NO attributes are collected while scanning; with several YES
		    // or NO projects the last one seen wins.
		    if(lAttributeList.contains("TZ")) {
		      TZFeatureAvalaible = true;
		    }
		    if(lAttributeList.contains("YES")) {
		      YESQuestion = true;
		      lContextProjectYes = lContextProject;
		      lYesNoQuestion = lContextProjectYes.getComment();
		    }
		    if(lAttributeList.contains("NO")) {
		      NOQuestion = true;
		      lContextProjectNo = lContextProject;
		    }
			// A project marked FORCED, or the only one in the list, is taken at once and the scan
			// stops, so the flags above may be incomplete; that is fine because no dialog is shown
			// then.
			if (lContextProject.getAttributes().contains("FORCED") || lContextProjectList.size() == 1) {
				forcedContextProject = true;
				mSelectedContextProject = lContextProject; 
				break;
			}
		  }
		  if (!forcedContextProject) {
			// The title falls back to the multi-core text unless a project marks TZ.
			String dialogTitle = "Multi-core feature available";;
			if (TZFeatureAvalaible) { 
				dialogTitle = "TrustZone feature available";
			}
			// A yes/no dialog is used only for exactly two projects tagged YES and NO; the
			// question text comes from the YES project comment. Any answer other than YES, such as
			// closing the dialog, selects the NO project.
			if ((lContextProjectList.keySet().size() == 2) && YESQuestion && NOQuestion) {
				int iRet = GuiUtils.showOptionDialog(MicroXplorer.getIMainFrame().getRootFrame(), lYesNoQuestion, dialogTitle,  JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, MXGuiUtils.getApplicationIcon());
				if (iRet==JOptionPane.YES_OPTION) {
					mSelectedContextProject = lContextProjectYes;	
				} else {
					mSelectedContextProject = lContextProjectNo;
				}
			}
					else {
					// Otherwise one choice per project is shown, labelled by its comment, with the
					// first as default; the arrays are filled in key-set order so choice i maps to
					// optionContextProject[i].
					String[] optionChoices = new String[lContextProjectList.size()];
					ContextProject[] optionContextProject = new ContextProject[lContextProjectList.size()];
					int i = 0;
					for (String lContextProjectName : lContextProjectList.keySet()) {
						ContextProject lContextProject = lContextProjectList.get(lContextProjectName); 
						optionChoices[i] = lContextProject.getComment();
						optionContextProject[i] = lContextProject;
						i++;
					}
					int iChoice = MXGuiUtils.showOptionDialog(0, MicroXplorer.getMainFrame(), dialogTitle, dialogTitle, 10, 2, null, optionChoices, optionChoices[0]);
					// The returned choice index is used directly as an array index.
					mSelectedContextProject = optionContextProject[iChoice];
				}
		    }
		}
		mcu.setContextProject(mSelectedContextProject);
		// no context project: enable TrustZone if the MCU supports it
		if (mSelectedContextProject == null) {
			mcu.setTrustZoneEnable(mcu.getTrustZoneAvailable());
		  }
		
		// On failure an error dialog is shown and false is returned, but the context project and
		// TrustZone settings chosen above stay applied to the MCU.
		if (!MxSystem.getMxSystem().createV3NewConfig(strFamily, strMcu, strPackage, refName)) {

			// show the error in a modal dialog
			GuiUtils.showOptionDialog(getFrame(), "Can't create " + refName+" " +  strPackage + " Project: error when loading " + strMcu + ".xml file", "New Project", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, getFrame().getIconImage());

			loadSucceed = false;
		}

		root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		return loadSucceed;
	}

	/**
	 * Reset the current MCU and generate a new one using MCU result Selector 
	 * @param iIndex index of the MCU in the selector result
	 * @return true if the new configuration has been created, else false
	 */
	public boolean newMcuScanConfig(int iIndex) {
		McuInfo mcu = mcuSelection.getInfoForMcuAtIndex(iIndex);

		if (mcu != null) {
			// The selection is set before and again after newConfig, since loading the new
			// configuration may change it in between.
			mcuSelection.setSelection(iIndex);
			if (newConfig(mcu.getFamilyName(), mcu.getMcuName(),mcu.getPackName(), mcu.getRefName())) {
				mcuSelection.setSelection(iIndex);		
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Export the current mcu configuration to the specified path
	 * @param mcu		Mcu info to find on database
	 * @param file		File to store the configuration
	 * @return true if the configuration has been exported, else false
	 */
	public boolean exportMcuConfig(McuInfo mcu, String file) {

		if (mcu != null) {
			if (newConfig(mcu.getFamilyName(), mcu.getMcuName(),mcu.getPackName(), mcu.getRefName())) {
				
				// These import steps run in this order on the freshly created configuration,
				// reading the given file into it; false is returned only when mcu is null or the
				// configuration could not be created.
				MxSystem.getMxSystem().getImportGPSettingOptions();
				MxSystem.getMxSystem().analyseImportConfig(file, true);
				MxSystem.getMxSystem().setAutoImport();
				MxSystem.getMxSystem().doImportConfig();
				MxSystem.getMxSystem().completeImportConfig();
				return true;
			}
			return false;
		}
		return false;
	}


	/**
	 * Gets the configuration loaded flag.
	 * @return true the config has been loaded without error, else false
	 */
	@Override
	public boolean isConfigLoaded() {
		return bConfigLoaded;
	}

	/**
	 * Indicates if the MCU has been set.
	 * @return true. the MCU has been set, otherwise false
	 */
	@Override
	public boolean isMcuLoaded() {
		return bMcuLoaded;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		log.debug( "Start propertyChange MainPanel : " + evt.getPropertyName());
		if ((evt.getSource() instanceof Mcu) || (evt.getSource() instanceof MxSystem)) {
			if (evt.getPropertyName().equals("EventMxSystemChangeProject")) {
				mcuColorsMgr.registerMcuColors();

				// Waits for the MCU clock before rebuilding tabs; the meaning of 3 is defined by
				// Mcu.waitForClock.
				currentMCU.waitForClock(currentMCU, 3);			

				updateViewsTabPane();

				// Selecting index 0 may fail when no plugin tab exists; the exception is ignored
				// so loading still finishes.
				try{
					viewsTabPane.setSelectedIndex(0);
				}
				catch (Exception e) {/* just in case */}
				setWizzardMode (bWizzardMode);

				// The MCU is marked loaded and the modified flag cleared only after the views are
				// rebuilt, then the views replace the home panel.
				bMcuLoaded = true;
				resetModified();
				adjustPlacement();
				setTopComponent(viewsTabPane);
			} else if (evt.getPropertyName().equals("EventGuiEndLoadConfig")) {				
				// A config that has just finished loading counts as unmodified.
				bConfigLoaded = true;
				resetModified();
				getRibbon().UpdateRibbonBar(getCurrentPluginName(), getCurrentProductName(), getCurrentIOCName(),"");

			} else if (evt.getPropertyName().equals("EventMxSystemIpRenamed") || evt.getPropertyName().equals("EventMcuContextChange")) {
				setModified();
			} else if (evt.getPropertyName().equals("EventMcuDisableAllPeripherals") || evt.getPropertyName().equals("EventMcuChangeMode") || evt.getPropertyName().equals("EventMcuChangePin")
					|| evt.getPropertyName().equals("EventMcuChangeKeepUser") 
					|| evt.getPropertyName().equals("EventMcuConfiguredPin") || evt.getPropertyName().equals("EventMcuSetPinLabel")
					|| evt.getPropertyName().equals("EventMcuSetPinTag") || evt.getPropertyName().equals("EventMcuLockPin")
					|| evt.getPropertyName().equals("EventMcuStackPin") || evt.getPropertyName().equals("EventMcuSetIPParameter")
					|| evt.getPropertyName().equals("EventMcuSetThirdPartyParameter") || evt.getPropertyName().equals("EventMcuSetBSP") 
					|| evt.getPropertyName().equals("EventMxSystemImportProject")|| evt.getPropertyName().equals("EventMcuChangePinContext")
					|| evt.getPropertyName().equals("EventGuiEditConstant") || evt.getPropertyName().equals("EventMcuRestorePinOut")
					|| evt.getPropertyName().equals("EventMcuRemoveThirdParty") || evt.getPropertyName().equals("EventMcuUpdateThirdParty")
					|| evt.getPropertyName().equals("EventGuiDmaDelete")
					) {
				setModified();
			} else if (evt.getPropertyName().equals("EventProjectSettingsChange")) {
				setModified();
			} else if (evt.getPropertyName().equals("EventMxSystemCloseProject")) {

				resetModified();
				// The previous project's MCU selection is cleared so reopening the same project
				// starts without it.
				mcuSelection.resetSelection();
				//After a close project, remove the selection of the previous project in case the same project is reopened 
				//-> The selection is saved and reloaded (no code executed but it is shown as code generation was done)
				viewsTabPane.setSelectedIndex(viewsTabPane.getTabCount() -1);
				PluginView plugin = getPluginView(viewsTabPane.getTabCount()-1);
				plugin.deactivatePlugin();

				bConfigLoaded = false;
				bMcuLoaded = false;
				adjustPlacement();
				setTopComponent(homePanel);

			} else if (evt.getPropertyName().equals("EventGuiShowOutputTab")) {
				setOutputTabVisible(true);
				clOutputTabPanel.setOutTabVisible();
			}
		}
		log.debug( "End propertyChange MainPanel : " + evt.getPropertyName());
	}

	/**
	 * Adjust the plug-in placements.
	 */
	public void adjustPlacement() {
		this.validate();

		// Returns null if the selected tab title matches no plugin, in which case the resize call
		// fails.
		PluginView pv = getSelectedPluginView();
		pv.resize();

	}

	@Override
	public Frame getFrame() {
		return pFrame.getRootFrame();
	}

	@Override
	public Object getMainPanel() {
		return this;
	}

	@Override
	/**
	 * Shows the view Plug-in .
	 * @param viewName 
	 */
	public void showPluginView(String viewName) {
		// The returned plugin is not used; only the tab lookup below selects the view, and unknown
		// or hidden names do nothing.
		PluginManage.getPlugin(viewName);
		int idx = getPluginView(viewName);
		if (idx != -1) {
			viewsTabPane.setSelectedIndex(idx);
		}
	}

  private void initCommands() {

    CommandLineManager.addCommand("load", "load <mcu>: open mcu xml file", 1,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            closeConfig();
            // The single argument is used as both MCU name and reference name, with empty family
            // and package; the current config is closed first.
            return newConfig("",  // family name
                             args[0],  // MCU name
                             "",  // package
                             args[0]  //reference name
            );  
          }
    });
        
    CommandLineManager.addCommand("config load", "load < file>: open saved config", 1,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {            
            boolean bRet = false;
            if (m_clFileManagerPlugin != null) {
              // Task 2 loads the file; only an Integer result of 1 counts as success.
              if ((Integer) m_clFileManagerPlugin.getSpecificTask(2, args[0]) == 1) {
                bRet = true;
              }
            }
            return bRet; 
          }
    });
    
    CommandLineManager.addCommand("import add_compatibility_rule", "hack_rules < file>: open saved config", 4,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {            
        	  //add hack rules
        	  boolean bRet = false;
      		MxSystem.getMxSystem().getProperties().loadCompatibilityRules();

    		System.out.println("before add import rules"+MxSystem.getMxSystem().getApplicableRules().getlistofRules().size());
    		List<String> stringlist = new ArrayList<String>();
    		System.out.println(" Pin for signal to change channel" +MxSystem.getMxSystem().getMcu().getSignal(args[0]+"_"+args[1]).getMappedPin().getName());

    		Rule tempRules;
    		String IPName = args[0];
    		String SrcChannel = args[1];
    		// Channel numbers are read from the third character of each channel argument, for
    		// example "CH3" gives "3"; shorter arguments throw.
    		String SrcChannelIndex = SrcChannel.substring(2, 3);
    		String DestChannel = args[2];
    		String DestChannelindex = DestChannel.substring(2, 3);
    		// The source pin is the pin currently mapped to signal <IP>_<source channel>; a
    		// missing signal or mapping throws.
    		String SrcPin = MxSystem.getMxSystem().getMcu().getSignal(args[0]+"_"+args[1]).getMappedPin().getName();
    		String DestPin = args[3];
			// starting from *.Signal, then SH.S, then IP.IPParameter, then any string in the file, signal , in the end, replacestring.Signal

    		tempRules = new Rule("",".*\\.Signal","(.*)"+IPName+"_"+SrcChannel,"$1"+IPName+"_" + DestChannel, "__No_Separator", "");
    		MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);
    		tempRules = new Rule("","SH\\.S.*","(.*)"+IPName+"_"+SrcChannel+"(.*)","$1"+IPName+"_" + DestChannel+"$2", ",", "");
    		MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);
    		tempRules = new Rule("","SH\\.S.*|"+IPName+"\\.IPParameters","(.*)(Generation|Compare|Output)"+SrcChannelIndex+"(.*)","$1$2"+DestChannelindex+"$3", ",", "");
    		MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);
    		tempRules = new Rule("","SH\\.S.*|"+IPName+"\\.IPParameters","([^"+IPName+"_])(CH)"+SrcChannelIndex+"(.*)","$1$2"+DestChannelindex+"$3", ",", "");
    		MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);
    		tempRules = new Rule("","|"+IPName+"\\..*","(.*)-(.*)(Generation|Compare|Output)"+SrcChannelIndex+"(.*)","$1-$2$3"+DestChannelindex+"$4",",","");
    		MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);
    		tempRules = new Rule("","|"+IPName+"\\..*","(.*)(CH)"+SrcChannelIndex+"(.*)","$1$2"+DestChannelindex+"$3", ",","");
    		MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);
    		tempRules = new Rule("",".*\\.Signal",SrcPin+"\\.Signal",DestPin+".Signal", "__No_Separator", "");
    		MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);
    		tempRules = new Rule("","Mcu\\.(.*)","(.*)"+SrcPin+"(.*)","$1"+DestPin+"$2","__No_Separator", "");
    		MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);
    		tempRules = new Rule("",SrcPin+"(.*)",SrcPin+"(.*)",DestPin+"$1", "__No_Separator", "");
    		MxSystem.getMxSystem().getApplicableRules().getlistofRules().add(tempRules);
    		System.out.println("after add import rules"+MxSystem.getMxSystem().getApplicableRules().getlistofRules().size());
         bRet = true;
            return bRet; 
          }
    });
    
    
    CommandLineManager.addCommand("config save", "save: save config", 0,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            if (m_clFileManagerPlugin != null) {
              return (Boolean) m_clFileManagerPlugin.getSpecificTask(4, "");
            }
            return false;
          }
    });

    CommandLineManager.addCommand("config saveas", "save < file>: save config", 1,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            if (m_clFileManagerPlugin != null) {
              
              // A name without an .ioc extension gets one, so "proj" becomes "proj.ioc".
              if (!args[0].toLowerCase().endsWith(".ioc")) {
                args[0] += ".ioc";
              }
              
              // A bare file name is placed under a folder named after the project, two levels
              // above the current IOC path (task 10); for example a current file /w/a/a.ioc with
              // "b" gives /w/b/b.ioc. With no current file it is saved in the working directory.
              if (!args[0].contains("/") && !args[0].contains("\\")) {
                // This regex removes every dot and the text after it up to the next dot, giving
                // the folder name.
                String dirname = args[0].replaceAll("\\.[^.]*", "");
                String dir = (String) m_clFileManagerPlugin.getSpecificTask(10, null);
                File parentFile = new File(dir).getParentFile();
                dir = (parentFile != null) ? parentFile.getParent() : null;
                if (dir != null) {
                  args[0] = dir + "/" + dirname + "/" + args[0];
                }
              }
              
              File file = new File(args[0]).getAbsoluteFile();
              List<String> param = new ArrayList<String>();
              param.add(file.getName());
              param.add(file.getAbsolutePath());

              // Project name and path are set through other commands before the save task 5 runs
              // with the name and absolute path.
              CommandLineManager.runCommand("project name " + param.get(0).replaceAll("\\.[^.]*", ""));
              CommandLineManager.runCommand("project path " + file.getParentFile().getParent());
              return (Boolean) m_clFileManagerPlugin.getSpecificTask(5, param);
            }
            return false;
          }
     });

    CommandLineManager.addCommand("exit", "exit: exit", 0,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            getFileManagerPlugin().getSpecificTask(7, null);
            return true;
          }

    });

    CommandLineManager.addCommand("get version", "print current version", 0,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            System.out.println(About.getVersion());
            return true;
          }
    });

    CommandLineManager.addCommand("generate code", "generate code <path>", 1,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            
            try {
              IMainframe iMainFrame = pFrame;
              PluginView pluginView = iMainFrame.getMainPanel().getPlugin("Configuration");
              if (pluginView != null) {
                pluginView.setSpecificCodeInputs();
              }
              // The status is preset to DONE so only the generator can change it to WARNING or an
              // error.
              CodeGenerator.setStatus("DONE","");
              CodeGenerator.generateCode(args[0],
                  MicroXplorer.getDataBaseInstallationPath(),
                  MicroXplorer.getDefaultDataBaseInstallationPath()
                  );
              
              String status = CodeGenerator.getStatus();
              // DONE and WARNING count as success; any other status or an exception returns false.
              switch(status) {
              case "DONE":
                System.out.println("Code succesfully generated under " + args[0]);
                return true;
              case "WARNING":
                System.out.println("Code generated with a warning under " + args[0]);
                return true;

                default:
                  System.out.println("Error " + status + " generating code under " + args[0]);
              }
            }
            catch (Exception e) {
              System.out.println("Exception in code generation " + e);
            }

            return false;
          }
    });
    
    CommandLineManager.addCommand("set tpl_path", 
                                  "set tpl_path <path>:set your template source path", 
                                  1,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            boolean isTplPathExist = true;
            // The path is stored and template use is enabled even when the folder does not exist;
            // only the return value reports this.
            CodeGenerator.setsExternalDefaultTemplateFolder(args[0]);
            CodeGenerator.setUseTemplateArguments(true);
            File folder = new File(args[0]);
            if(!folder.exists()) {
              System.out.println("Warning on template settings: the source path doesn't exists");
              isTplPathExist = false;
            }
            return isTplPathExist;
          }
    });
    
    CommandLineManager.addCommand("set dest_path",
                                  "set dest_path <path>:set your template destination path", 
                                  1,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            CodeGenerator.setsExternalDefaultDestinationFolder(args[0]);
            CodeGenerator.setUseTemplateArguments(true);
            return true;
          }
    });
    
    CommandLineManager.addCommand("get tpl_path", 
                                  "get tpl_path:get your template source path", 
                                  0,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            System.out.println(CodeGenerator.getsExternalDefaultTemplateFolder());            
            return true;
          }
    });
    
    CommandLineManager.addCommand("get dest_path", 
                                  "get dest_path:get your template destination path", 
                                  0,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            System.out.println(CodeGenerator.getsExternalDefaultDestinationFolder());      
            return true;
          }
    });
    

    CommandLineManager.addCommand("setprop", "set a system property: setprop <property> <value>", 2,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            System.setProperty(args[0], args[1]);
            return true;
          }

    });      

    CommandLineManager.addCommand("getprop", "get a system property: getprop <property>", 1,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            System.out.println(System.getProperty(args[0]));
            return true;
          }

    });
    
    CommandLineManager.addCommand("getenv", "get an environment variable: getenv <variable>", 1,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            System.out.println(System.getenv(args[0]));
            return true;
          }

    });
    
    CommandLineManager.addCommand("xtko", 
        "xtko \n\t<fw_version> \n\t<example_name> \n\t<example_path> \n\t<ide:all|iar|keil|swb|cube> default:all "
        + "\n\t<copy_fw:NONE|LITE|FULL> default:LITE "
        + "\n\t<opt:user_example_path> default:$HOME/STM32CubEX \n\t<opt:fw_path> default:$HOME/STM32Cube/Repository "
        + "\nDescription: Open cube example test "
        + "\nExample: xtko \"STM32Cube_FW_WB_V1.3.0\" \"FatFs_uSD_Standalone\" \"/Projects/P-NUCLEO-WB55.Nucleo/Applications/FatFs/FatFs_uSD_Standalone\""
        + " \"iar\" \"LITE\" \"\" \"\"", 7,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {

            ExampleToolKit xtk = new ExampleToolKit();
            boolean ok = false;

            List<String> sMessage = new ArrayList<String>();
            String fw_version     = args[0];            
            String cubex_name     = args[1];
            String cubex_dir      = args[2];
            String ide            = args[3];
            String copy_fw        = args[4];
            String usr_cubex_root_path= args[5];
            String fw_root_path       = args[6];

            // valueOf throws for a value outside NONE, LITE and FULL, so an unknown value ends the
            // command with an exception rather than false.
            if (ExampleToolKit.copyFwOptEnum.valueOf(copy_fw).toString().isEmpty()) {
              return ok;
            }

            xtk.copy(  fw_version, cubex_name, cubex_dir, ide, 
                ExampleToolKit.copyFwOptEnum.valueOf(copy_fw), 
                usr_cubex_root_path, fw_root_path, "", "", false, sMessage);

            // Success is reported whatever the copy wrote into sMessage.
            ok = true;
            return ok;
          }

    });

    CommandLineManager.addCommand("xts", "example testsuite", 0,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            System.out.println(CodeGenerator.getsExternalDefaultDestinationFolder());  

            DbExamples dbMan = DbExamples.getDbManager();
            List<ExampleInfo> examplelist = dbMan.getAllExamples();

            for(int i = 0; i < examplelist.size(); i++) {
              ExampleInfo example = examplelist.get(i);
              String fwVersion = example.getFwPackVersion();
              String example_name = example.getName();
              String example_path = example.getFolderName();
              log.info(" " + fwVersion + " | " + example_name + " | " + example_path);
            }
            log.info("Total Example(s): " + examplelist.size());

            return true;
          }
    });

    CommandLineManager.addCommand("xtest", "xtest <args> : example test command", 0,
        new CommandLineListener() {

          @Override
          public boolean onCommandEntered(String[] args) {
            boolean ok = false;
            ExampleToolKit xtk = new ExampleToolKit();
            ok = xtk.xtest(args);
            return ok;
          }
    });
  }
  
  
  /**
   * Removes all tabs.
   */
  private void removePluginTabs() {
    // The change listener is detached while tabs are removed, because removeAll fires selection
    // changes and the listener would otherwise deactivate plugins looked up by tab indexes that no
    // longer exist.
    viewsTabPane.removeChangeListener(viewTabPaneChangeListener);
    viewsTabPane.removeAll();
    // The listener is reattached right after, so later selections again deactivate the previous
    // plugin and activate the new one.
    viewsTabPane.addChangeListener(viewTabPaneChangeListener);
  }

  /**
   * Updates plug-in views.
   */
  private void updateViewsTabPane() {
    removePluginTabs();

    // The active-plugin index is reset before tabs are rebuilt, so the next tab change never
    // deactivates a plugin by a stale index.
    idxForActivePlugin = 0;
    for (PluginView plugin : PluginManage.getPlugins()) {
      if (plugin.isVisible()) {
        viewsTabPane.add(plugin.getName(), plugin.getUI());
        int pluginidx = viewsTabPane.getTabCount()-1;
        viewsTabPane.setToolTipTextAt(pluginidx, plugin.getTooltipText());
        // Check if the plugin need to be disabled at startup
        if (!plugin.isAvailable()) {
          viewsTabPane.setEnabledAt(pluginidx, false);
        }
      }
    }  
    // The last visible plugin tab is selected after rebuilding; with no visible plugin this passes
    // -1, which clears the selection.
    viewsTabPane.setSelectedIndex(viewsTabPane.getTabCount()-1);
  }

  /**
   * Sets the top component of the center panel
   * @param comp  component to be on top
   */
  private void setTopComponent(Component comp) {
		// The divider position is read before swapping the top component and restored after, so
		// switching between the home panel and the views keeps the output pane size the user
		// chose.
		int lastLocation = centerPanel.getDividerLocation();
		// This flag is static, so every MainPanel instance shares the value behind IsHomeOnTop().
		bTopIsHome = (comp instanceof HomePanel);
    centerPanel.setLeftComponent(comp);
		centerPanel.setBorder(new LineBorder(STGraphicChart.getWhiteBackgroundColor(), STGuiConst.WHITEBORDER_THICKNESS));
    centerPanel.setDividerLocation(lastLocation);
  }


	/**
	 * Sets default environment.
	 */
	public void setDefaultEnvironment() {
		MenuBar clMenuBar = pFrame.getMxpMenuBar();

		//-- User preferences instance
		userPreferences = new UserPreferencesView(getFrame());

    JMenu helpMenu = clMenuBar.getStandardMenu(IPluginMenuBar.standardMenu.HELP_MENU);
    JMenuItem settings = helpMenu.add(new JMenuItem("User Preferences"));
    settings.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        userPreferences.show();
      }
    });

		// The output panel is reset before plugins add their output tabs.
		clOutputTabPanel.reset();

		//-- Build menu items, tool bar and output tab instances for each plugin
		for (PluginView clPluginMenu : PluginManage.getPluginsMenu()) {
			if (clPluginMenu.isVisible()) {
			  clPluginMenu.addToMenuBar(clMenuBar);
			  clPluginMenu.addToToolBar(clToolBarPanelWest);
			  clPluginMenu.addToOutputTab(clOutputTabPanel);
			  clPluginMenu.addToUserPreferences(userPreferences);
			}
		}

		//-- Build menu items, tool bar, ribbon bar and user preferences instances for each plugin
		for (PluginView clPluginView : PluginManage.getPlugins()) {
			if (clPluginView.isVisible()) {
			  clPluginView.addToMenuBar(clMenuBar);
			  clPluginView.addToToolBar(clToolBarPanelWest);
			  clPluginView.addToRibbonBar(clMainRibbonBar);
			  clPluginView.addToUserPreferences(userPreferences);
			}
		}
	}

	private void setWizzardMode(boolean bSet) {

		bWizzardMode = bSet;
	}

	/**
	 * @param index Index of the plugin view.
	 * @return plugin view instance.
	 */
	private PluginView getPluginView(int index) {
		// The tab title is matched against plugin names, so two plugins sharing a name resolve to
		// the first one in PluginManage order; null is returned when nothing matches.
		PluginView plugin = null;

        String tabName = viewsTabPane.getTitleAt(index);
		Iterator<PluginView> iterPlugin = PluginManage.getPlugins().iterator();
		while (iterPlugin.hasNext()) {
			plugin = iterPlugin.next();
            if (plugin.getName().compareTo(tabName) == 0) {
            	return plugin;
			}
		}
		return null;
	}

	/**
	 * Gets the tab index of a visible plugin view.
	 * 
	 * @param viewName Name of the plugin view.
	 * 
	 * @return tab index, or -1 if not found.
	 */
	private int getPluginView(String viewName) {
		// The index counts only visible plugins, which matches the tab order built by
		// updateViewsTabPane since only visible plugins get a tab there; -1 means no visible
		// plugin has this name.
		int index=-1;
		int cpt=0;
		for (PluginView plugin : PluginManage.getPlugins()) {
			if (plugin.getName().compareTo(viewName) == 0) {
				if (plugin.isVisible()){
					index = cpt;
					break;
				}
			}
			if (plugin.isVisible()) {  
				cpt = cpt + 1;
			}
		}
		return index;
	}

	/**
	 * Gets selected plugin view.
	 * @return the selected plugin view.
	 */
	private PluginView getSelectedPluginView() {
		PluginView plugin = null;

        // Throws when no tab is selected, since getTitleAt(-1) is out of range; callers such as
        // adjustPlacement and getCurrentPluginName depend on a tab being selected.
        String tabName = viewsTabPane.getTitleAt(viewsTabPane.getSelectedIndex());
		Iterator<PluginView> iterPlugin = PluginManage.getPlugins().iterator();
		while (iterPlugin.hasNext()) {
			plugin = iterPlugin.next();
            if (plugin.getName().compareTo(tabName) == 0) {
            	return plugin;
			}
		}
		return null;
	}

	/**
	 * Sets tool bar preferred height.
	 */
	void resizeToolBarHeight() {
		clToolBarPanelWest.setPreferredSize(new Dimension(clToolBarPanelWest.getWidth(), clToolBarPanelWest.getHeight() + 5));
	}

	/**
	 * Shows Debug log panel (Interactive Mode conf).
	 * 
	 * @param status show of hide panel.
	 */
	public void displayDdrLogOutputPanel(boolean status) {
		clOutputTabPanel.displayDdrLogOutputPanel(status);
	}

	/**
	 * Prints a Debug log message (Interactive Mode conf).
	 * 
	 * @param msg Message to print.
	 */
	public void printDdrInteractiveLogMessage(String msg) {
		clOutputTabPanel.printDdrInteractiveLogMessage(msg);
	}

// ========================================================================
	// ICtxDocAppliInfo implementation
	// ========================================================================

  @Override
  public final String getCtxDocDatabaseRootPath() {
    return MicroXplorer.getDefaultDataBaseInstallationPath(); //using predefined DB path
  }

	@Override
  public final String getFWRootPath() {
	  String firmwareRootPath = "";
	  String sProjRootPath = (String)PluginManage.getPlugin("Project Manager").getSpecificTask(8, null);
	  // A project root that is missing, empty or "C:\" makes this ask the user to confirm settings
	  // and return an empty path; only a valid root goes on to the repository lookup.
	  if (sProjRootPath == null || sProjRootPath.isEmpty() || sProjRootPath.equals("C:\\")) {
		  GuiUtils.showOptionDialog(null, "Confirm the Project Settings please", "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null);
		  firmwareRootPath = "";
	  } else {
		  PluginView clUpdater = PluginManage.getPlugin("Updater");
		  String sRepositoryFolder = ((String)clUpdater.getSpecificTask(3, null)).replace("\\","/");
		  // The family name loses "STM32" before the firmware lookup; the first name returned is
		  // used, so an empty list throws.
		  String sMcuReference = currentMCU.getFamily().replace("STM32","");
		  List<String> sFirmwareNameList = (List)clUpdater.getSpecificTask(2,sMcuReference);
		  String sProjectFwPackage = (String) clUpdater.getSpecificTask(13, sFirmwareNameList.get(0));
		  if (!sProjectFwPackage.isEmpty()) {
			  // A single "/" joins the repository folder and package; an unknown package gives a
			  // placeholder folder name.
			  firmwareRootPath = sRepositoryFolder + (sRepositoryFolder.endsWith("/")?"":"/")+ sProjectFwPackage;
		  }
		  else {
			  firmwareRootPath = sRepositoryFolder + "/" + "STM32Cube_FW_NOT_AVAILABLE";
		  }
	  }

		return firmwareRootPath;
	}

	@Override
	public final String getUrl(TechDoc doc) {
		String targetFileName = doc.getDisplayName() + ".pdf";
		String targetPathName = "";
		Object[] result = WebUtils.requestDownloadUrl(doc, targetFileName, null, null);

		// The result holds a status code and a folder; status 4 gives null, any other status
		// folder plus file name.
		int res = (int) result[0];
		targetPathName = (String) result[1];

		String targetFile = null;
		if (res != WebUtils.DOWNLOAD_ISSUE) {
	    	targetFile = targetPathName + targetFileName;
		}

		return targetFile;
  }

	@Override
	public Image getApplicationIcon() {
		return MXGuiUtils.getApplicationIcon();
	}

	public JTabbedPane getViewsTabPane() {
		return viewsTabPane;
	}

	public void setViewsTabPane(JTabbedPane viewsTabPane) {
		this.viewsTabPane = viewsTabPane;
	}

	public ToolBars getClToolBarPanelWest() {
		return clToolBarPanelWest;
	}

	public void setClToolBarPanelWest(ToolBars clToolBarPanelWest) {
		this.clToolBarPanelWest = clToolBarPanelWest;
	}

	public boolean isIsApplet() {
		return isApplet;
	}

	public void setIsApplet(boolean isApplet) {
		this.isApplet = isApplet;
	}

	public OutputsTabPane getClOutputTabPanel() {
		return clOutputTabPanel;
	}

	public void setClOutputTabPanel(OutputsTabPane clOutputTabPanel) {
		this.clOutputTabPanel = clOutputTabPanel;
	}

	public String getCurrentProductName() {
		String productName = getCurrentMcuName();	
		String boardName = getCurrentBoardName();
		if (!boardName.isEmpty()) {
			// For example MCU "M" with board "B" gives "M  -  B".
			productName += MCU_BOARD_SEPARATOR + boardName;
		}
		return productName;
	}

	public String getCurrentMcuName() {
		return currentMCU.getName();
	}

	public String getCurrentBoardName() {
		String boardName = MxSystem.getMxBoard().getBoardName();
		// A null, "custom" or unloaded board yields an empty name, so the product name is the MCU
		// name alone.
		if (boardName == null || boardName.equals("custom") || (MxSystem.getMxBoard().isBoardLoaded() == false)) {
			boardName = "";
		}
		return boardName;
	}

	public String getCurrentPluginName() {
		return getSelectedPluginView().getName();
	}

  public String getCurrentIOCName() {
    return (String) getFileManagerPlugin().getSpecificTask(9, null);
  }

	public RibbonBar getRibbon() {
		return clMainRibbonBar;
	}

	@Override
	public String getApplicationVersion() {
		return About.getVersion();
	}

	@Override
	public boolean isDebugMode() {
		return MicroXplorer.isDebugMode();
	}

	@Override
	public Frame getApplicationMainFrame() {
		return getFrame();
	}

	@Override
	public IPluginDBAccessor getPluginDBAccessor() {
		return MicroXplorer.getPluginDBAccessor();
	}

	/**
	 * Sets MicroXplorer used In Eclipse Plug-in flag.
	 * @param b true if used in Eclipse
	 */
	void setIsUsedInEclipsePlugin(boolean b) {
		usedInEclipse = b;
	}

	/**
	 * @return the MicroXplorer used In Eclipse Plug-in flag.
	 */
	public static boolean IsUsedInEclipse() {
		return usedInEclipse;
	}

	/**
	 * @return the home panel on top flag.
	 */
	public static boolean IsHomeOnTop() {
		return bTopIsHome;
	}

	public JMenu getMenu(String menuName){
		for (Component menuBarComp : pFrame.getMxpMenuBar().getComponents()) {
	        if (menuBarComp instanceof JMenu) {
	        	JMenu mainMenu = (JMenu)menuBarComp;
	        	if (mainMenu.getText().equals(menuName)) { 
	        		return mainMenu;
	        	}
	        }
	    }
		return null; 
	}


	public static int getWidthIde() {
		return DimX;
	}

	public static void setWidthIde(int X) {
		DimX = X;
	}


	public static int getHeightIde() {
		return DimY;
	}

	public static void setHeightIde(int Y) {
		DimY = Y;
	}

	public static String getHostName() {
		return hostName;
	}

	public static void setHostName(String s) {
		hostName = s;
	}

	public static String getHostVersion() {
		return hostVersion;
	}

	public static void setHostVersion(String s) {
		hostVersion = s;
	}

}
