package com.st.microxplorer.plugin.filemanager;

import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoardsPdsc;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorDialog;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorPanel;
import com.st.microxplorer.mcufinder.util.ExampleToolKit;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * "File Manager": the project file (.ioc) of the configuration, its load, save and save as, the
 * list of recent projects and the start of a new project from the finder.
 * Tasks: 1 open the finder ("Mcu", "Board", "Example", "CrossSelector", "Mcu:name", "Board:name"),
 * 2 load a file (Integer 1 done, 0 failed), 3 choose a file and load it, 4 save (Boolean),
 * 5 save as (List: name, path; null: choose the file; Boolean), 7 exit, 9 file name, 10 file
 * path, 15 the modified flag changed, 16 store the recent list (";" joined), 17 the recent list
 * (";" joined, null if empty).
 */
public class FileManager extends PluginView implements PropertyChangeListener {
	static final Logger log = Logger.getLogger(FileManager.class.getName());

	/** Preferences node and key of the recent projects. */
	static final String PREFS_NODE = "stm_microxplorer";
	static final String PREFS_RECENT = "MX_RECENT_PROJECTS";
	/**
	 * At most this many recent projects are kept, and the oldest drop off the end.
	 */
	private static final int MAX_RECENT = 10;
	private static final String UNTITLED = "Untitled";

	/** Path of the project file, empty until a file is loaded or saved. */
	private String currentFile = "";

	@Override
	public String getName() {
		return "File Manager";
	}

