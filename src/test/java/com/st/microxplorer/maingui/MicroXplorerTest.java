package com.st.microxplorer.maingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.DbMcusJson;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.updater.Updater;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.table.TableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import webserver.VendorWebServer;

/**
 * The application started as by its start command, in this JVM (window, typed commands, menus,
 * recent projects, outputs) and in a JVM of its own (start options).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MicroXplorerTest {

	/**
	 * Working directory; given as DEBUGDIR both here and to every child JVM, and the base of the
	 * resource and stub paths.
	 */
	private static final String ROOT = new File("").getAbsolutePath();
	/** User preferences of this class's runs, apart from the machine's (font size, recent projects, updater) */
	private static String prefsRoot;
	/** User home of this class's runs (the finder's data) */
	private static String home;
	/**
	 * The single main frame that every test drives.
	 */
	private static MainFrame frame;

	/**
	 * A fresh folder for each test method, deleted after it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// Without a display the whole class is skipped.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("DEBUGDIR", ROOT);
		prefsRoot = Files.createTempDirectory("prefs").toString();
		// Set before main runs, and handed to every child JVM by start, so all runs share one
		// preferences store.
		System.setProperty("java.util.prefs.userRoot", prefsRoot);
		home = Files.createTempDirectory("home").toString();
		System.setProperty("user.home", home);
		// main returns before the window shows, so the frame is polled for up to 600 × 100 ms = 60
		// s.
		MicroXplorer.main(new String[0]);
		for (int i = 0; i < 600 && (MicroXplorer.getMainFrame() == null || !MicroXplorer.getMainFrame().isVisible()); i++) {
			Thread.sleep(100);
		}
		frame = (MainFrame) MicroXplorer.getMainFrame();
		// An empty task on the event thread lets events already queued by the start run before any
		// test.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Depth-first, in component order. A JMenu keeps its items in a popup rather than as children,
	 * so getMenuComponents is walked for menus.
	 */
	private static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Label texts come first, then button texts (menus and menu items included), each followed by
	 * '|', so "File|" matches only a whole text ending in File.
	 */
	private static String texts(Container root) {
		StringBuilder sb = new StringBuilder();
		for (JLabel l : find(root, JLabel.class)) {
			sb.append(l.getText()).append('|');
		}
		for (AbstractButton b : find(root, AbstractButton.class)) {
			sb.append(b.getText()).append('|');
		}
		return sb.toString();
	}

	/**
	 * Returns the first item with this text inside the first menu with that title; if none is
	 * found, it fails with the path that was looked for.
	 */
	private static JMenuItem menuItem(String menu, String item) {
		for (JMenu m : find(frame.getJMenuBar(), JMenu.class)) {
			if (m.getText().equals(menu)) {
				for (JMenuItem i : find(m, JMenuItem.class)) {
					if (i.getText().equals(item)) {
						return i;
					}
				}
			}
		}
		throw new AssertionError("no menu " + menu + " > " + item);
	}

	/** Clicks the item later and returns the dialog it opens, still showing. */
	private static JDialog clickForDialog(JMenuItem item) throws Exception {
		SwingUtilities.invokeLater(item::doClick);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog) w;
				}
			}
		}
		throw new AssertionError("no dialog from " + item.getText());
	}

	/**
	 * Runs a typed command on the event thread with System.out captured, and returns
	 * "<success>:<trimmed output>", e.g. "true:1.0.0" for get version. System.out is restored even
	 * when the command throws.
	 */
	private static String run(String command) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		// A one-element array, because the lambda cannot assign a local variable.
		boolean[] ok = new boolean[1];
		try {
			SwingUtilities.invokeAndWait(() -> ok[0] = CommandLineManager.runCommand(command));
		} finally {
			System.setOut(old);
		}
		return ok[0] + ":" + out.toString().trim();
	}

	@Test
	public void t1WindowShowsHomePageMenusAndRibbon() {
		assertTrue(frame.isVisible());
		assertTrue(frame.getTitle(), frame.getTitle().startsWith("MicroXplorer 1.0.0 Untitled"));
		String menus = texts(frame.getJMenuBar());
		assertTrue(menus, menus.contains("File|") && menus.contains("Window|") && menus.contains("Help|"));
		String home = texts(frame.getMainPanel());
		assertTrue(home, home.contains("Existing Projects") && home.contains("Manage software installations"));
		assertTrue(home, home.contains("ACCESS TO MCU SELECTOR") && home.contains("ACCESS TO BOARD SELECTOR") && home.contains("ACCESS TO EXAMPLE SELECTOR"));
		assertTrue(home, home.contains("CHECK FOR UPDATES") && home.contains("INSTALL / REMOVE") && home.contains("Home"));
		assertNotNull(PluginManage.getPlugin("File Manager"));
		assertNotNull(PluginManage.getPlugin("Tutorial Videos"));
	}

	@Test
	public void t3TypedCommands() throws Exception {
		assertEquals("true:1.0.0", run("get version"));
		// "log debug" prints nothing and sets the root logger's level; an unknown level name is
		// refused and leaves that level as it was.
		assertEquals("true:", run("log debug"));
		assertEquals(Level.DEBUG, Logger.getRootLogger().getLevel());
		assertTrue(run("log loud").startsWith("false:"));
		assertEquals(Level.DEBUG, Logger.getRootLogger().getLevel());
		// The level is set back to INFO for the tests that follow.
		Logger.getRootLogger().setLevel(Level.INFO);
		run("setprop mx.test.prop 42");
		assertEquals("true:42", run("getprop mx.test.prop"));
		// The command reads this JVM's environment, so it must match this process's PATH.
		assertEquals("true:" + System.getenv("PATH"), run("getenv PATH"));
		String dir = tmp.getRoot().getPath();
		run("set tpl_path " + dir);
		run("set dest_path " + dir);
		assertEquals("true:" + dir, run("get tpl_path"));
		assertEquals("true:" + dir, run("get dest_path"));
		// A folder that does not exist is refused.
		assertTrue(run("set tpl_path " + dir + "/none").startsWith("false:"));
		// xtko copies an example out of a firmware repository; a copy_fw other than NONE, LITE or
		// FULL is refused
		String example = "Projects/B/Examples/E";
		// Only main.c is created, empty, under <dir>/fw/FW/<example>; the copy is expected at the
		// same relative path under <dir>/user.
		java.nio.file.Path main = new File(dir, "fw/FW/" + example + "/Src/main.c").toPath();
		java.nio.file.Files.createDirectories(main.getParent());
		java.nio.file.Files.write(main, new byte[0]);
		// Arguments in order: firmware folder, example name, example path, ide, copy_fw (filled in
		// by format), user_path, fw_path.
		String xtko = "xtko FW E " + example + " all %s " + dir + "/user " + dir + "/fw";
		assertTrue(run(String.format(xtko, "SOME")).startsWith("false:"));
		assertTrue(run(String.format(xtko, "NONE")).startsWith("true:"));
		assertTrue(new File(dir, "user/FW/" + example + "/Src/main.c").isFile());
		// xtest takes its optional ide, copy_fw, user_path and fw_path and copies every example
		String[] examples = { "STM32Cube_FW_F4_V1.25.0/Projects/NUCLEO-F401RE/Examples/GPIO/GPIO_IOToggle",
				"STM32Cube_FW_F4_V1.25.0/Projects/NUCLEO-F401RE/Applications/FreeRTOS/FreeRTOS_ThreadCreation",
				"STM32Cube_FW_L5_V1.4.0/Projects/NUCLEO-L552ZE-Q/Examples/GTZC/GTZC_TZSC_MPCBB_TrustZone" };
		for (String e : examples) {
			Files.createDirectories(new File(dir, "fw/" + e + "/Src").toPath());
		}
		// Only the Src folders exist, empty; each is expected to be recreated under user/ at the
		// same relative path.
		assertTrue(run("xtest all NONE " + dir + "/user " + dir + "/fw").startsWith("true:"));
		for (String e : examples) {
			assertTrue(e, new File(dir, "user/" + e + "/Src").isDirectory());
		}
	}

	@Test
	public void t4Menus() throws Exception {
		MainPanel panel = frame.getMainPanel();
		// The Outputs item toggles the pane, so the check compares against the state read before
		// the click.
		boolean shown = panel.isOutputTabVisible();
		SwingUtilities.invokeAndWait(menuItem("Window", "Outputs")::doClick);
		assertEquals(!shown, panel.isOutputTabVisible());

		Preferences prefs = Preferences.userRoot().node("stm_microxplorer");
		String font = prefs.get("MX_FONT_SIZE", "MEDIUM");
		// Picks the item that changes the stored size: Medium when it is BIG, otherwise Larger,
		// which stores BIG.
		JMenuItem larger = menuItem("Window", font.equals("BIG") ? "Medium" : "Larger (high-res. display)");
		clickForDialog(larger).dispose();
		assertEquals(font.equals("BIG") ? "MEDIUM" : "BIG", prefs.get("MX_FONT_SIZE", ""));
		// Puts the size read at the start back, so later runs begin from the same value.
		prefs.put("MX_FONT_SIZE", font);

		JDialog about = clickForDialog(menuItem("Help", "About"));
		assertTrue(texts(about), texts(about).contains("MicroXplorer 1.0.0"));
		about.dispose();
		JDialog preferences = clickForDialog(menuItem("Help", "User Preferences"));
		assertEquals("User Preferences", preferences.getTitle());
		preferences.dispose();
		JDialog refresh = clickForDialog(menuItem("Help", "Refresh Data"));
		refresh.dispose();
	}

	/** Help › User Preferences holds the Updater's settings; an Updater started again reads them back. */
	@Test
	public void t10UserPreferencesKeepTheUpdaterSettings() throws Exception {
		JDialog preferences = clickForDialog(menuItem("Help", "User Preferences"));
		// The first text field and the first combo box of the dialog are taken as the repository
		// path and the refresh type.
		JTextField repository = find(preferences, JTextField.class).get(0);
		JComboBox<?> refresh = find(preferences, JComboBox.class).get(0);
		String folder = tmp.newFolder("repository").getPath();
		String shown = repository.getText();
		Preferences updater = Preferences.userRoot().node("stm_microxplorer").node("updater");
		try {
			// the folder typed, then the refresh type chosen: the field loses the focus
			SwingUtilities.invokeAndWait(() -> repository.setText(folder));
			// Focus goes to the field and then to the combo box, so the field loses the focus and
			// stores its text. Each step is retried up to 50 times, 50 ms apart, until it owns the
			// focus.
			for (JComponent next : new JComponent[] {repository, refresh}) {
				for (int i = 0; i < 50 && !next.isFocusOwner(); i++) {
					SwingUtilities.invokeAndWait(next::requestFocusInWindow);
					Thread.sleep(50);
				}
			}
			SwingUtilities.invokeAndWait(() -> {
				refresh.setSelectedIndex(2);
				preferences.dispose();
			});
			// A new Updater reads the preferences again. Task 3 returns the folder with a trailing
			// separator, and task 16 returns the chosen index, 2.
			PluginView restarted = new Updater();
			assertEquals(folder + File.separator, restarted.getSpecificTask(3, null));
			assertEquals(2, restarted.getSpecificTask(16, null));
		} finally {
			// the field keeps its text and stores it again when it next loses the focus
			SwingUtilities.invokeAndWait(() -> repository.setText(shown));
			// Removed and flushed so the stored settings do not leak into later tests or runs.
			updater.remove("RepositoryPath");
			updater.remove("RefreshType");
			updater.flush();
		}
	}

	/** Runs the application in a JVM of its own; returns its output. */
	private String start(String input, String... args) throws Exception {
		// The child runs the same class path and shares DEBUGDIR, the preferences root and the
		// home, so it sees what this JVM wrote.
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("-DDEBUGDIR=" + ROOT);
		cmd.add("-Djava.util.prefs.userRoot=" + prefsRoot);
		cmd.add("-Duser.home=" + home);
		cmd.add(MicroXplorer.class.getName());
		for (String a : args) {
			cmd.add(a);
		}
		File out = tmp.newFile();
		// Error output is merged into the same temporary file that is returned.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		p.getOutputStream().write(input.getBytes());
		// Closing the child's input marks its end, so a child reading commands from it is not left
		// waiting for more.
		p.getOutputStream().close();
		boolean ended = p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS);
		// The child is always killed, even if it ended in time. The timeout is asserted only after
		// the output is read, so the failure message shows it.
		p.destroyForcibly();
		String text = new String(Files.readAllBytes(out.toPath()));
		assertTrue(text, ended);
		return text;
	}

	private File script(String... lines) throws Exception {
		// The nanoTime suffix keeps file names apart when one test writes several scripts. Lines
		// are joined without a trailing newline.
		File f = tmp.newFile("script" + System.nanoTime() + ".txt");
		Files.write(f.toPath(), String.join("\n", lines).getBytes());
		return f;
	}

	/** The start copies the finder's catalogues into the user's folder; Refresh Data writes there and a second start keeps what it wrote. */
	@Test
	public void t10FinderDataIsTheUsersCopy() throws Exception {
		File installed = new File(ROOT, "src/main/resources/db/plugins/mcufinder/mcu/mcusFeaturesAndDescription.json");
		File user = new File(home, ".mcufinder/data/mcu/mcusFeaturesAndDescription.json");
		// The finder's database is expected to be the user's copy under the redirected home.
		assertEquals(user.getParent() + File.separator, DbMcusJson.getDbFile().getFullPath());
		assertTrue(user.isFile() && new File(user.getParentFile(), "cs/cross-reference-db.db").isFile());
		long shipped = installed.lastModified();
		// Kept so the home page's proxy setting can be put back once the stub server stops.
		int proxyStatus = WebUtils.getProxyStatus();
		// Serves the stub site; its listening port is read back with getPort.
		VendorWebServer server = new VendorWebServer(new File(ROOT, "stubs/webserver/site"), 0);
		server.start();
		// HTTP requests go through the stub server as a proxy, so the refresh downloads from the
		// stub site.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			JDialog refresh = clickForDialog(menuItem("Help", "Refresh Data"));
			for (AbstractButton b : find(refresh, AbstractButton.class)) {
				// Clicks every button labelled REFRESH, waiting on the event thread for each.
				if ("REFRESH".equals(b.getText())) {
					SwingUtilities.invokeAndWait(b::doClick);
				}
			}
			refresh.dispose();
		} finally {
			server.stop();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			// the home page's later downloads do not ask for the proxy of the stopped server
			WebUtils.setProxyStatus(proxyStatus);
		}
		assertTrue(new File(user.getParentFile(), "cube-finder-db.zip").isFile());
		// Only the user's copy is written; the shipped file keeps its time.
		assertEquals(shipped, installed.lastModified());
		long refreshed = user.lastModified();
		assertTrue(refreshed > shipped);
		// A second start in a child JVM with the same home must leave the refreshed copy as it is.
		start("", "-q", script("exit").getPath());
		assertEquals(refreshed, user.lastModified());
	}

	@Test
	public void t2StartOptions() throws Exception {
		// -i reads commands from standard input; the prompt is printed and the unset property
		// prints null.
		String prompt = start("getprop mx.prompt\nexit\n", "-i");
		assertTrue(prompt, prompt.contains("MX> ") && prompt.contains("null"));
		String shown = start("", "-s", script("get version", "exit").getPath());
		assertTrue(shown, shown.contains("1.0.0"));
		File ioc = new File(tmp.getRoot(), "p/p.ioc");
		// -q runs the script: loading the MCU and saving must create the .ioc file.
		String quiet = start("", "-q", script("load STM32F401RETx", "config saveas " + ioc, "exit").getPath());
		assertTrue(quiet, ioc.isFile());
		// The extra argument gives a project to open at start; the script then saves it, and no
		// command may fail.
		String loaded = start("", "-q", script("getprop mx.after", "config save", "exit").getPath(), ioc.getPath());
		assertFalse(loaded, loaded.contains("Command failed"));
	}

	@Test
	public void t2bTypedLinesRunOneAfterTheOtherWithTheWindow() throws Exception {
		String ioc = new File(tmp.getRoot(), "a/a.ioc").getPath();
		StringBuilder input = new StringBuilder("load STM32F401RETx\nconfig saveas " + ioc + "\n");
		// Five rounds switch to another MCU and reload the saved project; each line must finish
		// before the next one runs.
		for (int i = 0; i < 5; i++) {
			input.append("load STM32MP157CACx\nconfig load " + ioc + "\n");
		}
		String out = start(input + "exit\n", "-i");
		assertFalse(out, out.contains("Command failed"));
		assertTrue(out, out.contains("Loaded " + ioc));
	}

	@Test
	public void t5RecentProjectIsListedAndOpens() throws Exception {
		File ioc = new File(tmp.getRoot(), "recent/recent.ioc");
		assertTrue(run("load STM32F401RETx").startsWith("true"));
		assertTrue(run("config saveas " + ioc).startsWith("true"));
		// Back on the dashboard, the recent-projects list shows the project just saved.
		SwingUtilities.invokeAndWait(() -> frame.getMainPanel().goBackDashboard());
		JLabel line = null;
		for (JLabel l : find(frame.getMainPanel(), JLabel.class)) {
			// The entry's label is named after the full path; the last matching label with a text
			// is kept.
			if (ioc.getPath().equals(l.getName()) && l.getText() != null) {
				line = l;
			}
		}
		assertNotNull(texts(frame.getMainPanel()), line);
		assertEquals("recent.ioc", line.getText());
		// Loading an MCU starts a new project, so task 10 gives "" until the recent entry is
		// clicked.
		run("load STM32F401RETx");
		assertEquals("", PluginManage.getPlugin("File Manager").getSpecificTask(10, null));
		JLabel clicked = line;
		// A single click at (1,1) inside the label, sent on the event thread.
		MouseEvent click = new MouseEvent(clicked, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
		SwingUtilities.invokeAndWait(() -> clicked.dispatchEvent(click));
		assertEquals(ioc.getPath(), PluginManage.getPlugin("File Manager").getSpecificTask(10, null));
		assertTrue(frame.getTitle(), frame.getTitle().contains("recent.ioc"));
	}

	@Test
	public void t6OutputsPaneShowsMessagesAndPinoutCompatibleMcus() throws Exception {
		MainPanel panel = frame.getMainPanel();
		// Level 2 is expected to print as "  WARNING: " before the text.
		SwingUtilities.invokeAndWait(() -> panel.printMessage(2, "hello outputs", 1));
		OutputsTabPane outputs = panel.getClOutputTabPanel();
		assertTrue(find(outputs, JTextArea.class).get(0).getText().contains("  WARNING: hello outputs"));
		run("load STM32F401RETx");
		CompatibleMcuFilter filter = find(outputs, CompatibleMcuFilter.class).get(0);
		// After loading, the filter starts on the package of the loaded MCU; column 2 of every row
		// must show it.
		assertEquals("LQFP64", filter.getPackageSelection());
		TableModel lqfp64 = find(find(outputs, CompatibleMcuListUI.class).get(0), JTable.class).get(0).getModel();
		assertTrue(lqfp64.getRowCount() > 0);
		for (int row = 0; row < lqfp64.getRowCount(); row++) {
			assertEquals("LQFP64", lqfp64.getValueAt(row, 2));
		}
		// "All" lists MCUs of every package; column 1 holds their names.
		SwingUtilities.invokeAndWait(() -> filter.cbPackage.setSelectedItem("All"));
		assertTrue(outputs.isVisible());
		assertEquals(OutputsTabPane.PINOUT_COMPATIBLE_TAB, outputs.getTitleAt(outputs.getSelectedIndex()));
		List<Object> all = new ArrayList<Object>();
		TableModel any = find(find(outputs, CompatibleMcuListUI.class).get(0), JTable.class).get(0).getModel();
		for (int row = 0; row < any.getRowCount(); row++) {
			all.add(any.getValueAt(row, 1));
		}
		assertTrue(all.toString(), all.contains("STM32L552ZETx") && all.contains("STM32MP157CACx"));
	}

	@Test
	public void t6bSelectIconMovesTheSavedProjectToACompatibleMcu() throws Exception {
		run("load STM32F401RETx");
		// The pin, label and interrupt settings are made on the event thread before saving, so the
		// saved project holds them.
		SwingUtilities.invokeAndWait(() -> {
			MxSystem.getMxMcu().getPin("PA5").setSignal("SPI1_SCK");
			MxSystem.getMxMcu().getPin("PC13-ANTI_TAMP").setSignal("GPXTI13");
			MxSystem.getMxMcu().getPin("PC13-ANTI_TAMP").setPinLabel("B1");
			MxSystem.getMxMcu().getNVICService().getNvicVector("EXTI9_5_IRQn").setEnabled(true);
			MxSystem.getMxMcu().getNVICService().getNvicVector("EXTI9_5_IRQn").setInterruptPreemptionPriority(2);
		});
		run("config saveas " + new File(tmp.getRoot(), "f401/f401.ioc"));
		OutputsTabPane outputs = frame.getMainPanel().getClOutputTabPanel();
		SwingUtilities.invokeAndWait(() -> find(outputs, CompatibleMcuFilter.class).get(0).cbPackage.setSelectedItem("All"));
		JTable table = find(find(outputs, CompatibleMcuListUI.class).get(0), JTable.class).get(0);
		int row = 0;
		// Finds the row whose name in column 1 is the target MCU.
		while (!"STM32L552ZETx".equals(table.getModel().getValueAt(row, 1))) {
			row++;
		}
		// Column 0 holds the select icon; the click lands 1 pixel inside its cell.
		java.awt.Rectangle icon = table.getCellRect(row, 0, true);
		MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, icon.x + 1, icon.y + 1, 1, false);
		// invokeLater, because the TrustZone question is modal and would block here until
		// answered.
		SwingUtilities.invokeLater(() -> table.dispatchEvent(click));
		AbstractButton no = null;
		for (int i = 0; i < 100 && no == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().contains("TrustZone")) {
					// The question's No button is taken from the first showing dialog whose title
					// mentions TrustZone; polling stops once it is found.
					no = find((JDialog) w, AbstractButton.class).stream().filter(b -> "No".equals(b.getText())).findFirst().get();
				}
			}
		}
		assertNotNull("no TrustZone question", no);
		SwingUtilities.invokeAndWait(no::doClick);
		// Lets the switch queued by the answer finish before the checks.
		SwingUtilities.invokeAndWait(() -> { });
		Mcu mcu = MxSystem.getMxMcu();
		assertEquals("STM32L552ZETx", mcu.getName());
		assertEquals("SPI1_SCK", mcu.getPin("PA5").getMappedSignal());
		// The settings are expected to carry over under the target MCU's pin and vector names:
		// PC13 in place of PC13-ANTI_TAMP, and the priority on EXTI7_IRQn.
		assertEquals("GPXTI13", mcu.getPin("PC13").getMappedSignal());
		assertEquals("B1", mcu.getPin("PC13").getPinLabel());
		assertEquals(2, mcu.getNVICService().getNvicVector("EXTI7_IRQn").getInterruptPreemptionPriority());
	}

	@Test
	public void t7NewProjectFromTheMcuSelector() throws Exception {
		// The current project is saved first, so the new one from the selector can be seen to have
		// no file.
		run("config saveas " + new File(tmp.getRoot(), "before/before.ioc"));
		// Task 1 with "Mcu:" and a name opens the MCU selector, which is modal, hence invokeLater.
		SwingUtilities.invokeLater(() -> PluginManage.getPlugin("File Manager").getSpecificTask(1, "Mcu:STM32F401RETx"));
		JDialog selector = null;
		for (int i = 0; i < 100 && selector == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().contains("MCU")) {
					selector = (JDialog) w;
				}
			}
		}
		assertNotNull(selector);
		// The selector is then driven by typed commands while its dialog shows.
		assertEquals("true:", run("selector click 0"));
		run("selector open");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("STM32F401RETx", com.st.microxplorer.mxsystem.MxSystem.getMxMcu().getName());
		assertEquals("", PluginManage.getPlugin("File Manager").getSpecificTask(10, null));
	}

	/** Runs File Manager task 1 on this tab, makes the choice with these finder commands and waits for its end. */
	private static void startFromFinder(String tab, String... commands) throws Exception {
		SwingUtilities.invokeLater(() -> PluginManage.getPlugin("File Manager").getSpecificTask(1, tab));
		// Waits up to 10 s for any showing dialog, taken as the finder.
		for (int i = 0; i < 100 && !Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog); i++) {
			Thread.sleep(100);
		}
		for (String command : commands) {
			// Each finder command must report success before the next one runs.
			assertTrue(command, run(command).startsWith("true"));
		}
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	public void t7bNewProjectFromABoardIsTheBoardConfiguration() throws Exception {
		startFromFinder("Board", "boardselector click 0", "boardselector open");
		Mcu mcu = MxSystem.getMxMcu();
		assertEquals("GPIO_Output", mcu.getPin("PA5").getMappedSignal());
		assertEquals("LD2 [Green Led]", mcu.getPin("PA5").getPinLabel());
		assertEquals("USART2_RX", mcu.getPin("PA3").getMappedSignal());
		assertEquals("", PluginManage.getPlugin("File Manager").getSpecificTask(10, null));
		File ioc = new File(tmp.getRoot(), "board/board.ioc");
		run("config saveas " + ioc);
		// The saved project names the board it came from.
		assertTrue(Files.readAllLines(ioc.toPath()).contains("board=NUCLEO-F401RE"));
	}

	@Test
	public void t7cNewProjectFromAnExampleIsItsCopyOrAMessage() throws Exception {
		String home = System.getProperty("user.home");
		// The home is switched to this test's folder, and put back in finally.
		System.setProperty("user.home", tmp.getRoot().getPath());
		String example = "STM32Cube_FW_F4_V1.25.0/Projects/NUCLEO-F401RE/Examples/GPIO/GPIO_IOToggle/GPIO_IOToggle.ioc";
		String[] choice = { "exampleselector keyword LED", "exampleselector click 0", "exampleselector open" };
		Preferences updater = Preferences.userRoot().node("stm_microxplorer").node("updater");
		// The repository is empty at first, so the example's firmware package is not there.
		updater.put("RepositoryPath", new File(tmp.getRoot(), "STM32Cube/Repository").getPath());
		try {
			File before = new File(tmp.getRoot(), "before/before.ioc");
			run("load STM32F401RETx");
			run("config saveas " + before);
			startFromFinder("Example", choice);
			JTextArea messages = find(frame.getMainPanel().getClOutputTabPanel(), JTextArea.class).get(0);
			assertTrue(messages.getText(), messages.getText().contains("The firmware package STM32Cube_FW_F4_V1.25.0 is not in the repository"));
			// The current project stays the one saved before.
			assertEquals(before.getPath(), PluginManage.getPlugin("File Manager").getSpecificTask(10, null));

			// Saving the current project at the example's place in the repository makes the
			// package present. The second attempt then opens a copy of it under the switched home.
			run("config saveas " + new File(tmp.getRoot(), "STM32Cube/Repository/" + example));
			startFromFinder("Example", choice);
			assertEquals(new File(tmp.getRoot(), "STM32CubEX/" + example).getPath(), PluginManage.getPlugin("File Manager").getSpecificTask(10, null));
		} finally {
			System.setProperty("user.home", home);
			updater.remove("RepositoryPath");
		}
	}

	/** Waits for the PDF viewer that the desktop starts on the file; checks its command line and ends it. */
	private static void assertViewerOpens(File pdf) throws Exception {
		for (int i = 0; i < 100; i++) {
			// Scans every process up to 100 times, 100 ms apart, for one whose arguments hold the
			// file and whose command contains "pdf"; the first match found is ended.
			for (ProcessHandle p : (Iterable<ProcessHandle>) ProcessHandle.allProcesses()::iterator) {
				// the desktop may first run its opener script (a shell) on the file: wait for the viewer
				if (Arrays.asList(p.info().arguments().orElse(new String[0])).contains(pdf.getPath())
						&& p.info().command().orElse("").contains("pdf")) {
					p.destroy();
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no viewer on " + pdf);
	}

	@Test
	public void t8DocsAndResourcesListsTheMcuDocumentsAndOpensOne() throws Exception {
		VendorWebServer server = new VendorWebServer(new File(ROOT, "stubs/webserver/site"), 0);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		Preferences updater = Preferences.userRoot().node("stm_microxplorer").node("updater");
		// The repository is set to this test's folder; the clicked document is expected to be
		// saved there as RM0368.pdf.
		updater.put("RepositoryPath", tmp.getRoot().getPath());
		try {
			run("load STM32F401RETx");
			SwingUtilities.invokeAndWait(menuItem("Help", "Docs & Resources")::doClick);
			DocFrame docs = null;
			for (int i = 0; i < 100 && docs == null; i++) {
				Thread.sleep(50);
				// Each round lets pending events run before the windows are searched; the last
				// showing DocFrame is kept.
				SwingUtilities.invokeAndWait(() -> { });
				for (Window w : Window.getWindows()) {
					docs = (w instanceof DocFrame && w.isShowing()) ? (DocFrame) w : docs;
				}
			}
			assertEquals("STM32F401RE MCU Technical Docs", docs.getTitle());
			JTextPane list = find(docs, JTextPane.class).get(0);
			String text = list.getDocument().getText(0, list.getDocument().getLength());
			// Only documents of the loaded MCU are listed: the two expected ones are present and
			// DS12737 is absent.
			assertTrue(text, text.contains("DS10086") && text.contains("RM0368") && !text.contains("DS12737"));
			// An activated link with no URL object, only the description string, as the pane gets
			// from a click.
			HyperlinkEvent click = new HyperlinkEvent(list, HyperlinkEvent.EventType.ACTIVATED, null, "http://mcu-catalog.example/docs/rm0368.pdf");
			SwingUtilities.invokeAndWait(() -> list.fireHyperlinkUpdate(click));
			assertViewerOpens(new File(tmp.getRoot(), "RM0368.pdf"));
			docs.dispose();
		} finally {
			server.stop();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			updater.remove("RepositoryPath");
		}
	}

	@Test
	public void t9HelpOpensTheManual() throws Exception {
		SwingUtilities.invokeAndWait(menuItem("Help", "Help")::doClick);
		// Help › Help opens the user manual shipped under resources.
		assertViewerOpens(new File(ROOT, "src/main/resources/help/UM1718.pdf"));
	}

	/** The database version read at start gives a TrustZone project its Secure/Src and NonSecure/Src. */
	@Test
	public void tAGenerateCodeOfATrustZoneProject() throws Exception {
		File ioc = tmp.newFile("tz.ioc");
		// A TrustZone project: USART2 runs in the secure context, SPI1 in the non-secure one, and
		// PC13 is a labelled GPIO output.
		Files.write(ioc.toPath(), String.join("\n", "File.Version=6", "Mcu.Name=STM32L552ZETx", "Mcu.TrustZone=enable", "Mcu.PinsNb=6",
				"Mcu.Pin0=PA2", "Mcu.Pin1=PA3", "Mcu.Pin2=PA5", "Mcu.Pin3=PA6", "Mcu.Pin4=PA7", "Mcu.Pin5=PC13", "PA2.Signal=USART2_TX",
				"PA3.Signal=USART2_RX", "PA5.Signal=SPI1_SCK", "PA6.Signal=SPI1_MISO", "PA7.Signal=SPI1_MOSI", "PC13.Signal=GPIO_Output",
				"PC13.GPIO_Label=LED", "USART2.Mode=Asynchronous", "USART2.Contexts=CortexM33S", "USART2.IPParameters=BaudRate,StopBits",
				"USART2.BaudRate=38400", "USART2.StopBits=UART_STOPBITS_2", "SPI1.Mode=Full-Duplex Master", "SPI1.Contexts=CortexM33NS").getBytes());
		assertTrue(run("config load " + ioc).startsWith("true"));
		File ws = new File(tmp.getRoot(), "tz");
		// The code is generated into separate secure and non-secure trees, and each peripheral is
		// expected in the tree of its context.
		assertTrue(run("generate code " + ws).startsWith("true"));
		String usart = new String(Files.readAllBytes(new File(ws, "Secure/Src/usart.c").toPath()));
		assertTrue(usart, usart.contains("huart2.Init.BaudRate = 38400;") && usart.contains("huart2.Init.StopBits = UART_STOPBITS_2;"));
		assertTrue(new String(Files.readAllBytes(new File(ws, "Secure/Inc/main.h").toPath())).contains("#define LED_Pin GPIO_PIN_13"));
		assertTrue(new String(Files.readAllBytes(new File(ws, "NonSecure/Src/main.c").toPath())).contains("MX_SPI1_Init();"));
		assertTrue(new File(ws, "Secure_nsclib/secure_nsc.h").isFile());
	}
}
