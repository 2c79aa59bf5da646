/*
 * Builds and manages the application's main menu bar: a logo label, a Window menu with an outputs
 * toggle and a font-size choice, and a Help menu with help, about, documentation and data-refresh
 * entries. The constructor fills the bar through setStandardMenu and then registers with the
 * MxSystem singleton, so propertyChange can enable or disable the documentation item as projects
 * open, change or close. Callers use the IPluginMenuBar methods to fetch the standard menus or
 * insert their own menus and buttons, and reset rebuilds the standard content. installPatch
 * unpacks a zip into a patch folder under the user's home and announces the result through an
 * MxSystem property change. Font and theme choices are stored in a user Preferences node and take
 * effect only after a restart.
 */
package com.st.microxplorer.maingui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.DbMcusXml;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuFeatures;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.RefreshDataDialog;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginWinMgrActions;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 *
 * Menu bar of STM32CubeMX.
 *
 *
 */
@SuppressWarnings("serial")
public class MenuBar extends JMenuBar implements IPluginMenuBar, PropertyChangeListener, MxSystemChangeEvents {

	/**
	 * Shared by the anonymous listeners below, which log caught exceptions at fatal level and font
	 * or theme picks at debug level.
	 */
	static final Logger log = Logger.getLogger(MenuBar.class.getName());

	// Automatically generated unique identifier for serialised class
	private static final long serialVersionUID = 1L;

	// Menus
	private static final String Menu_OutputCte = "Outputs";
	private static final String Menu_HelpCte = "Help"; // Help menu

	private static final String Menu_AboutCte = "About"; // Help/About submenu

	private static final String ToolTips_HelpCte = "Display the Help";
	private static final String ToolTips_AboutCte = "About STM32CubeMX"; // tool tips

	private static final String Menu_RefreshDataCte = "Refresh Data"; // Help/Refresh Data submenu

	private static final String Menu_DocsAndResourcesCte = "Docs & Resources"; // Help/Docs&Resources submenu

	private static final String ToolTips_RefreshDataCte = "Refresh Data"; // tool tips

	private static final String ToolTips_DocsAndRessourcesCte = "Technical Documentation"; // tool tips

	// HostIde - STM32CubeMXIntegration
	private final static String HostIde_TargetSeparatorStr = " - ";

	/**
	 * Passed to RefreshDataDialog when Refresh Data is chosen; it stays null until
	 * setExternalWinMgrHandler is called, and a null is passed through as it is.
	 */
	private IPluginWinMgrActions externalWindowManager = null;

	// Links to the GUI elements
	private IMainframe m_clMainFrame;

	// main menubar menu items
	private JMenu m_clWindowsMenu, m_clHelpMenu;
	/**
	 * These references are replaced by every setStandardMenu call, so references that other code
	 * obtained before a reset point to items that are no longer on the bar.
	 */
	private JMenuItem m_clAboutMenuItem, m_clHelpMenuItem, m_clRefreshDataMenuItem;
	private JMenuItem m_DocsAndResourcesItem;

	/**
	 * Kept so the Window menu listener can resync its check mark each time that menu opens.
	 */
	private OutputTabMenuItem m_clOutputsWindowMenuItem;

	// => Constructor
	public MenuBar(IMainframe clMainFrame) {
		m_clMainFrame = clMainFrame;
		// Instance field initializers, including the anonymous listeners declared further down,
		// run before this body, so the listeners attached inside setStandardMenu are already
		// non-null.
		setStandardMenu(); // create and add the standard menu items
		// Registration happens once per instance; reset does not register again, so rebuilding the
		// menus does not duplicate property-change callbacks.
		createListeners();
	}

	public void setExternalWinMgrHandler(IPluginWinMgrActions externalWindowManager) {
		this.externalWindowManager = externalWindowManager;
	}

