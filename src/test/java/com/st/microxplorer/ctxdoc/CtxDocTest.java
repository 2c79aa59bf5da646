/*
 * Checks the contextual help and the PDF viewer against the sample data. A static setup installs
 * an application handler that maps every document to the local reference manual. A stub screen
 * context then gives, for each list row, the row's item as the help title and one reference manual
 * as its document. The tooltip test moves a simulated pointer over an unshown list and reads the
 * HTML of the resulting tooltip. The viewer test starts an external viewer and reads the page from
 * its process arguments. The handler must be in place before either test builds a CtxDoc or a
 * viewer, hence @BeforeClass.
 */
package com.st.microxplorer.ctxdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.ctxdoc.db.ICtxDocAppliInfo;
import com.st.microxplorer.ctxdoc.viewers.CtxDocViewerPdf;
import com.st.microxplorer.db.TechDoc;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JToolTip;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Contextual help read from the sample help files, and the PDF viewer's command line.
 */
public class CtxDocTest {
	/**
	 * Resolved against the working directory; getUrl below returns it for any TechDoc, so every
	 * document these tests open is this one file.
	 */
	private static final String RM = new File("src/main/resources/docs/RM0368.pdf").getAbsolutePath();
	private static final String USART_CHAPTER = "Universal synchronous asynchronous receiver transmitter (USART)";

	@BeforeClass
	public static void setApplication() {
		System.setProperty("DEBUGDIR", new File("").getAbsolutePath());
		// Handler shared by all help code in this JVM; the firmware root is empty and no icon is
		// given.
		CtxDocAppliHandler.setHandler(new ICtxDocAppliInfo() {
			public String getCtxDocDatabaseRootPath() { return ApplicationProperties.getDefaultDataBaseInstallationPath(); }
			public String getFWRootPath() { return ""; }
			public String getUrl(TechDoc doc) { return RM; }
			public Image getApplicationIcon() { return null; }
		});
	}

	/** A screen whose lists name the item under the pointer, for the sample F4 MCU. */
	private static final ICtxDocContext SCREEN = new ICtxDocContext() {
		// getSelection hands back the component itself when no item is under the pointer, which
		// gives an empty title; otherwise the title is the item's text, e.g. "USART" for row 0.
		public String getCtxTitle(JComponent c) { Object s = PanelToolTipUI.getSelection(c); return s == c ? "" : s.toString(); }
		public String getCtxShortDesc(JComponent c) { return null; }
		public String getCtxExtDesc(JComponent c) { return null; }
		public String getCtxMcuName(JComponent c) { return "STM32F401RETx"; }
		public String getCtxMcuFamily(JComponent c) { return "STM32F4"; }
		// Every IP is reported present, so no peripheral's help is left out for this MCU.
		public Boolean doesMcuHasIp(JComponent c, String ip) { return true; }
		public String getCtxDiagnostic(JComponent c) { return ""; }
		public SortedMap<String, TechDoc> getCtxDoc(JComponent c) {
			TechDoc rm = new TechDoc();
			rm.setType(TechDoc.REFERENCE_MANUAL);
			// A single reference manual with no path of its own; the handler's getUrl turns it
			// into RM.
			return new TreeMap<>(java.util.Collections.singletonMap(TechDoc.REFERENCE_MANUAL, rm));
		}
	};

	/** Hovers the pointer over the list at row index and returns the text of its tooltip, on one line. */
	private static String hover(JList<String> list, int index) {
		// An unshown list has zero size, so it is laid out at its preferred size first; without
		// this, cell bounds and height would not reflect the rows.
		list.setSize(list.getPreferredSize());
		// A row in range is hit 2 pixels below its top; any other index aims 5 pixels below the
		// list, e.g. index 5 on the two-row list, where no item lies.
		int y = (index < list.getModel().getSize()) ? list.getCellBounds(index, index).y + 2 : list.getHeight() + 5;
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_MOVED, 0, 0, 3, y, 0, false));
		JToolTip tip = list.createToolTip();
		// A tooltip with zero preferred height is taken as no help and returned as "".
		if (tip.getPreferredSize().height == 0) {
			return "";
		}
		// The tooltip's first child is expected to be the editor pane holding the help HTML.
		JEditorPane pane = (JEditorPane) tip.getComponent(0);
		// Runs of whitespace become one space, so the assertions match the HTML however it is
		// wrapped.
		return pane.getText().replaceAll("\\s+", " ");
	}

	@Test
	public void peripheralHelpFallsBackToDefaultAndLinksTheManual() {
		JList<String> periphs = new JList<>(new String[] { "USART", "SPI" });
		periphs.setName("Peripherals");
		CtxDoc ctxDoc = new CtxDoc(SCREEN);
		PanelToolTipUI.setToolTip(periphs, ctxDoc);
		String usart = hover(periphs, 0);
		assertTrue(ctxDoc.getHtmlText(periphs).contains("- <a style=\"color: #"));
		assertTrue(usart.contains("hardware flow control"));
		// The manual link carries the chapter title after the dynamic#refMan# prefix, so a click
		// can open the manual at that chapter.
		assertTrue(usart.contains("<a href=\"dynamic#refMan#" + USART_CHAPTER + "\"><font color=\"#"));
		assertTrue(hover(periphs, 1).contains("master or slave"));
		// The tooltip text follows the last row hovered, here row 1.
		assertEquals("SPI", periphs.getToolTipText());
		assertEquals("", hover(periphs, 5));
	}

	/** The viewer's arguments hold the page, as ":N" (xpdf) or "N" after its option. */
	private static void assertOpensAt(Process proc, int page) {
		try {
			// Processes whose arguments cannot be read give an empty list, and the assertion then
			// fails, printing it.
			List<String> args = Arrays.asList(proc.info().arguments().orElse(new String[0]));
			assertTrue(args.toString(), args.contains(RM) && (args.contains(":" + page) || args.contains(String.valueOf(page))));
		} finally {
			// Runs even when the assertion fails, so no viewer is left open; children go first,
			// while the parent still exists to list them.
			proc.descendants().forEach(ProcessHandle::destroy);
			proc.destroy();
		}
	}

	@Test
	public void pdfOpensAtTheChapterOrPage() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// Skipped unless one of the two supported viewers is installed at these paths.
		Assume.assumeTrue(new File("/usr/bin/xpdf").exists() || new File("/usr/bin/evince").exists());
		CtxDocViewerPdf viewer = new CtxDocViewerPdf();
		// A known chapter is expected to open at page 5 and an unknown one to fall back to page 1.
		assertOpensAt(viewer.displayAtChapter(new TechDoc(), USART_CHAPTER), 5);
		assertOpensAt(viewer.displayAtChapter(new TechDoc(), "No such chapter"), 1);
		assertOpensAt(viewer.displayAtPage(RM, 4), 4);
	}
}
