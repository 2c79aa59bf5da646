package com.st.microxplorer.maingui;

import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Result of an MCU search, shown in the outputs pane: one line per MCU found.
 */
@SuppressWarnings("serial")
public class McuSelectorResult extends JScrollPane {

	private static final String[] COLUMNS = { "Part No", "Reference", "Package", "Series", "Line" };

	/**
	 * Kept in step with the table rows, so a row index is an index into this list.
	 */
	private final List<McuInfo> mcuList = new ArrayList<McuInfo>();

	private final DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	private final JTable table = new JTable(model);

	public McuSelectorResult() {
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setViewportView(table);
	}

	/**
	 * Replaces the listed MCUs by the result of a search.
	 * @param mcus MCUs found
	 * @param periphs peripherals asked for by the search (not shown)
	 */
	public void updateMcuSelectorConfig(List<McuInfo> mcus, List<PeriphInfo> periphs) {
		mcuList.clear();
		// The list and rows are cleared together; a null list leaves the table empty.
		model.setRowCount(0);
		if (mcus != null) {
			for (McuInfo mcu : mcus) {
				mcuList.add(mcu);
				model.addRow(new Object[] { mcu.getRPN(), mcu.getRefName(), mcu.getPackName(), mcu.getFamilyName(), mcu.getSubFamilyName() });
			}
		}
	}

	/**
	 * @return the MCU of the line, or null if there is no such line
	 */
	public McuInfo getInfoForMcuAtIndex(int index) {
		// Also covers -1, which getSelectedRow returns when no line is selected.
		return (index >= 0 && index < mcuList.size()) ? mcuList.get(index) : null;
	}

	/**
	 * @return the selected MCU, or null if none is selected
	 */
	public McuInfo getInfoForSelectedMcu() {
		return getInfoForMcuAtIndex(table.getSelectedRow());
	}

	public void setSelection(int index) {
		// An index out of range is ignored and leaves the selection as it was.
		if (index >= 0 && index < table.getRowCount()) {
			table.setRowSelectionInterval(index, index);
		}
	}

	public void resetSelection() {
		table.clearSelection();
	}
}
