/*
 * Sets up the application's main window. The constructor picks the look and feel and creates the
 * main panel. initialization(), which relies on that panel, sizes the frame from the screen,
 * builds the menu bar with the link labels, installs the panel and shows the frame. UpdateCaption
 * rebuilds the title from the file manager plugin and the MCU and board held by MxSystem. The
 * frame also listens to its own resize and state events to keep the panel's preferred size in
 * step, and to clicks on the link labels to open web pages. Closing is intercepted to save finder
 * properties and pass a request to the file manager plugin.
 */
package com.st.microxplorer.maingui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * MXP main form that manages the main window. Link between Application and
 * Window.
 * 
 */
public class MainFrame extends JFrame implements IMainframe, PluginViewConstants, ComponentListener, WindowStateListener, MouseListener {
	
	final static Logger log = Logger.getLogger( MainFrame.class.getName() );
		
	/**
	 * default Serial Version UID for serializable class
	 */
	private static final long serialVersionUID = -7983957115537401690L;
	/**
	 * Default Minimum width frame size
	 */
	private int Windows_MinimumWidthCte = STGuiConst.resizeInt(1024);
	/**
	 * Default minimum height frame size
	 */
	private int Windows_MinimumHeightCte = STGuiConst.resizeInt(700);

	private MenuBar clMainMenuBar;
	private final MainPanel mainPanel;
	/**
	 * Set in initialization just before UpdateCaption first runs; every title starts with it.
	 */
	private String strInitialCaption;
	/**
	 * Title given to the constructor; an empty one keeps the frame hidden after initialization.
	 */
	private String strTitle;

	/**
	 * Set true when the window switches between normal and maximized, and cleared on the next real
	 * size change.
	 */
	private boolean centerDisplay = false;
    /**
     * Last size seen by componentResized, used to skip events that do not change the size. It is
     * assigned in initialization before the component listener is registered, so it is set
     * whenever an event arrives.
     */
    private Dimension currentDim;
    
    // Social Network links
    JLabel LongevityCommitment;
    JLabel Facebook;
    JLabel YouTube;
    JLabel Twitter;
    JLabel Forum;
    JLabel STMicro;

