/*
 * Exports the rows of a ResultTable to an .xls workbook, with a first sheet that records the
 * filters that produced them. The user picks the file in a save dialog. Cancelling ends the
 * export, and a missing .xls suffix is added. Try-with-resources closes the workbook and the
 * stream. An IOException is logged and reported in an error dialog.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.mcufinder.db.PeriphInfo;

import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Writes the shown results of a selector, with the filters that gave them, to an Excel file chosen
 * by the user.
 */
public class ExcelExport {
	static final Logger log = Logger.getLogger(ExcelExport.class.getName());

	/**
	 * Parent of the file chooser and the error dialog.
	 */
	private final Container m_parent;

	public ExcelExport(Container parent) {
		m_parent = parent;
	}

	/**
	 * Asks the file, then writes a "Filters" sheet (data date, text, check list, range and
	 * peripheral filters) and a sheet of the result rows in their shown order, without the excluded
	 * columns.
	 */
	public void exportResults(String itemsName, Date dbDate, ResultTable table, List<String> excludedColumns,
			Map<String, String> textFilters, Map<String, Set<Object>> selectedValues, Map<String, List<Object>> filteredValues,
			Map<String, Integer[]> rangeFilters, Map<String, int[]> slidersThumbs, List<PeriphInfo> filteredPeriphs,
			List<PeriphInfo> selectablePeriphs, Map<String, Set<Object>> extendedSelectedValues) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Export " + itemsName + " to Excel");
		chooser.setFileFilter(new FileNameExtensionFilter("Excel files (*.xls)", "xls"));
		chooser.setSelectedFile(new File(itemsName + ".xls"));
		if (chooser.showSaveDialog(m_parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith(".xls")) {
			file = new File(file.getPath() + ".xls");
		}
		try (Workbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			Sheet filters = wb.createSheet("Filters");
			// The first Filters row dates the data as yyyy-MM-dd, or leaves it blank when dbDate
			// is null.
			addRow(filters, itemsName + " data of", dbDate == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(dbDate));
			for (Map.Entry<String, String> e : textFilters.entrySet()) {
				addRow(filters, e.getKey(), e.getValue());
			}
			addSets(filters, selectedValues);
			addSets(filters, extendedSelectedValues);
			// Range filters and filtered peripherals may be null and are then skipped; each range
			// array holds the lower bound at 0 and the upper bound at 1.
			if (rangeFilters != null) {
				for (Map.Entry<String, Integer[]> e : rangeFilters.entrySet()) {
					addRow(filters, e.getKey(), "from " + e.getValue()[0] + " to " + e.getValue()[1]);
				}
			}
			if (filteredPeriphs != null) {
				for (PeriphInfo periph : filteredPeriphs) {
					// Only peripherals with a requested count above zero are written; a count of 2
					// gives ">= 2".
					if (periph.getRequestedOccur() > 0) {
						addRow(filters, periph.getName(), ">= " + periph.getRequestedOccur());
					}
				}
			}
			Sheet results = wb.createSheet(itemsName);
			Row header = results.createRow(0);
			// cols maps each written column to its table column. With three columns and column 1
			// excluded, cols starts {0, 2} and nbCols is 2.
			int[] cols = new int[table.getColumnCount()];
			int nbCols = 0;
			for (int col = 0; col < table.getColumnCount(); col++) {
				if (!excludedColumns.contains(table.getColumnName(col))) {
					header.createCell(nbCols).setCellValue(table.getColumnName(col));
					cols[nbCols++] = col;
				}
			}
			// Data rows start at 1, below the header, and follow the table's row order; numbers
			// become numeric cells and null values leave no cell.
			for (int row = 0; row < table.getRowCount(); row++) {
				Row line = results.createRow(row + 1);
				for (int i = 0; i < nbCols; i++) {
					Object value = table.getValueAt(row, cols[i]);
					if (value instanceof Number) {
						line.createCell(i).setCellValue(((Number) value).doubleValue());
					} else if (value != null) {
						line.createCell(i).setCellValue(value.toString());
					}
				}
			}
			wb.write(out);
			log.info(table.getRowCount() + " " + itemsName + " exported to " + file.getPath());
		} catch (IOException e) {
			log.error("Excel export failed", e);
			JOptionPane.showMessageDialog(m_parent, "Cannot write " + file.getPath(), "Export to Excel", JOptionPane.ERROR_MESSAGE);
		}
	}

	private static void addSets(Sheet sheet, Map<String, Set<Object>> values) {
		if (values != null) {
			for (Map.Entry<String, Set<Object>> e : values.entrySet()) {
				// Empty sets are skipped, so a check list with nothing selected adds no row.
				if (!e.getValue().isEmpty()) {
					addRow(sheet, e.getKey(), Arrays.toString(e.getValue().toArray()));
				}
			}
		}
	}

	private static void addRow(Sheet sheet, String name, String value) {
		// The new row goes after the existing ones, because getPhysicalNumberOfRows counts the
		// rows already created; the name goes in column A and the value in column B.
		Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
		row.createCell(0).setCellValue(name);
		row.createCell(1).setCellValue(value);
	}
}
