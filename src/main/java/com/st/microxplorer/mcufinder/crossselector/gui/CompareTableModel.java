package com.st.microxplorer.mcufinder.crossselector.gui;

import com.st.microxplorer.mcufinder.db.crossselector.CrossMcu;
import com.st.microxplorer.mcufinder.db.crossselector.CssClasses;
import com.st.microxplorer.mcufinder.db.crossselector.Parametric;
import com.st.microxplorer.mcufinder.db.crossselector.SwitchesStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * The MCU comparison: one row per parametric of the reference MCU; the columns are its switch, its
 * importance, its name, the reference MCU, then the replacement MCUs, best first, each headed by
 * its matching ratio.
 */
public class CompareTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final int SWITCH_COLUMN = 0;
	private static final int IMPORTANCE_COLUMN = 1;
	private static final int LABEL_COLUMN = 2;
	private static final int REFERENCE_COLUMN = 3;
	/**
	 * The replacement MCUs start here: column c shows mcus.get(c - FIRST_MCU_COLUMN). The other
	 * columns must stay below this index.
	 */
	private static final int FIRST_MCU_COLUMN = 4;

	private final CrossMcu reference;
	private final List<CrossMcu> mcus;
	private final Map<CrossMcu, Float> ratios;
	private final SwitchesStatus switchesStatus;
	private final List<String> parametricNames;

	/**
	 * @param reference
	 *        the MCU to replace, null for an empty table
	 * @param mcus
	 *        the replacement MCUs, in display order
	 * @param ratios
	 *        the matching ratio of each replacement MCU
	 * @param switchesStatus
	 *        switch and importance of each parametric of the reference
	 */
	public CompareTableModel(CrossMcu reference, List<CrossMcu> mcus, Map<CrossMcu, Float> ratios,
			SwitchesStatus switchesStatus) {
		this.reference = reference;
		this.mcus = mcus;
		this.ratios = ratios;
		this.switchesStatus = switchesStatus;
		// A null reference gives a table with no rows, and then mcus, ratios and switchesStatus
		// may be null.
		parametricNames = reference == null ? Collections.<String>emptyList()
				: new ArrayList<>(reference.getParametrics().keySet());
	}

	public static int getSwitchColumnIndex() {
		return SWITCH_COLUMN;
	}

	public static int getImportanceColumnIndex() {
		return IMPORTANCE_COLUMN;
	}

	/** Only the replacement MCU columns can be selected */
	public static boolean isSelectableColumn(int column) {
		// No upper bound is checked, so a column past the last MCU also passes.
		return column >= FIRST_MCU_COLUMN;
	}

	public SwitchesStatus getSwitchesStatus() {
		return switchesStatus;
	}

	/** Context help is given on the replacement MCUs */
	public boolean doesColumnSupportCtxHelp(int column) {
		// Bounded by the column count, so getCrossMcuAt returns null instead of indexing past the
		// list.
		return column >= FIRST_MCU_COLUMN && column < getColumnCount();
	}

	public boolean doesRowSupportCtxHelp(int row) {
		return row >= 0 && row < getRowCount();
	}

	/** @return the MCU of a column, the reference one included, else null */
	public CrossMcu getCrossMcuAt(int column) {
		if (column == REFERENCE_COLUMN) {
			return reference;
		}
		// Column 4 gives mcus.get(0), and column 6 gives mcus.get(2).
		return doesColumnSupportCtxHelp(column) ? mcus.get(column - FIRST_MCU_COLUMN) : null;
	}

	public String getParametricAttributeLabelAt(int row) {
		return parametricNames.get(row);
	}

	@Override
	public int getRowCount() {
		return parametricNames.size();
	}

	@Override
	public int getColumnCount() {
		// Without a reference, only the four fixed columns exist and mcus is not read.
		return reference == null ? FIRST_MCU_COLUMN : FIRST_MCU_COLUMN + mcus.size();
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case SWITCH_COLUMN:
				return "On";
			case IMPORTANCE_COLUMN:
				return "Importance";
			case LABEL_COLUMN:
				return "Parametric";
			case REFERENCE_COLUMN:
				return reference == null ? "Part Number" : String.format("%s (%s)", reference.getPartNumber(), reference.getVendor());
			default:
				CrossMcu mcu = getCrossMcuAt(column);
				// A ratio of 0.75 shows as "NAME (75%)". The ratio is rounded to a whole percent.
				return String.format("%s (%.0f%%)", mcu.getRefname(), ratios.get(mcu) * 100);
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		String name = parametricNames.get(row);
		if (column == SWITCH_COLUMN || column == IMPORTANCE_COLUMN) {
			// Both columns get the same Status. Each renderer shows its own part of it.
			return switchesStatus.getStatus(name);
		}
		if (column == LABEL_COLUMN) {
			return name;
		}
		Parametric referenceParametric = reference.getParametrics().get(name);
		if (column == REFERENCE_COLUMN) {
			// A null baseline shows the reference's values without marking differences.
			return referenceParametric.toStringWithDifferences(null);
		}
		Parametric parametric = getCrossMcuAt(column).getParametrics().get(name);
		// a missing parametric is marked as such, see CrossMcuCompareTable
		return parametric == null ? CssClasses.CROSSMCU_CSS_WORSE.stylifyWithHtmlTags("no")
				: parametric.toStringWithDifferences(referenceParametric);
	}

	/** The switch and importance cells are edited in place: only the display is refreshed */
	@Override
	public void setValueAt(Object value, int row, int column) {
		fireTableRowsUpdated(row, row);
	}
}