	private void createListeners() {
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	@Override
	public void reset() {
		// Clears every component, including menus and buttons added through addCustomMenu or
		// addCustomButton, before rebuilding the standard set; revalidate and repaint make Swing
		// lay out and draw the new children.
		removeAll();
		setStandardMenu();
		revalidate();
		repaint();
	}

	// Get a reference to one of the standard menu items
	@Override
	public JMenu getStandardMenu(standardMenu clStandardMenu) {
		// Returns the menus created by the latest setStandardMenu call; any other enum value
		// yields null, so callers must check the result.
		switch (clStandardMenu) {
		case WINDOWS_MENU:
			return m_clWindowsMenu;
		case HELP_MENU:
			return m_clHelpMenu;
		default:
			return null;
		}
	}

	@Override
	public void addCustomMenu(JMenu newmenu) {
		add(newmenu);
	}

	// Add a specified menu at a specified index position
	@Override
	public void addCustomMenu(JMenu clNewMenu, int iPosition) {
		// The +1 skips index 0, where setStandardMenu puts the logo label. Example: with logo,
		// Window and Help (3 components), iPosition 1 inserts at index 2, between Window and Help,
		// and any iPosition of 3 or more appends.
		if (iPosition < getComponentCount()) {
			add(clNewMenu, iPosition + 1);
		} else {
			add(clNewMenu);
		}
	}

	// Add a specified button at a specified index position
	@Override
	public void addCustomButton(JButton b_newButton, int iPosition) {
		// Same index rule as addCustomMenu: index 0 stays the logo, and positions at or past the
		// component count append.
		if (iPosition < getComponentCount()) {
			add(b_newButton, iPosition + 1);
		} else {
			add(b_newButton);
		}
	}

	// Create the default menu bar items
	private void setStandardMenu() {

		// Added first so it sits at index 0, which the positional add methods rely on; its size
		// comes from STGuiConst.resizeIntMax applied to 250 by 48.
		add(new JLabel(IconsList.CubeNew.getIcon(STGuiConst.resizeIntMax(250.0), STGuiConst.resizeIntMax(48.0))));

		// Windows Menu
		m_clWindowsMenu = new JMenu("Window");
		m_clWindowsMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));
		m_clWindowsMenu.setPreferredSize(STGuiConst.DIMENSION_MENUBAR);
		add(m_clWindowsMenu);

		// No check state is set here; it is read from MainPanel each time the Window menu is
		// selected.
		m_clOutputsWindowMenuItem = new OutputTabMenuItem(Menu_OutputCte);
		m_clWindowsMenu.add(m_clOutputsWindowMenuItem);

		// Seperator
		m_clWindowsMenu.addSeparator();

		// Font Changer Submenu
		JRadioButtonMenuItem smallfont = new JRadioButtonMenuItem("Smaller (low-res. display)");
		JRadioButtonMenuItem mediumfont = new JRadioButtonMenuItem("Medium");
		JRadioButtonMenuItem bigfont = new JRadioButtonMenuItem("Larger (high-res. display)");
		// The component names are also the values that fontStateChanged writes and that the switch
		// below matches, so they must stay identical to the MX_FONT_SIZE strings.
		smallfont.setName("SMALL");
		mediumfont.setName("MEDIUM");
		bigfont.setName("BIG");
		ButtonGroup groupFont = new ButtonGroup();
		groupFont.add(smallfont);
		groupFont.add(mediumfont);
		groupFont.add(bigfont);
		JMenu fontSubmenu = new JMenu("Font size");
		fontSubmenu.setFont(STFonts.getFONT_SUBMENU());
		fontSubmenu.add(smallfont);
		fontSubmenu.add(mediumfont);
		fontSubmenu.add(bigfont);
		m_clWindowsMenu.add(fontSubmenu);

		// Defaults to MEDIUM when nothing is stored; an unknown stored value leaves all three
		// buttons unselected.
		String FontSize = Preferences.userRoot().node("stm_microxplorer").get("MX_FONT_SIZE", "MEDIUM");
		switch (FontSize) {
		case "SMALL":
			smallfont.setSelected(true);
			break;
		case "MEDIUM":
			mediumfont.setSelected(true);
			break;
		case "BIG":
			bigfont.setSelected(true);
			break;
		default:
			break;
		}

