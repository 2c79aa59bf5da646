package com.st.microxplorer.mcufinder.db.crossselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcufinder.db.FinderDbTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Other-vendor MCUs matched with the sample MCUs through the shipped cross-reference database. */
public class CrossReferenceDbTest {

	static CrossMcu reference;
	static List<CrossMcu> candidates;

	@BeforeClass
	public static void setUp() throws Exception {
		FinderDbTest.setUp();
		reference = CrossReferenceDbSqlite.getDbManager().getCrossMcu("lpc1768fbd100");
		candidates = CrossReferenceDbSqlite.getDbManager().getReplacementMcus(reference,
				new McuCoreReplacementDbXml().extractReplacementRules());
	}

	/** Candidates best first, as "RefName ratio" */
	static List<String> ranking(SwitchesStatus switches) {
		List<CrossMcu> sorted = new ArrayList<>(candidates);
		sorted.sort((a, b) -> Float.compare(b.computeMatchingRatio(reference, switches),
				a.computeMatchingRatio(reference, switches)));
		List<String> ranking = new ArrayList<>();
		for (CrossMcu mcu : sorted) {
			ranking.add(String.format("%s %.2f", mcu.getRefname(), mcu.computeMatchingRatio(reference, switches)));
		}
		return ranking;
	}

	@Test
	public void samplesAreRankedWithDifferencesMarked() {
		SwitchesStatus switches = new SwitchesStatus(reference.getParametrics().keySet());
		assertEquals("[STM32L552ZETx 1.00, STM32MP157CACx 0.83, STM32F401RETx 0.67]", ranking(switches).toString());
		String flash = candidates.get(2).getParametrics().get("Flash").toStringWithDifferences(reference.getParametrics().get("Flash"));
		assertTrue(flash, flash.contains("bold\">0</span>"));
	}

	@Test
	public void switchesAndImportanceChangeTheRanking() {
		SwitchesStatus switches = new SwitchesStatus(reference.getParametrics().keySet());
		switches.getStatus("Flash").setImportance(SwitchesStatus.Importance.WEIGHT5.ordinal());
		assertEquals("[STM32L552ZETx 1.00, STM32F401RETx 0.80, STM32MP157CACx 0.50]", ranking(switches).toString());
		switches.getStatus("Flash").switchActivation();
		switches.getStatus("Frequency").setImportance(SwitchesStatus.Importance.MANDATORY.ordinal());
		assertEquals("[STM32L552ZETx 1.00, STM32MP157CACx 1.00, STM32F401RETx 0.00]", ranking(switches).toString());
	}

	@Test
	public void unknownPartNumberHasNoMatch() throws Exception {
		assertNull(CrossReferenceDbSqlite.getDbManager().getCrossMcu("XYZ123"));
	}
}