	@Override
	public void initialization(IPluginMainPanel clMainPanel) {
		super.initialization(clMainPanel);
		// Registered so that closing the project clears currentFile (see propertyChange).
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	/**
	 * A closed configuration has no file any more.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("EventMxSystemCloseProject")) {
			currentFile = "";
		}
	}

	@Override
	public Object getSpecificTask(int task, Object parameter) {
		switch (task) {
		case 1:
			openSelector((String) parameter);
			return null;
		case 2:
			return load((String) parameter) ? 1 : 0;
		case 3:
			File chosen = chooseFile(false);
			// Cancelling the chooser answers 0, the same as a failed load.
			return chosen != null ? (Integer) (load(chosen.getPath()) ? 1 : 0) : (Integer) 0;
		case 4:
			// This task needs a file. Without one it fails instead of opening a chooser, unlike
			// the Save menu item.
			if (currentFile.isEmpty()) {
				message("No project file yet: use save as", true);
				return false;
			}
			return save(currentFile);
		case 5:
			// From the list only element 1, the path, is used; element 0, the name, is not read.
			return parameter == null ? saveAs() : save((String) ((List<?>) parameter).get(1));
		case 7:
			exit();
			return null;
		case 9:
			// E.g. /work/demo/demo.ioc gives demo.ioc.
			return currentFile.isEmpty() ? UNTITLED : new File(currentFile).getName();
		case 10:
			return currentFile;
		case 15:
			// A change of the modified flag needs nothing here.
			return null;
		case 16:
			// Stored as one ';'-joined string, so an entry must not itself contain ';'.
			Preferences.userRoot().node(PREFS_NODE).put(PREFS_RECENT, (String) parameter);
			return null;
		case 17:
			String list = Preferences.userRoot().node(PREFS_NODE).get(PREFS_RECENT, "");
			// An empty stored list reads as null, never as "".
			return list.isEmpty() ? null : list;
		default:
			log.error("File Manager: unknown task " + task);
			return null;
		}
	}

	/**
	 * Prints a message on the output and in the outputs pane.
	 */
	private void message(String text, boolean error) {
		if (error) {
			MxSystem.output().printError(text);
		} else {
			MxSystem.output().printMessage(text);
		}
		if (mainPanel != null) {
			mainPanel.printMessage(0, text, error ? 2 : 0);
		}
	}

	private MainPanel getMainPanel() {
		// The host's main panel must be a MainPanel, or this cast throws.
		return (MainPanel) mainPanel.getMainPanel();
	}

	boolean load(String fileName) {
		return load(fileName, false);
	}

	/**
	 * Loads a project file, as an untitled new project (no file, not a recent project) when asNew;
	 * a file that cannot be read is refused and the configuration stays.
	 */
	private boolean load(String fileName, boolean asNew) {
		File file = new File(fileName);
		// Checked before closeConfig, so an unreadable file leaves the open configuration in
		// place.
		if (!file.isFile() || !file.canRead()) {
			message("Cannot read the project file " + fileName, true);
			return false;
		}
		// From here on the old configuration is gone, even if the load below fails.
		getMainPanel().closeConfig();
		MxSystem system = MxSystem.getMxSystem();
		if (!system.startLoadConfig(file.getAbsolutePath())) {
			message("Cannot load " + fileName + ": " + system.getError(), true);
			return false;
		}
		// The second step runs only after the first step succeeded.
		system.completeLoadConfig();
		// A file loaded as new becomes neither the current file nor a recent project.
		if (!asNew) {
			currentFile = file.getAbsolutePath();
			addRecent(currentFile);
		}
		// The new value is the path, or null for a new project. ProjectManager takes the name and
		// location only from a String.
		MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", null, asNew ? null : currentFile);
		message("Loaded " + file.getAbsolutePath(), false);
		return true;
	}

	/**
	 * Saves the configuration into this file, creating its folder.
	 */
	boolean save(String fileName) {
		// Made absolute so that a bare name like demo.ioc still has a parent folder.
		File file = new File(fileName).getAbsoluteFile();
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		MxSystem system = MxSystem.getMxSystem();
		// completeSaveConfig runs only when startSaveConfig succeeded.
		if (!system.startSaveConfig(file.getPath()) || !system.completeSaveConfig(MxSystem.getMxMcu())) {
			message("Cannot save " + fileName + ": " + system.getError(), true);
			return false;
		}
		currentFile = file.getPath();
		addRecent(currentFile);
		// Only a successful save clears the modified flag.
		mainPanel.resetModified();
		message("Saved " + currentFile, false);
		return true;
	}

	/**
	 * Puts the file first in the recent projects and tells the home page.
	 */
	private void addRecent(String fileName) {
		List<String> recent = new ArrayList<String>();
		// The list is read and written through tasks 17 and 16, so it lives only in the
		// preferences.
		String list = (String) getSpecificTask(17, null);
		if (list != null) {
			recent.addAll(Arrays.asList(list.split(";")));
		}
		// Removing first keeps each path once: [a, b, c] plus b gives [b, a, c].
		recent.remove(fileName);
		recent.add(0, fileName);
		while (recent.size() > MAX_RECENT) {
			recent.remove(recent.size() - 1);
		}
		getSpecificTask(16, String.join(";", recent));
		MxSystem.MxFirePropertyChange("EventGuiListProjectRefresh", "FileManager", fileName);
	}

	private File chooseFile(boolean forSave) {
		// Starts in the folder of the current file, or in the chooser's default folder when there
		// is none.
		JFileChooser fc = new JFileChooser(currentFile.isEmpty() ? null : new File(currentFile).getParentFile());
		fc.setFileView(new STFileView());
		fc.setFileFilter(new FileNameExtensionFilter("Project file (*.ioc)", "ioc"));
		int ret = forSave ? fc.showSaveDialog(mainPanel.getFrame()) : fc.showOpenDialog(mainPanel.getFrame());
		return ret == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}

	private boolean saveAs() {
		File file = chooseFile(true);
		// Adds .ioc unless the name already ends with it in any case. E.g. demo gives demo.ioc,
		// and DEMO.IOC stays as it is.
		return file != null && save(file.getName().toLowerCase().endsWith(".ioc") ? file.getPath() : file.getPath() + ".ioc");
	}

	/**
	 * Opens the finder on the asked tab; on OK a new project of the chosen MCU is created, the
	 * board's configuration file is loaded as a new project, or the example is opened.
	 */
	private void openSelector(String what) {
		String current = "";
		// E.g. "Board:X" gives the Board title with X as the current item. Without a colon,
		// current stays empty.
		int colon = what.indexOf(':');
		if (colon != -1) {
			current = what.substring(colon + 1);
			what = what.substring(0, colon);
		}
		String title;
		switch (what) {
		case "Board":
			title = "New Project from a Board";
			break;
		case "Example":
			title = "New Project from an Example";
			break;
		case "CrossSelector":
			title = "Cross Selector";
			break;
		// Any other key, "Mcu" included, gets the MCU title.
		default:
			title = "New Project from an MCU";
		}
		MultiSelectorDialog dialog = new MultiSelectorDialog(mainPanel.getFrame(), title, current, MXGuiUtils.getApplicationIcon());
		// A cancelled dialog counts as no selection, and nothing changes.
		Object selected = dialog.isCancelled() ? null : dialog.getSelectedItemInfo();
		if (selected instanceof McuInfo) {
			McuInfo mcu = (McuInfo) selected;
			getMainPanel().closeConfig();
			getMainPanel().newConfig(mcu.getFamilyName(), mcu.getMcuName(), mcu.getPackName(), mcu.getRefName());
		} else if (selected instanceof BoardInfo) {
			// The board's configuration file is loaded as a new project, with no project file.
			load(((BoardInfo) selected).searchConfigFile(DbBoardsPdsc.getBoardPluginDbPath() + File.separator + "boards", true), true);
		} else if (selected instanceof ExampleInfo) {
			// The dialog's content pane must be a MultiSelectorPanel.
			openExample((ExampleInfo) selected, ((MultiSelectorPanel) dialog.getContentPane()).getSelectedIocExample());
		}
	}

	/**
	 * Copies the example out of its firmware in the repository into the user's examples folder,
	 * as the xtko command does, and loads its project file from the copy.
	 */
	private void openExample(ExampleInfo example, String folder) {
		// E.g. pack P at version 1.2.0 gives the folder P_V1.2.0.
		String fw = example.getFwPackName() + "_V" + example.getFwPackVersion();
		// Needs the Updater plugin; its task 3 gives the repository folder.
		File fwDir = new File((String) PluginManage.getPlugin("Updater").getSpecificTask(3, null), fw);
		// listFiles gives null when the folder is missing; the checks below cover that.
		File[] iocs = new File(fwDir, folder).listFiles((dir, name) -> name.endsWith(".ioc"));
		List<String> errors = new ArrayList<String>();
		String user = new File(System.getProperty("user.home"), "STM32CubEX").getPath();
		if (!fwDir.isDirectory()) {
			errors.add("The firmware package " + fw + " is not in the repository " + fwDir.getParent());
		} else if (iocs == null || iocs.length == 0) {
			errors.add("No project file (.ioc) of the example in " + new File(fwDir, folder));
		} else if (new ExampleToolKit().copy(fw, example.getName(), folder, "all", ExampleToolKit.copyFwOptEnum.LITE, user,
				fwDir.getParent(), "", "", false, errors)) {
			// Only the first .ioc found is used. The copy is read as <user>/<fw>/<parent of
			// folder>/<example name>/<ioc name>.
			load(new File(new File(new File(user, fw), folder).getParentFile(), example.getName() + File.separator + iocs[0].getName()).getPath());
			return;
		}
		// Reached after any failed check or a failed copy, whose messages are in errors.
		message(String.join(", ", errors), true);
		mainPanel.showOutputTab(true);
	}

	/**
	 * Leaves the application; in the window, unsaved changes may be saved first.
	 */
	private void exit() {
		// Without a visible window it exits without asking.
		if (mainPanel.isModified() && mainPanel.getFrame().isVisible()) {
			int ret = JOptionPane.showConfirmDialog(mainPanel.getFrame(), "Save the changes of the project?", "Exit", JOptionPane.YES_NO_CANCEL_OPTION);
			if (ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION) {
				return;
			}
			if (ret == JOptionPane.YES_OPTION) {
				// A failed or cancelled save keeps the application open.
				if (!(currentFile.isEmpty() ? saveAs() : save(currentFile))) {
					return;
				}
			}
		}
		System.exit(0);
	}

	/**
	 * Adds the File menu.
	 */
	@Override
	public void addToMenuBar(IPluginMenuBar menuBar) {
		JMenu file = new JMenu("File");
		addItem(file, "New Project...", e -> getSpecificTask(1, "Mcu"));
		addItem(file, "Load Project...", e -> getSpecificTask(3, null));
		// Unlike task 4, a project without a file goes to save as.
		addItem(file, "Save Project", e -> {
			if (currentFile.isEmpty()) {
				saveAs();
			} else {
				save(currentFile);
			}
		});
		addItem(file, "Save Project As...", e -> saveAs());
		addItem(file, "Close Project", e -> getMainPanel().closeConfig());
		file.addSeparator();
		addItem(file, "Exit", e -> exit());
		menuBar.addCustomMenu(file, 0);
	}

	private static void addItem(JMenu menu, String text, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
	}
}