		// Listeners are attached only after the saved choice is restored, so restoring it neither
		// writes the preference again nor shows the restart notice.
		smallfont.addItemListener(fontStateChanged);
		mediumfont.addItemListener(fontStateChanged);
		bigfont.addItemListener(fontStateChanged);

		// Display Mode Submenu (built but not added to the Windows menu)
		JRadioButtonMenuItem normalTheme = new JRadioButtonMenuItem("Default Theme");
		JRadioButtonMenuItem darkTheme = new JRadioButtonMenuItem("Dark Theme");
		// As with the font items, these names are the exact MX_DISPLAY_MODE values written and
		// matched.
		normalTheme.setName("NORMAL");
		darkTheme.setName("DARK");
		ButtonGroup groupDisp = new ButtonGroup();
		groupDisp.add(normalTheme);
		groupDisp.add(darkTheme);
		JMenu themeSubmenu = new JMenu("Theme(Beta)");
		themeSubmenu.setFont(STFonts.getFONT_SUBMENU());
		themeSubmenu.add(normalTheme);
		themeSubmenu.add(darkTheme);

		// Defaults to NORMAL; an unknown stored value selects neither theme.
		String displayMode = Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_MODE", "NORMAL");
		switch (displayMode) {
		case "NORMAL":
			normalTheme.setSelected(true);
			break;
		case "DARK":
			darkTheme.setSelected(true);
			break;
		default:
			break;
		}

		// Attached after the initial selection for the same reason as the font listeners.
		normalTheme.addItemListener(displayStateChanged);
		darkTheme.addItemListener(displayStateChanged);

