package com.st.components.swing;

import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

/**
 * User preferences of the tool, kept by java.util.prefs under the keys that the callers give.
 */
public class ToolPreferences {

	/**
	 * Suffix added to the caller's key, so the widths never overwrite a string the caller saved
	 * under the bare key.
	 */
	private static final String KEY_COLS_WIDTH = ".cols.width";

	private static ToolPreferences accessor = null;

	private final Preferences prefs;

	private ToolPreferences(Preferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * Synchronized so that concurrent first calls still build a single accessor; every caller
	 * shares this package's user node.
	 */
	public static synchronized ToolPreferences getPreferencesAccessor() {
		if (accessor == null) {
			accessor = new ToolPreferences(Preferences.userNodeForPackage(ToolPreferences.class));
		}
		return accessor;
	}

	public void writeString(String key, String value) {
		prefs.put(key, value);
	}

	/**
	 * @return the saved value, or defaultValue when there is none
	 */
	public String readString(String key, String defaultValue) {
		return prefs.get(key, defaultValue);
	}

	/**
	 * Saves the width of every column as "name=width;name=width" under key + ".cols.width".
	 */
	public void saveTableColumnsWidth(String key, JTable table) {
		StringBuilder value = new StringBuilder();
		for (TableColumn col : columns(table)) {
			if (value.length() > 0) {
				value.append(';');
			}
			// Written as header=width; a header holding '=' still reads back because restore
			// splits at the last '='.
			value.append(col.getHeaderValue()).append('=').append(col.getWidth());
		}
		writeString(key + KEY_COLS_WIDTH, value.toString());
	}

	/**
	 * Gives back to each column the width saved for its name, if any.
	 */
	public void restoreTableColumnsWidth(String key, JTable table) {
		String value = readString(key + KEY_COLS_WIDTH, null);
		if (value == null || value.isEmpty()) {
			return;
		}
		for (String entry : value.split(";")) {
			// Last '=' so that a header holding '=' keeps its name: "a=b=120" gives column "a=b"
			// and width 120.
			int eq = entry.lastIndexOf('=');
			if (eq < 0) {
				continue;
			}
			// Every column whose header matches takes the width, so columns sharing a name all get
			// it.
			for (TableColumn col : columns(table)) {
				if (String.valueOf(col.getHeaderValue()).equals(entry.substring(0, eq))) {
					try {
						col.setPreferredWidth(Integer.parseInt(entry.substring(eq + 1)));
					} catch (NumberFormatException e) {
						// a value not written by saveTableColumnsWidth is left out
					}
				}
			}
		}
	}

	private static java.util.List<TableColumn> columns(JTable table) {
		if (table instanceof JXTable) {
			// With a JXTable, getColumns(true) also lists the hidden columns, so their widths are
			// saved and restored too.
			return ((JXTable) table).getColumns(true);
		}
		TableColumnModel model = table.getColumnModel();
		return java.util.Collections.list(model.getColumns());
	}
}
