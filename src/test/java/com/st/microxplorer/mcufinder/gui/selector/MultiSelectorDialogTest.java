/*
 * GUI tests of the finder dialog on the sample database; they mix typed commands, through run,
 * with direct widget work on the event dispatch thread. setUp points the home folder at a temp
 * directory and sets the finder mode and database paths once. open shows the modal dialog from the
 * EDT and returns a future that completes only when the dialog's constructor returns. waitFor
 * polls for showing windows, settle drains the EDT queue, onEdt runs code there and hands back the
 * result, and find walks the component tree by name or button text. The tests cover searches,
 * filters, board and example choice, saved searches, Excel export, hover help and opening the
 * manual from the help with a Robot pointer.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.ctxdoc.db.ICtxDocAppliInfo;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.FilterSlider;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.plugin.PluginManage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.jdesktop.swingx.JXTaskPane;
import org.junit.BeforeClass;
import org.junit.Test;

/** The finder window on the sample database, driven through its typed commands and its widgets (needs a display: Xvfb). */
public class MultiSelectorDialogTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("DEBUGDIR", new File("").getAbsolutePath());
		// The home folder points at a fresh temp directory, so files the tests write there, such
		// as mcus.xls, start from an empty folder.
		System.setProperty("user.home", Files.createTempDirectory("findergui").toString());
		PluginManage.PluginDiscovery(null, false, "", "");
		WebUtils.setProxyStatus(WebUtils.PROXY_NOT_VALID_NO_MORE_CHECK);
		McuFinderGlobals.setMode(1);
		String path = ApplicationProperties.getDataBaseInstallationPath();
		DbUtils.setDataBasePath(path);
		DbUtils.setUpdatableDataBasePath(path + "plugins/mcufinder");
	}

	/** Opens the modal dialog; the future completes when it is closed. */
	static CompletableFuture<MultiSelectorDialog> open(final String title) throws Exception {
		final CompletableFuture<MultiSelectorDialog> closed = new CompletableFuture<>();
		// complete runs only once the MultiSelectorDialog constructor returns; meanwhile the test
		// thread polls for the window with waitFor.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame();
			frame.setIconImage(IconsList.ProductIcon.getImage());
			closed.complete(new MultiSelectorDialog(frame, title, "", null));
		});
		waitFor(MultiSelectorDialog.class);
		return closed;
	}

	/** @return the showing window of this type (a dialog other than the finder for JDialog) */
	static <T extends Window> T waitFor(Class<T> type) throws Exception {
		// Polls up to 100 times with a 100 ms sleep, about 10 seconds, before failing.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && (type != JDialog.class || !(w instanceof MultiSelectorDialog))) {
					// Settling before returning lets the events the window queued while opening
					// run first.
					settle();
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + type.getSimpleName());
	}

	/** Waits until the events queued so far, and those they queue, have run (nothing to wait for on the EDT). */
	static void settle() throws Exception {
		// Two empty round trips are made: the first waits for events already queued, the second
		// for events those queued in turn; on the EDT itself invokeAndWait would throw, hence the
		// guard.
		if (!SwingUtilities.isEventDispatchThread()) {
			onEdt(() -> null);
			onEdt(() -> null);
		}
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		// A one-element array lets the lambda hand its result out, and checked exceptions are
		// wrapped because the Runnable passed to invokeAndWait cannot throw them.
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Runs a command, checks that it succeeded and returns the lines it printed. */
	static List<String> run(String command) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is swapped only while the command runs and is restored in finally, so a
		// failing assert does not leave output captured.
		System.setOut(new PrintStream(out, true));
		try {
			assertTrue(command, onEdt(() -> CommandLineManager.runCommand(command)));
		} finally {
			System.setOut(stdout);
		}
		String text = out.toString().trim();
		// \R splits on any line break, and empty output gives an empty list rather than a list
		// holding one empty line.
		return text.isEmpty() ? Arrays.asList() : Arrays.asList(text.split("\\R"));
	}

	static <T extends Component> T find(Container root, Class<T> type, String name) {
		for (Component c : root.getComponents()) {
			// A component matches by its name or, for buttons, by its text; a null name takes the
			// first component of the type. The search is depth-first and returns the first hit.
			if (type.isInstance(c) && (name == null || name.equals(c.getName())
					|| (c instanceof AbstractButton && name.equals(((AbstractButton) c).getText())))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(AbstractButton button) {
		// doClick is queued instead of called, because a button that opens a modal dialog would
		// block the caller until that dialog closes.
		SwingUtilities.invokeLater(button::doClick);
	}

	static MultiSelectorPanel panel() throws Exception {
		// waitFor also settles the EDT before the content pane is cast.
		return (MultiSelectorPanel) waitFor(MultiSelectorDialog.class).getContentPane();
	}

	@Test
	public void mcuSelectorSearchesFiltersShowsAndStartsProject() throws Exception {
		CompletableFuture<MultiSelectorDialog> closed = open("MCU Selector");
		// STM32H7 matches none of the sample MCUs, so the following list is empty.
		run("selector search STM32H7");
		assertEquals(Arrays.asList(), run("selector list mcus"));
		run("selector search STM32F4");
		assertEquals(Arrays.asList("STM32F401CCUx", "STM32F401RETx"), run("selector list mcus"));
		run("selector set core \"Arm Cortex-M4\"");
		FilterSlider flash = find(panel(), FilterSlider.class, "Flash");
		// With the core filter set, moving the Flash slider narrows the two F4 parts to one.
		assertTrue(onEdt(() -> flash.setFilterSlider(false, "300")));
		assertEquals(Arrays.asList("STM32F401RETx"), run("selector list mcus"));

		DetailPanel detail = panel().getMcuMultiScanPanel().getDetailPanel();
		// Selecting a row updates the detail panel, so it runs on the EDT; the border title of the
		// info panel is checked afterwards.
		onEdt(() -> {
			panel().getMcuMultiScanPanel().getResultTable().selectListIndex(0);
			return null;
		});
		assertTrue(((TitledBorder) detail.getInfoPanel().getBorder()).getTitle().endsWith(" Series"));
		click(find(detail, AbstractButton.class, "Start Project"));
		// The future completes when Start Project closes the dialog, and the 10-second limit fails
		// the test if the dialog stays open.
		MultiSelectorDialog dialog = closed.get(10, TimeUnit.SECONDS);
		assertFalse(dialog.isCancelled());
		assertEquals("STM32F401RETx", ((McuInfo) dialog.getSelectedItemInfo()).getRefName());
	}

	@Test
	public void boardSelectorFiltersByVendorAndStartsProject() throws Exception {
		CompletableFuture<MultiSelectorDialog> closed = open("Board Selector");
		run("boardselector set vendor STMicroelectronics");
		assertEquals(Arrays.asList("NUCLEO-F401RE"), run("boardselector list boards"));
		onEdt(() -> {
			panel().getBoardMultiScanPanel().getResultTable().selectListIndex(0);
			return null;
		});
		click(find(panel().getBoardMultiScanPanel().getDetailPanel(), AbstractButton.class, "Start Project"));
		assertEquals("NUCLEO-F401RE", ((BoardInfo) closed.get(10, TimeUnit.SECONDS).getSelectedItemInfo()).getCPN());
	}

	@Test
	public void exampleSelectorFiltersByBoardAndKeywordAndHandsTheExampleOn() throws Exception {
		CompletableFuture<MultiSelectorDialog> closed = open("Example Selector");
		// The board search keeps two examples, and the LED keyword narrows them to one, listed as
		// name:board,MCU.
		run("exampleselector boardsearch NUCLEO-F401RE");
		assertEquals(2, run("exampleselector list examples").size());
		run("exampleselector keyword LED");
		assertEquals(Arrays.asList("GPIO_IOToggle:NUCLEO-F401RE,STM32F401RETx"), run("exampleselector list examples"));
		run("exampleselector click 0");
		run("exampleselector open");
		MultiSelectorDialog dialog = closed.get(10, TimeUnit.SECONDS);
		assertEquals("GPIO_IOToggle", ((ExampleInfo) dialog.getSelectedItemInfo()).getName());
		assertEquals("Projects/NUCLEO-F401RE/Examples/GPIO/GPIO_IOToggle",
				((MultiSelectorPanel) dialog.getContentPane()).getSelectedIocExample());
	}

	@Test
	public void savedSearchIsLoadedBackAfterReset() throws Exception {
		CompletableFuture<MultiSelectorDialog> closed = open("MCU Selector");
		run("selector reset");
		run("selector set core \"Arm Cortex-M33\"");
		// The core filter values after the change are kept so they can be compared after the reset
		// and after the reload.
		List<String> filtered = run("selector get core");
		click(find(panel(), AbstractButton.class, "Save Search"));
		// Save Search opens a name prompt; its first text field receives the name.
		Window input = waitFor(JDialog.class);
		onEdt(() -> {
			find(input, JTextField.class, null).setText("m33");
			return null;
		});
		click(find(input, AbstractButton.class, "OK"));
		run("selector reset");
		assertFalse(filtered.equals(run("selector get core")));
		click(find(panel(), AbstractButton.class, "Load Searches"));
		settle();
		JMenuItem item = null;
		// The window holding the saved-search menu is not known, so every open window is searched
		// and the first match is kept.
		for (Window w : Window.getWindows()) {
			item = (item != null) ? item : find(w, JMenuItem.class, "m33");
		}
		click(item);
		settle();
		assertEquals(filtered, run("selector get core"));
		// With the Cortex-M33 filter restored, only the L552 sample remains.
		assertEquals(Arrays.asList("STM32L552ZETx"), run("selector list mcus"));
		run("selector close");
		closed.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void excelExportWritesTheResultRows() throws Exception {
		CompletableFuture<MultiSelectorDialog> closed = open("MCU Selector");
		run("selector reset");
		run("selector search STM32F4");
		click(find(panel(), AbstractButton.class, "Export"));
		Window chooserDialog = waitFor(JDialog.class);
		// The file lands under the temp home set in setUp.
		File file = new File(System.getProperty("user.home"), "mcus.xls");
		onEdt(() -> {
			JFileChooser chooser = find(chooserDialog, JFileChooser.class, null);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		settle();
		try (HSSFWorkbook wb = new HSSFWorkbook(Files.newInputStream(file.toPath()))) {
			Sheet sheet = wb.getSheet("MCUs");
			// Three rows: row 0 is taken as the header and row 1 holds the first F4 match.
			assertEquals(3, sheet.getPhysicalNumberOfRows());
			assertEquals("STM32F401CCUx", sheet.getRow(1).getCell(1).getStringCellValue());
		}
		run("selector close");
		closed.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void hoveringACoreFilterShowsItsHelp() throws Exception {
		CompletableFuture<MultiSelectorDialog> closed = open("MCU Selector");
		run("selector reset");
		JList<?> cores = find(panel(), JList.class, "Core");
		JXTaskPane pane = find(panel(), JXTaskPane.class, "Core");
		String help = onEdt(() -> {
			// Turning animation off, expanding the pane and validating the window gives the list
			// real cell bounds before the hover.
			pane.setAnimated(false);
			pane.setCollapsed(false);
			pane.getTopLevelAncestor().validate();
			int i = 0;
			// The loop relies on the Cortex-M4 entry being present in the model.
			while (!cores.getModel().getElementAt(i).toString().equals("Arm Cortex-M4")) {
				i++;
			}
			Rectangle cell = cores.getCellBounds(i, i);
			// A synthetic move over the cell sets the list's tooltip for that entry; createToolTip
			// builds the tip off screen, and a zero height means no help was set.
			cores.dispatchEvent(new MouseEvent(cores, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 5, cell.y + 2, 0, false));
			Container tip = cores.createToolTip();
			return (tip.getPreferredSize().height == 0) ? "" : ((JEditorPane) tip.getComponent(0)).getText();
		});
		run("selector close");
		closed.get(10, TimeUnit.SECONDS);
		// The assert comes after the dialog is closed, so a failure still leaves no dialog open.
		assertTrue(help, help.contains("Arm Cortex-M4") && help.contains("single-precision floating-point unit"));
	}

	/** @return the text pane of the contextual help showing, or null */
	static JEditorPane shownHelp() {
		for (Window w : Window.getWindows()) {
			// Only showing windows are searched, and a tip counts only if it has a child to read.
			JToolTip tip = w.isShowing() ? find(w, JToolTip.class, null) : null;
			if (tip != null && tip.isShowing() && tip.getComponentCount() > 0) {
				return (JEditorPane) tip.getComponent(0);
			}
		}
		return null;
	}

	@Test
	public void pointerGoesFromAPeripheralOntoItsHelpAndOpensTheManualAtTheChapter() throws Exception {
		String rm = new File("src/main/resources/docs/RM0368.pdf").getAbsolutePath();
		// The handler returns the local reference manual path for any document, so the test can
		// look for a viewer process opened on that file.
		CtxDocAppliHandler.setHandler(new ICtxDocAppliInfo() {
			public String getCtxDocDatabaseRootPath() { return ApplicationProperties.getDefaultDataBaseInstallationPath(); }
			public String getFWRootPath() { return ""; }
			public String getUrl(TechDoc doc) { return rm; }
			public Image getApplicationIcon() { return null; }
		});
		CompletableFuture<MultiSelectorDialog> closed = open("MCU Selector");
		run("selector reset");
		run("selector search STM32F401RE");
		run("selector click 0");
		JTable periphs = find(panel(), JTable.class, "Peripherals");
		JXTaskPane pane = (JXTaskPane) SwingUtilities.getAncestorOfClass(JXTaskPane.class, periphs);
		Point title = onEdt(() -> {
			pane.setAnimated(false);
			// A real click 20 pixels right and 10 down from the pane's corner hits its title and
			// changes its collapsed state; with animation off the change is immediate.
			Point p = pane.getLocationOnScreen();
			return new Point(p.x + 20, p.y + 10);
		});
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(title.x, title.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		settle();
		Point row = onEdt(() -> {
			int i = 0;
			while (!periphs.getValueAt(i, 1).toString().equals("USART")) {
				i++;
			}
			Rectangle cell = periphs.getCellRect(i, 1, true);
			Point p = periphs.getLocationOnScreen();
			return new Point(p.x + cell.x + 5, p.y + cell.y + cell.height / 2);
		});
		// Two moves, the first 2 pixels to the left, give a real movement into the cell, which
		// starts the tooltip.
		robot.mouseMove(row.x - 2, row.y);
		robot.mouseMove(row.x, row.y);
		JEditorPane help = null;
		// Polls up to 50 times at 100 ms for the help tooltip to show.
		for (int i = 0; i < 50 && help == null; i++) {
			Thread.sleep(100);
			help = onEdt(MultiSelectorDialogTest::shownHelp);
		}
		JEditorPane shown = help;
		Point link = onEdt(() -> {
			String text = shown.getDocument().getText(0, shown.getDocument().getLength());
			// Offset 3 lands inside the link text, so the bounds point into the link rather than
			// at its edge.
			Rectangle r = shown.modelToView2D(text.indexOf("USART in the reference manual") + 3).getBounds();
			Point p = shown.getLocationOnScreen();
			return new Point(p.x + r.x, p.y + r.y + r.height / 2);
		});
		// down the row, out of the list and onto the link, 3 pixels a step
		int steps = (link.y - row.y) / 3;
		// Integer division makes the last step land exactly on the link; if the link is less than
		// 3 pixels below the row, steps is 0 and the pointer stays put.
		for (int i = 1; i <= steps; i++) {
			robot.mouseMove(row.x + (link.x - row.x) * i / steps, row.y + (link.y - row.y) * i / steps);
		}
		Thread.sleep(500);
		// The help must still be showing after the slow path onto it.
		assertTrue(onEdt(shown::isShowing));
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		ProcessHandle viewer = null;
		// Looks for up to about 10 seconds for a child process whose arguments include the manual
		// and page 5, written either as ":5" or as "5".
		for (int i = 0; i < 100 && viewer == null; i++) {
			Thread.sleep(100);
			viewer = ProcessHandle.current().descendants()
					.filter(h -> Arrays.asList(h.info().arguments().orElse(new String[0])).containsAll(Arrays.asList(rm, ":5"))
							|| Arrays.asList(h.info().arguments().orElse(new String[0])).containsAll(Arrays.asList(rm, "5")))
					.findFirst().orElse(null);
		}
		assertTrue("no viewer at page 5 of " + rm, viewer != null);
		viewer.destroy();
		// Moving the pointer far off the tip and waiting must hide the help.
		robot.mouseMove(link.x + 600, row.y - 300);
		Thread.sleep(500);
		assertFalse(onEdt(shown::isShowing));
		run("selector close");
		closed.get(10, TimeUnit.SECONDS);
	}
}
