package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.McuInfo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The MCUs whose pinout is compatible with the loaded MCU, shown in the outputs pane.
 */
@SuppressWarnings("serial")
public class CompatibleMcuListUI extends JScrollPane {

	private static final String[] COLUMNS = { "Part No", "Reference", "Package", "Series" };

	private final List<McuInfo> mcuList;

	private final DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Declares Icon for a column whose first row holds an Icon, so the table draws the
			// select icon and not its text; an empty table uses Object.
			return (getRowCount() > 0 && getValueAt(0, column) instanceof Icon) ? Icon.class : Object.class;
		}
	};

	private final JTable table = new JTable(model);

	/**
	 * @param mcus the compatible MCUs
	 */
	public CompatibleMcuListUI(List<McuInfo> mcus) {
		// The list is kept as given, and rows are added in its order, so a row index is an index
		// into it.
		mcuList = mcus;
		for (McuInfo mcu : mcus) {
			model.addRow(new Object[] { mcu.getRPN(), mcu.getRefName(), mcu.getPackName(), mcu.getFamilyName() });
		}
		setViewportView(table);
	}

	/**
	 * Adds a first column with the select icon on each line.
	 */
	public void addSelectIcon() {
		Icon icon = IconsList.ProductIcon.getIcon(STGuiConst.resizeIntMax(16));
		Object[] icons = new Object[model.getRowCount()];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = icon;
		}
		model.addColumn("", icons);
		// The new column is last in the model, at index COLUMNS.length, but is shown first.
		table.moveColumn(table.getColumnCount() - 1, 0);
	}

	/**
	 * Gives the listener the MCU of a line whose select icon is clicked.
	 */
	public void addSelectListener(final Consumer<McuInfo> listener) {
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				// The view column is converted to the model index, so the test finds the icon
				// column wherever it is shown; without addSelectIcon there is no such column and
				// clicks do nothing.
				if (row != -1 && table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint())) == COLUMNS.length) {
					// The view row is used as the list index; this holds only while the table is
					// neither sorted nor filtered.
					listener.accept(mcuList.get(row));
				}
			}
		});
	}
}