		// Help menu
		m_clHelpMenu = new JMenu(Menu_HelpCte);
		m_clHelpMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));
		m_clHelpMenu.setPreferredSize(STGuiConst.DIMENSION_MENUBAR);
		add(m_clHelpMenu);

		// Help submemu
		m_clHelpMenuItem = new JMenuItem(Menu_HelpCte);
		// F1 opens help even while the Help menu is closed, because accelerators work from the
		// whole window.
		m_clHelpMenuItem.setAccelerator(KeyStroke.getKeyStroke("F1"));
		m_clHelpMenuItem.setToolTipText(ToolTips_HelpCte);
		m_clHelpMenuItem.addActionListener(helpListener);
		m_clHelpMenu.add(m_clHelpMenuItem);

		// Create and add the about menu item
		m_clAboutMenuItem = new JMenuItem(Menu_AboutCte);
		m_clAboutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_DOWN_MASK));
		m_clAboutMenuItem.setToolTipText(ToolTips_AboutCte);
		m_clAboutMenuItem.addActionListener(aboutListener);
		m_clHelpMenu.add(m_clAboutMenuItem);

		// Create and add DocsAndRessources menu item
		m_DocsAndResourcesItem = new JMenuItem(Menu_DocsAndResourcesCte);
		m_DocsAndResourcesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_DOWN_MASK));
		m_DocsAndResourcesItem.setToolTipText(ToolTips_DocsAndRessourcesCte);

		// Every rebuild creates this item disabled; only propertyChange enables it, after a
		// project event finds database features for the current part number.
		m_DocsAndResourcesItem.setEnabled(false);
		m_DocsAndResourcesItem.addActionListener(docsAndRessourcesListener);
		m_clHelpMenu.add(m_DocsAndResourcesItem);

		// Create and add Refresh Data menu item
		m_clRefreshDataMenuItem = new JMenuItem(Menu_RefreshDataCte);
		m_clRefreshDataMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_DOWN_MASK));
		m_clRefreshDataMenuItem.setToolTipText(ToolTips_RefreshDataCte);
		m_clRefreshDataMenuItem.addActionListener(refreshDataListener);
		m_clHelpMenu.add(m_clRefreshDataMenuItem);

		// add Listener to Windows menu to update outputs status
		m_clWindowsMenu.addMenuListener(clWindowsListener);

	}

	/**
	 * Removes a tree depth first, so each directory is already emptied by the recursive call
	 * before its own delete is tried. A null or missing path does nothing, and the method does not
	 * report files that could not be removed.
	 */
	private void deleteDirectory(File path) {
		if (path == null)
			return;
		if (path.exists()) {
			File[] files = path.listFiles();
			// listFiles returns null for a plain file or an unreadable directory; then only the
			// final delete runs, which removes a plain file.
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						deleteDirectory(f);
						f.delete();
					} else {
						f.delete();
					}
				}
			}
			path.delete();
		}
	}

	// Extract zip contents into ~/.stm32cubemx/patch
	// Return error (null if no problems)
	public String installPatch(String zipfile) {
		// Closed in the finally block on every path, including the early returns inside the loop.
		ZipInputStream zipInputStream = null;
		// A file that is not a zip also leaves this true, since getNextEntry returns null when the
		// first header signature does not match.
		boolean notaZip = true; // detect empty zip
		BufferedOutputStream out = null;
		byte bBuffer[] = new byte[2048]; // decompression buffer
		// Ends with a slash because entry names are appended to it directly.
		String root = System.getProperty("user.home") + "/.stm32cubemx/patch/";
		// Every entry name must start with this string, so archive entries are laid out as version
		// folder, then patch folder, then files.
		String mxVersion = MxSystem.getMxSystem().getMxCubeVersion();

		File patchPath = null;
		try {
			zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipfile)));
			// getNextEntry positions the stream at that entry's data, so the read loop below
			// consumes exactly one entry.
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			// Each entry passes the version and location checks before any of it is written;
			// entries already extracted stay on disk when a later entry is rejected.
			while (zipEntry != null) {
				// read zip file
				notaZip = false;
				// is patch compatible with this version?
				if (!zipEntry.getName().startsWith(mxVersion))
					return "Patch doesn't apply to this version of STM32CubeMX";
				// reject entries that would end up outside the patch folder
				if (!new File(root + zipEntry.getName()).getCanonicalPath()
						.startsWith(new File(root).getCanonicalPath() + File.separator))
					return "Invalid entry in patch file " + zipEntry.getName();
				// clean previous patch of same type
				if (patchPath == null) {
					// The regex keeps only the version and first sub-folder. Example: with version
					// string V and entry V/lib-2/a.txt, patchPath is root plus V/lib-2/, its
					// parent is root plus V, and the cleanup filter becomes lib.
					patchPath = new File(
							root + zipEntry.getName().replaceFirst("(" + mxVersion + "/[^/]*/).*", "$1"));
					File parent = patchPath.getParentFile();
					// Cleanup runs only for the first entry and only when the version folder
					// already exists; on a first install nothing is deleted.
					if (parent.isDirectory()) {
						// A folder name without a hyphen makes the substring call below throw, and
						// the outer catch returns that exception's message.
						String filter = patchPath.getName();
						// strip the version part: xxx-v.v.v -> xxx
						filter = filter.substring(0, filter.lastIndexOf("-"));
						for (File patch : parent.listFiles()) {
							// Uses contains, so any sibling whose name includes the filter is
							// removed, including an older copy of the folder about to be
							// extracted.
							if (patch.getName().contains(filter)) {
								deleteDirectory(patch);
							}
						}
					}
				}
				File outFile = new File(root + zipEntry.getName());
				// Directory entries are the ones whose names end in a slash.
				if (!outFile.exists() && zipEntry.getName().endsWith("/")) { // create the directory if doesn't exits
					outFile.mkdirs();
				}
				// create the path if doesnt exits already
				File p = outFile.getParentFile();
				// Needed for file entries whose directory entry is absent or comes later in the
				// archive.
				if (!p.exists())
					p.mkdirs();
				// unzip
				boolean bWriteOk = true;
				// Directory entries are skipped here, as is a file entry whose path already exists
				// as a directory.
				if (!outFile.isDirectory()) {
					if (outFile.exists() && !outFile.canWrite())
						bWriteOk = outFile.setWritable(true);
					if (!bWriteOk) // check output files are writable
						return "can't write output file " + outFile.getAbsolutePath();
					// Declared outside the try so the finally block can close it if writing
					// throws; after a normal write the finally block closes it again and ignores
					// any error.
					out = new BufferedOutputStream(new FileOutputStream(outFile), bBuffer.length);
					int size;
					// read returns -1 at the end of the current entry, not of the whole archive.
					while ((size = zipInputStream.read(bBuffer, 0, bBuffer.length)) != -1) {
						out.write(bBuffer, 0, size);
					}
					out.close();
				} // unzip end
				zipEntry = zipInputStream.getNextEntry();
			} // while
		} catch (Exception e) {
			// The exception message becomes the returned error text, and no install event is
			// fired.
			return e.getMessage();
		} finally { // stream cleanup
			try {
				if (zipInputStream != null)
					zipInputStream.close();
				if (out != null)
					out.close();
			} catch (Exception ex) {
			}
		}
		// Checked after the finally block, so the stream is already closed.
		if (notaZip)
			return "Input file isn't a STM32CubeMX patch file";

		// ping MX to reload patch results
		MxSystem.MxFirePropertyChange("EventGuiPatchInstalled", null, patchPath);
		// no error
		return null;
	}

	// HELP / Help
	private ActionListener helpListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			// Callback mainframe to display the help
			m_clMainFrame.getMainPanel().callHelp("");
		}
	};

	// HELP / About
	private ActionListener aboutListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			// The About constructor shows the dialog itself, so the new object is not kept.
			new About(m_clMainFrame); // create and show the about box
		}
	};

	// HELP / RefreshData
	private ActionListener refreshDataListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			RefreshDataDialog refreshDialog = null;
			try {
				// The cast requires the main panel's parent dialog to be a JFrame; a
				// ClassCastException goes to the catch below and is only logged.
				JFrame parentFrame = (JFrame) GuiUtils.getParentDialog(m_clMainFrame.getMainPanel());

				// use external window manager
				refreshDialog = RefreshDataDialog.getUpdateDialogManager(parentFrame, false, externalWindowManager);

				refreshDialog.setLocationRelativeTo(getParent());
				refreshDialog.pack();
				refreshDialog.setVisible(true);
				refreshDialog.setEnabled(true);
				if (MainPanel.isIdeMode())
					refreshDialog.setModal(true);
				refreshDialog.setAlwaysOnTop(false);
				refreshDialog.getComponents();
			} catch (Exception ex) {
				log.fatal("Exception caught", ex);
			}
		}
	};

	/**
	 * A radio group fires a DESELECTED event for the old choice and a SELECTED event for the new
	 * one; acting only on SELECTED stores one value and shows one notice per click. The source
	 * button's name is the value stored.
	 */
	private ItemListener fontStateChanged = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				String FontSize = ((JRadioButtonMenuItem) e.getSource()).getName();
				switch (FontSize) {
				case "SMALL":
					log.debug("SMALL");
					Preferences.userRoot().node("stm_microxplorer").put("MX_FONT_SIZE", "SMALL");
					break;
				case "MEDIUM":
					log.debug("MEDIUM");
					Preferences.userRoot().node("stm_microxplorer").put("MX_FONT_SIZE", "MEDIUM");
					break;
				case "BIG":
					log.debug("BIG");
					Preferences.userRoot().node("stm_microxplorer").put("MX_FONT_SIZE", "BIG");
					break;
				default:
					break;
				}
				// Only the preference is stored; nothing in this class reapplies fonts, hence the
				// restart notice.
				JOptionPane.showMessageDialog(null, "You must restart CubeMX to apply these changes.");
			}
		}
	};

	/**
	 * Same pattern as fontStateChanged, writing MX_DISPLAY_MODE from the selected item's name.
	 */
	private ItemListener displayStateChanged = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				String displayMode = ((JRadioButtonMenuItem) e.getSource()).getName();
				switch (displayMode) {
				case "NORMAL":
					log.debug("NORMAL");
					Preferences.userRoot().node("stm_microxplorer").put("MX_DISPLAY_MODE", "NORMAL");
					break;
				case "DARK":
					log.debug("DARK");
					Preferences.userRoot().node("stm_microxplorer").put("MX_DISPLAY_MODE", "DARK");
					break;
				default:
					break;
				}
				JOptionPane.showMessageDialog(null, "You must restart CubeMX to apply these changes.");
			}
		}
	};

	// HELP / DocsAndRessources
	private final ActionListener docsAndRessourcesListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			MainPanel mainPanel = m_clMainFrame.getMainPanel();

			// Defaults come from the current system model; in IDE mode the action command can
			// override both.
			String mcuName = DbUtils.convertRefNameToRPN(MxSystem.getMxMcu().getName());
			String boardName = MxSystem.getMxBoard().getBoardName();

			// HostIde - STM32CubeMXIntegration - Start
			if (clActionEvent != null) {
				String actionCmd = clActionEvent.getActionCommand();
				// The command is "mcu - board" or just "mcu". Example: "A - B" splits into A and
				// B, while "A" alone gives one target and board "custom". More than two parts, or
				// a command made only of separators, returns without opening anything.
				if (MainPanel.isIdeMode() && actionCmd != null && !actionCmd.isEmpty()) {
					String[] targets = actionCmd.split(HostIde_TargetSeparatorStr);
					if (targets.length < 1 || targets.length > 2) {
						return;
					} else {
						mcuName = targets[0];
						mcuName = DbUtils.convertRefNameToRPN(mcuName);

						if (targets.length == 2) {
							boardName = targets[1];
						} else {
							boardName = "custom";
						}
					}
				}
			}
			// HostIde - STM32CubeMXIntegration - End

			try {
				// "custom" opens the MCU-only documentation by passing an empty board name.
				if (boardName.equals("custom")) {
					DocFrame mcuDocFrame = DocFrames.getDocFrame(GuiUtils.getParentFrame(mainPanel), mainPanel, mcuName,
							"");
					DocFrame.setDocFrameToFront(mcuDocFrame);

					mcuDocFrame.pack();
					mcuDocFrame.setVisible(true);
				} else {

					DocFrame boardDocFrame = DocFrames.getDocFrame(GuiUtils.getParentFrame(mainPanel), mainPanel,
							mcuName, boardName);
					DocFrame.setDocFrameToFront(boardDocFrame);

					boardDocFrame.pack();
					boardDocFrame.setVisible(true);

				}

				// send tag to analytics
				PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
				if (analytics != null) {
					analytics.getSpecificTask(0, "openDocsAndResources");
				}

			} catch (Exception ex) {
				log.fatal("Exception caught", ex);
			}
		}
	};

	// Install Patch
	private final ActionListener installPatchListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Set up a JFileChooser to select .zip files
			final JFileChooser fc = new JFileChooser();
			fc.setFileView(new STFileView());
			fc.setFileFilter(new FileNameExtensionFilter("Zip file", "zip"));
			fc.setAcceptAllFileFilterUsed(false);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setMultiSelectionEnabled(false);
			// Show the file chooser
			if (fc.showOpenDialog(m_clMainFrame.getMainPanel()) == JFileChooser.APPROVE_OPTION) {
				// Runs on the event dispatch thread, so the interface blocks while the archive is
				// extracted.
				String ret = installPatch(fc.getSelectedFile().getAbsolutePath());
				if (ret != null) {
					JOptionPane.showMessageDialog(m_clMainFrame.getMainPanel(), ret, "Error",
							JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(m_clMainFrame.getMainPanel(),
							String.format("Patch %s installed", fc.getSelectedFile().getName()),
							UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.INFORMATION_MESSAGE);
					// The database manager is reset only after a successful install.
					DbMcusXml.resetDbManager();
				}
			}
		}
	};

	/**
	 * Handles only events whose source is MxSystem. Opening, changing or loading a project enables
	 * the documentation item when the database has features for the selected MCU's part number;
	 * closing a project or a failed load disables it, and other events leave it unchanged.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// System model is being updated
		// Ignore events that are not mxComponent updates
		if (!(evt.getSource() instanceof MxSystem))
			return;

		// Project opened, changed or loaded?
		if (evt.getPropertyName().equals("EventMxSystemImportProject")
				|| evt.getPropertyName().equals("EventMxSystemChangeProject")
				|| evt.getPropertyName().equals("EventGuiEndLoadConfig")) {
			MainPanel mainPanel = m_clMainFrame.getMainPanel();

			McuSelectorResult mcuSelection = mainPanel.getMcuSelectorResult();
			McuInfo mcuInfo = mcuSelection.getInfoForSelectedMcu();

			// initialise mcuInfo from the current MCU name if no MCU is selected
			if (mcuInfo == null) {
				// Falls back to the system's current MCU when the selector has no selection,
				// building a McuInfo that carries only the part number.
				String rpn = DbUtils.convertRefNameToRPN(MxSystem.getMxMcu().getName());
				mcuInfo = new McuInfo();
				mcuInfo.setRPN(rpn);
			}

			// A null result means the database has no entry for that part number, so there is no
			// documentation to open.
			McuFeatures mcuFeatures = DbUtils.getRPNFeature(mcuInfo.getRPN());
			if (mcuFeatures == null) {
				m_DocsAndResourcesItem.setEnabled(false);
				return;
			} else {
				m_DocsAndResourcesItem.setEnabled(true);
			}

		} else if (evt.getPropertyName().equals("EventMxSystemCloseProject")
				|| evt.getPropertyName().equals("EventMxSystemLoadProjectFail")) {
			m_DocsAndResourcesItem.setEnabled(false);
		}
	}

	/**
	 * Check box that mirrors MainPanel's output-tab visibility; a click toggles the panel, and the
	 * check mark is corrected from the panel the next time the Window menu opens.
	 */
	class OutputTabMenuItem extends JCheckBoxMenuItem {

		private static final long serialVersionUID = 1L;

		private OutputTabMenuItem(String menuTitle) {
			super(menuTitle);
			// clOutputTabListener is an instance field initialized before this constructor body
			// runs, so it is non-null here.
			addActionListener(clOutputTabListener);
		}

		private void updateCheckState() {
			MainPanel clMainPanel = m_clMainFrame.getMainPanel();
			// A null MainPanel leaves both the tooltip and the check state unchanged.
			if (clMainPanel != null) {
				if (clMainPanel.isOutputTabVisible()) {
					setToolTipText("Hide the output window");
				} else {
					setToolTipText("Show the output window");
				}
				setState(clMainPanel.isOutputTabVisible());
			}
		}

		private final ActionListener clOutputTabListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Toggle the outputs tab visibility
				MainPanel clMainPanel = m_clMainFrame.getMainPanel();
				// A click also flips the box's own check, so the box and the panel stay in step.
				if (clMainPanel.isOutputTabVisible()) {
					clMainPanel.setOutputTabVisible(false);
				} else {
					clMainPanel.setOutputTabVisible(true);
				}
			}
		};
	}

	private final MenuListener clWindowsListener = new MenuListener() {
		@Override
		public void menuCanceled(MenuEvent e) {
		}

		@Override
		public void menuDeselected(MenuEvent e) {
		}

		@Override
		public void menuSelected(MenuEvent e) {
			// Refreshed on every opening, so visibility changes made elsewhere show up in the
			// check mark.
			m_clOutputsWindowMenuItem.updateCheckState();
		}
	};
}
