/*
 * Builds a MultiSelectorPanel on the finder sample database, switches it to the cross-selector tab
 * and finds the compare table by walking the Swing component tree. search types a part number into
 * the first text field and fires its action. ranking reads the replacement-column headers. click
 * sends a synthetic mouse click near a cell centre. The tests check the ranking for a part of
 * another vendor, how importance and switch clicks recompute it, and the empty result for an
 * unknown part.
 */
package com.st.microxplorer.mcufinder.crossselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcufinder.crossselector.gui.CrossMcuCompareTable;
import com.st.microxplorer.mcufinder.db.FinderDbTest;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * The Cross Selector tab of the selector window: a part number of another vendor, the sample MCUs
 * ranked against it.
 */
public class CrossSelectorTest {

	MultiSelectorPanel tab;
	CrossMcuCompareTable table;

	@Before
	public void setUp() throws Exception {
		FinderDbTest.setUp();
		tab = new MultiSelectorPanel(null, new JFrame());
		tab.setSelectedTabIndex(MultiSelectorPanel.TabIndex_CrossSelectorCte);
		// setUp recreates the panel before every test, so clicks made by one test do not carry
		// into the next.
		table = find(tab, CrossMcuCompareTable.class).get(0);
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add((T) c);
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	void search(String partNumber) {
		// The first text field in the tree is taken as the part number input; postActionEvent runs
		// its action listeners as pressing Enter would.
		JTextField field = find(tab, JTextField.class).get(0);
		field.setText(partNumber);
		field.postActionEvent();
	}

	/** Column headers of the replacement MCUs, as "RefName (ratio%)" */
	String ranking() {
		List<String> ranking = new ArrayList<>();
		// The first four columns are not MCUs; the headers from column 4 on are the ranked
		// replacements.
		for (int column = 4; column < table.getColumnCount(); column++) {
			ranking.add(table.getColumnName(column));
		}
		return ranking.toString();
	}

	void click(int row, int column, int dx) {
		Rectangle cell = table.getCellRect(row, column, false);
		// dx shifts the click horizontally from the cell centre; the event has a click count of 1
		// and no popup trigger.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + cell.width / 2 + dx,
				cell.y + cell.height / 2, 1, false));
	}

	@Test
	public void partNumberOfAnotherVendorRanksTheSamples() {
		search("LPC1768FBD100");
		assertEquals("[STM32L552ZETx (100%), STM32MP157CACx (83%), STM32F401RETx (67%)]", ranking());
		assertEquals("Flash", table.getValueAt(1, 2));
		assertTrue((String) table.getValueAt(1, 5), ((String) table.getValueAt(1, 5)).contains("bold\">0</span>"));
	}

	@Test
	public void switchAndImportanceClicksRecomputeTheRanking() {
		search("LPC1768FBD100");
		click(1, 1, 0); // Flash: weight 5
		assertEquals("[STM32L552ZETx (100%), STM32F401RETx (80%), STM32MP157CACx (50%)]", ranking());
		click(1, 0, 0); // Flash off
		// After Flash is switched off and Frequency is made mandatory, the F401 drops to 0% and
		// the other two tie at 100%.
		click(0, 1, 6); // Frequency mandatory
		assertEquals("[STM32L552ZETx (100%), STM32MP157CACx (100%), STM32F401RETx (0%)]", ranking());
	}

	@Test
	public void unknownPartNumberShowsNoMatch() {
		search("XYZ123");
		// An unknown part number leaves the table empty, and a label names the searched text.
		assertEquals(0, table.getRowCount());
		assertTrue(find(tab, JLabel.class).stream().anyMatch(l -> "No match found for XYZ123".equals(l.getText())));
	}
}
