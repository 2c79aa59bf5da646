package com.st.microxplorer.mcufinder.crossselector.core;

import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcufinder.crossselector.gui.CompareTableModel;
import com.st.microxplorer.mcufinder.crossselector.gui.CrossMcuCompareUi;
import com.st.microxplorer.mcufinder.db.crossselector.CrossMcu;
import com.st.microxplorer.mcufinder.db.crossselector.CrossReferenceDbSqlite;
import com.st.microxplorer.mcufinder.db.crossselector.McuCoreReplacementDbXml;
import com.st.microxplorer.mcufinder.db.crossselector.SwitchesStatus;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Cross selector: finds the catalogue MCUs that can replace a part number of any vendor, through
 * the cross-reference database and the core replacement rules, and ranks them by matching ratio
 * in its {@link CrossMcuCompareUi}. It tells the selector panel, as property change source, which
 * MCU the user picked ("McuLinkClicked").
 */
public class CrossSelectorPresenter {

	private static final Logger LOG = Logger.getLogger(CrossSelectorPresenter.class.getName());

	private final JPanel panel;
	private final MultiSelectorPanel selectorPanel;
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private CrossMcuCompareUi compareUi = null;
	private Map<String, Set<String>> replacementRules = null;
	/** The MCU to replace and its replacement MCUs */
	private CrossMcu reference = null;
	private List<CrossMcu> mcus = null;

	private CrossSelectorPresenter(JPanel panel, MultiSelectorPanel selectorPanel) {
		this.panel = panel;
		this.selectorPanel = selectorPanel;
		// Registered here and removed in cleanUp, so cleanUp must be called once the presenter is
		// dropped.
		changeSupport.addPropertyChangeListener(selectorPanel);
	}

	/**
	 * @param panel
	 *        the tab panel the cross selector view goes in, when first shown
	 * @param selectorPanel
	 *        the selector panel, told of the picked MCUs
	 * @param mainFrame
	 *        the application frame; the cross selector opens no window of its own
	 */
	public static CrossSelectorPresenter getInstance(JPanel panel, MultiSelectorPanel selectorPanel, Frame mainFrame) {
		// Each call builds a new presenter, registered with the selector panel.
		return new CrossSelectorPresenter(panel, selectorPanel);
	}

	/**
	 * Builds the view and reads the replacement rules, once.
	 */
	public void ensureInitIsDone() {
		// A null view marks the first call. The rules are read before the view can send a search.
		if (compareUi == null) {
			try {
				replacementRules = new McuCoreReplacementDbXml().extractReplacementRules();
			} catch (Exception e) {
				// only MCUs of the same core can replace each other then
				LOG.error("Cannot read the core replacement rules", e);
				replacementRules = Collections.emptyMap();
			}
			compareUi = new CrossMcuCompareUi(this);
			// The view is added to the panel only once.
			panel.add(compareUi, BorderLayout.CENTER);
			panel.revalidate();
		}
	}

	public void cleanUp() {
		changeSupport.removePropertyChangeListener(selectorPanel);
		CrossReferenceDbSqlite.getDbManager().resetConnection();
	}

	/**
	 * Handles an event of the view.
	 */
	public void onEvent(CrossSelectorEvents event, Object data) {
		LOG.debug("event " + event + " " + data);
		switch (event) {
			case SEARCH_PART_NUMBER:
				// The data must be a String. Surrounding blanks are dropped, so " ABC " searches
				// "ABC".
				search(((String) data).trim());
				break;
			case UPDATE_CRITERIA:
				showRanking((SwitchesStatus) data);
				break;
			case MCU_SELECTED:
				changeSupport.firePropertyChange("McuLinkClicked", null, ((CrossMcu) data).getRefname());
				break;
		}
	}

	private void search(String partNumber) {
		// Cleared first so that a lookup that throws leaves no reference.
		reference = null;
		try {
			reference = CrossReferenceDbSqlite.getDbManager().getCrossMcu(partNumber);
			if (reference != null) {
				// The replacement list is replaced only when the part number was found.
				mcus = CrossReferenceDbSqlite.getDbManager().getReplacementMcus(reference, replacementRules);
			}
		} catch (DbException e) {
			compareUi.showComparison(new CompareTableModel(null, null, null, null), e.getMessage());
			return;
		}
		if (reference == null) {
			compareUi.showComparison(new CompareTableModel(null, null, null, null), "No match found for " + partNumber);
			return;
		}
		// A new search starts with a status built from all parametrics of the reference.
		showRanking(new SwitchesStatus(reference.getParametrics().keySet()));
	}

	/**
	 * Sorts the replacement MCUs by their matching ratio under these switches, best first, and
	 * shows them.
	 */
	private void showRanking(SwitchesStatus switches) {
		// Ratios are computed once per MCU, so the comparator and the table only read them.
		Map<CrossMcu, Float> ratios = new HashMap<>();
		for (CrossMcu mcu : mcus) {
			ratios.put(mcu, mcu.computeMatchingRatio(reference, switches));
		}
		List<CrossMcu> ranking = new ArrayList<>(mcus);
		// b is compared with a, so the highest ratio comes first. The sort is stable: MCUs with
		// equal ratios keep the database order.
		ranking.sort((a, b) -> Float.compare(ratios.get(b), ratios.get(a)));
		// For example "3 MCUs can replace P (V), best match first", with P the part number and V
		// its vendor.
		String message = ranking.isEmpty() ? "No match found for " + reference.getPartNumber()
				: String.format("%d MCUs can replace %s (%s), best match first", ranking.size(), reference.getPartNumber(),
						reference.getVendor());
		compareUi.showComparison(new CompareTableModel(reference, ranking, ratios, switches), message);
	}
}