	/**
	 * Creates a new instance of the main form
	 * 
	 * @param title
	 *            Main frame title
	 */
	public MainFrame(String title) {
		super(title);
		strTitle = title;
		// Makes Swing re-lay out the contents continuously while the window edge is dragged, not
		// only when the drag ends.
		Toolkit.getDefaultToolkit().setDynamicLayout(true);
		String systemLAF = UIManager.getSystemLookAndFeelClassName();
		if (systemLAF.equals("com.sun.java.swing.plaf.gtk.GTKLookAndFeel")) {
			systemLAF = UIManager.getCrossPlatformLookAndFeelClassName();
		}
		systemLAF = "com.st.microxplorer.customgui.STLookAndFeel";
		// If the custom look and feel cannot be installed, every installed look and feel named
		// Nimbus is tried instead; errors there are only printed.
		try {
			UIManager.setLookAndFeel(systemLAF);
			GuiUtils.setEnglishAsOptionPaneLanguage();
		} catch (Exception e) {
			for (UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
				if (laf.getName().equals("Nimbus")) {
					try {
						UIManager.setLookAndFeel(laf.getClassName());
						GuiUtils.setEnglishAsOptionPaneLanguage();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		// These settings, like the look and feel, are applied before MainPanel is built, so its
		// components are created under them.
		System.setProperty("awt.useSystemAAFontSettings", "on");
		System.setProperty("swing.aatext", "true");
		mainPanel = new MainPanel(this);
	}

	/**
	 * Initialization : creating a title bar icon, centering the window, creating
	 * a menu bar.
	 */
	public void initialization() {
		IconsList.setAppletInterface(false);
		// application icon
		setIconImage(MXGuiUtils.getApplicationIcon());

		strInitialCaption = this.getTitle();

		// create window(JFrame) width properties
		if (Windows_MinimumWidthCte > 1500) {
			Windows_MinimumWidthCte = 1720;
		}
		this.setMinimumSize(new Dimension(Windows_MinimumWidthCte, Windows_MinimumHeightCte));

		Dimension WindowsDim = Toolkit.getDefaultToolkit().getScreenSize();

		// Starting size is three quarters of the screen, raised to the minimums when smaller. A
		// 1920x1080 screen gives 1440x810. A 1280x800 screen gives 960x600, which unscaled
		// minimums of 1024 and 700 raise to 1024x700.
		WindowsDim.setSize((WindowsDim.width - (WindowsDim.width / 4)), (WindowsDim.height - (WindowsDim.height / 4)));

		if (WindowsDim.width < Windows_MinimumWidthCte) {
			WindowsDim.width = Windows_MinimumWidthCte;
		}
		if (WindowsDim.height < Windows_MinimumHeightCte) {
			WindowsDim.height = Windows_MinimumHeightCte;
		}
		this.setPreferredSize(WindowsDim);
		currentDim=WindowsDim;
		
		// Creating The Menu
		clMainMenuBar = new MenuBar(this);
		// JMenuBar lays out its items in a row, so this glue pushes the link labels added next to
		// the right end.
		clMainMenuBar.add(Box.createHorizontalGlue());
		// Add Social Network links
		CreateSocialNetworkLinks();
    	clMainMenuBar.add(LongevityCommitment);
    	clMainMenuBar.add(Facebook);
    	clMainMenuBar.add(YouTube);
    	clMainMenuBar.add(Twitter);
    	clMainMenuBar.add(Forum);
    	clMainMenuBar.add(STMicro);
		this.setJMenuBar(clMainMenuBar);
		
		// The panel is initialized before it becomes the content pane and before UpdateCaption
		// reads its plugin and load state.
		mainPanel.initialization();
		
		this.setContentPane(mainPanel);
		UpdateCaption();
		mainPanel.setPreferredSize(mainPanel.getSize());
		this.pack();
		// Called after pack, once the panel has its laid-out size.
		mainPanel.resizeToolBarHeight();

		this.addComponentListener(this);
		this.addWindowStateListener(this);
		
	    this.setExtendedState(JFrame.NORMAL);
		
		// An empty title leaves the frame fully built but hidden.
		if(strTitle.isEmpty()){
			this.setVisible(false);
		}
		else {
			this.setVisible(true);
		}
		log.info("[MX] HOME_PANEL");
		this.setResizable(true);
		// A null argument centers the frame on the screen.
		this.setLocationRelativeTo(null);
		// Close handling is installed last and replaces Swing's default close action.
		prepareForExit();
	}

	/**
	 * Creates the clickable social network link labels shown in the menu bar.
	 */
	private void CreateSocialNetworkLinks() {
		// scaled sizes of the link icons and paddings
		int INT5 = STGuiConst.resizeIntMax(5);
		int INT10 = STGuiConst.resizeIntMax(10);
		int INT20 = STGuiConst.resizeIntMax(20);
		int INT30 = STGuiConst.resizeIntMax(30);
		int INT32 = STGuiConst.resizeIntMax(32);
		int INT61 = STGuiConst.resizeIntMax(61);
		int INT8  = STGuiConst.resizeIntMax(8);
		Border paddingBorder = BorderFactory.createEmptyBorder(INT10, INT8, INT10, INT8);
		Border firstPaddingBorder = BorderFactory.createEmptyBorder(INT10, INT5, INT10, INT20);
		LongevityCommitment = new JLabel(IconsList.LongevityCommitment.getIcon(INT30));
		LongevityCommitment.setBorder(firstPaddingBorder);
		LongevityCommitment.setName("LongevityCommitment");
		LongevityCommitment.addMouseListener(this);
		LongevityCommitment.setToolTipText("Go to Northwind Product Longevity Commitment page");

		Facebook = new JLabel(IconsList.Facebook.getIcon(INT32));
		Facebook.setBorder(paddingBorder);
		Facebook.setName("Facebook");
		Facebook.addMouseListener(this);
		Facebook.setToolTipText("Go to Northwind Facebook profile");

		YouTube = new JLabel(IconsList.YouTube.getIcon(INT32));
		YouTube.setBorder(paddingBorder);
		YouTube.setName("YouTube");
		YouTube.addMouseListener(this);
		YouTube.setToolTipText("Go to Northwind YouTube channel");

		Twitter = new JLabel(IconsList.Twitter.getIcon(INT32));
		Twitter.setBorder(paddingBorder);
		Twitter.setName("Twitter");
		Twitter.addMouseListener(this);
		Twitter.setToolTipText("Go to Northwind Twitter profile");

		Forum = new JLabel(IconsList.E2e.getIcon(INT32));
		Forum.setBorder(paddingBorder);
		Forum.setName("Forum");
		Forum.addMouseListener(this);
		Forum.setToolTipText("Go to Northwind Community Forum");

		STMicro = new JLabel(IconsList.STMicro.getIcon(INT61,INT32));
		STMicro.setBorder(paddingBorder);
		STMicro.setName("STMicro");
		STMicro.addMouseListener(this);
		STMicro.setToolTipText("Go to Northwind home page");
	}
	
	private static void openWebpage(String urlString) {
	    try {
	        // Failures to convert the URL or to launch the browser are caught and dropped, so a
	        // failed click shows nothing beyond the cursor change.
	        Desktop.getDesktop().browse(new URL(urlString).toURI());
	    } catch (IOException | URISyntaxException ignored) {
	    }
	}
	
	/**
	 * Updates the title of the frame from the current file name, MCU and board.
	 * 
	 */
	@Override
	public void UpdateCaption() {
		final String sUntitledFileName = "Untitled";
		
		String sFileName = sUntitledFileName;
		String prjBoard = "";
		
		String strFrameTitle;
		if (mainPanel == null) {
			strFrameTitle = strInitialCaption + sFileName;
		} else {
			if (mainPanel.getFileManagerPlugin() != null) {
				// name of current config file
				sFileName = (String) mainPanel.getFileManagerPlugin().getSpecificTask(9, null);
				prjBoard = sFileName.replaceFirst(".ioc", "");
				if (mainPanel.isConfigLoaded()) {
					// check if our config file is read only
					String sFilePathName = (String) mainPanel.getFileManagerPlugin().getSpecificTask(10, null);
					File file = new File(sFilePathName);
					// "[Read Only]" is added only when the file exists, cannot be written, and its
					// path contains the shown file name.
					if (file.exists() && !file.canWrite()) {
						if (sFilePathName.contains(sFileName)) {
							// read only detected
							sFileName = sFileName + " [Read Only]";
						}
					}
				}
			}
			// With neither a config nor an MCU loaded, the title is the caption, the file name and
			// "*" when modified. Otherwise ": " and the MCU name follow, plus the board name when
			// a non-custom board is loaded. Example: caption "T", file "a.ioc", modified, MCU "M",
			// board "B" gives "T a.ioc*: M B".
			if ((mainPanel.isConfigLoaded() == false) && (mainPanel.isMcuLoaded() == false)) {
				strFrameTitle = String.format("%s %s%s", strInitialCaption, sFileName, (mainPanel.isModified() ? "*" : ""));
			} else {
				String mcuName = MxSystem.getMxMcu().getName();
				String boardName = MxSystem.getMxBoard().getBoardName();
					if (boardName!=null && !boardName.equals("custom") && MxSystem.getMxBoard().isBoardLoaded()) {
						strFrameTitle = String.format("%s %s%s: %s %s", strInitialCaption, sFileName, (mainPanel.isModified() ? "*" : ""), mcuName,
								boardName);
					} else {
						strFrameTitle = String.format("%s %s%s: %s", strInitialCaption, sFileName, (mainPanel.isModified() ? "*" : ""), mcuName);
					}
			}
		}

		// The ribbon is refreshed only when the title actually changes and a product name is set;
		// repeated calls with the same state just reset the same title.
		if (!this.getTitle().equals(strFrameTitle)) {
			// refresh ribbon bar
			if(!mainPanel.getCurrentProductName().equals("")) {
				mainPanel.getRibbon().UpdateRibbonBar(mainPanel.getCurrentPluginName(),mainPanel.getCurrentProductName(),
						mainPanel.getCurrentIOCName(),"");
			}
		}
		
		// refresh title
		this.setTitle(strFrameTitle);
	}

	/**
	 * Get the template main panel
	 * 
	 * @return main forme pannel
	 */
	@Override
	public MainPanel getMainPanel() {
		return mainPanel;
	}

	/**
	 * is called before exit
	 */
	@Override
	public void prepareForExit() {
		// Swing will neither hide nor dispose the frame on close; everything that happens on close
		// is left to the handler below.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				ApiFinderProperties propertiesManager = ApiFinderProperties.getPropertiesManager();
				// A failure to store the properties is logged but does not stop the file manager
				// request that follows.
				try {
					propertiesManager.storeConfig("my config");
				} catch (IOException ex) {
					log.fatal("Exception caught", ex);
				}
				mainPanel.getFileManagerPlugin().getSpecificTask(7, null);
			}
		});
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// A real size change records the new size and sets it as the preferred size of both frame
		// and panel, so a later pack keeps it. It then asks the panel to re-place its content and
		// clears centerDisplay.
		if (!currentDim.equals(getSize())) {
	        currentDim=getSize();
	        setPreferredSize(getSize());
			mainPanel.setPreferredSize(mainPanel.getSize());
			getMainPanel().adjustPlacement();
	        centerDisplay = false;
		}
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void windowStateChanged(WindowEvent e) {
		// Only a switch between normal and fully maximized sets the flag; iconified or single-axis
		// maximized states leave it unchanged.
		if( ((e.getNewState() == NORMAL) && (e.getOldState() == MAXIMIZED_BOTH))
				|| ((e.getNewState() == MAXIMIZED_BOTH) && (e.getOldState() == NORMAL))) {
			centerDisplay = true;
		}
	}

	/**
	 * Repack the frame to adapt it to new layout.
	 */
	@Override
	public void callpack() {
		// Because componentResized keeps the frame's preferred size equal to its current size,
		// repacking keeps the window at that size.
		this.pack();
	}

	/**
	 * Center a dialog regarding the frame.
	 * 
	 * @param dlg
	 */
	@Override
	public void centerDialog(JDialog dlg) {
		dlg.setLocationRelativeTo(this);
	}

	/**
	 * return the root frame of the application.
	 * 
	 * @return root frame, this frame.
	 */
	@Override
	public Frame getRootFrame() {
		return this;
	}

	/**
	 * Get the menu bar of the application
	 * 
	 * @return MxpMenubar object.
	 */
	@Override
	public MenuBar getMxpMenuBar() {
		return clMainMenuBar;
	}
    
	public void LoadConfiguration(final String file) {
		// Passes the file to task 2 of the file manager plugin; the plugin must be present, since
		// its result is dereferenced.
		mainPanel.getFileManagerPlugin().getSpecificTask(2, file);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The cast assumes the source is a JLabel; the six link labels register this listener.
		// Branches match the names set in CreateSocialNetworkLinks, so renaming a label there
		// silently disables its click. Facebook, YouTube, Twitter and Forum clicks also send a tag
		// to the analytics plugin when it is loaded.
		JLabel lbl = (JLabel)e.getSource();
		if (lbl.getName().equals("Facebook")) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			openWebpage("https://www.facebook.com/NorthwindCorp");
			this.setCursor(Cursor.getDefaultCursor());
			//analytics plugin integration
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null) {
				analytics.getSpecificTask(0, "toFacebook");
			}
		} else if (lbl.getName().equals("LongevityCommitment")) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			openWebpage("https://www.northwind.example/content/support/resources/product-longevity.html");
			this.setCursor(Cursor.getDefaultCursor());
		} else if (lbl.getName().equals("YouTube")) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			openWebpage("https://www.youtube.com/c/NorthwindCorp");
			this.setCursor(Cursor.getDefaultCursor());
			//analytics plugin integration
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null) {
				analytics.getSpecificTask(0, "toYoutube");
			}
		} else if (lbl.getName().equals("Twitter")) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			openWebpage("https://twitter.com/northwind_corp");
			this.setCursor(Cursor.getDefaultCursor());
			//analytics plugin integration
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null) {
				analytics.getSpecificTask(0, "toTwitter");
			}
		} else if (lbl.getName().equals("Forum")) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			openWebpage("https://community.northwind.example/s");
			this.setCursor(Cursor.getDefaultCursor());
			//analytics plugin integration
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null) {
				analytics.getSpecificTask(0, "toSTCommunity");
			}
		} else if (lbl.getName().equals("STMicro")) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			openWebpage("https://www.northwind.example");
			this.setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Resets the frame cursor in case a wait cursor is still set after a click.
		setCursor(Cursor.getDefaultCursor());
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The hand cursor is set on the label itself, so it shows only while the pointer is over
		// that label; mouseExited resets the frame's cursor, not the label's.
		if (e.getSource() instanceof JLabel) {
			JLabel lbl = (JLabel)e.getSource();
			lbl.setEnabled(true);
			lbl.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getSource() instanceof JLabel) {
			this.setCursor(Cursor.getDefaultCursor());
		}
	}
}
