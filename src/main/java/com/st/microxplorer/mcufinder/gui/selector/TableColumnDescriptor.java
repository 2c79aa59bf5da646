/*
 * Holds a named group of column titles with a marked flag per title; every title starts unmarked
 * and reset() unmarks them all again. TableColumnManager uses the flags while building its popup
 * to find the first column of each group.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableColumnDescriptor {

	private final String name;
	private final Map<String, Boolean> columnTitleMap = new HashMap<String, Boolean>();

	public TableColumnDescriptor(String name, List<String> columnTitleList) {
		this.name = name;
		for (String columnTitle : columnTitleList) {
			unmark(columnTitle);
		}
	}

	public void reset() {
		for (String columnTitle : columnTitleMap.keySet()) {
			unmark(columnTitle);
		}
	}

	public String getName() {
		return this.name;
	}

	public boolean contains(String columnTitle) {
		return columnTitleMap.containsKey(columnTitle);
	}

	public boolean isMarked(String columnTitle) {
		// Unboxing a missing title throws NullPointerException, so check contains() first.
		return columnTitleMap.get(columnTitle);
	}

	public void unmark(String columnTitle) {
		columnTitleMap.put(columnTitle, false);
	}

	public void mark(String columnTitle) {
		columnTitleMap.put(columnTitle, true);
	}

	public boolean isAllUnMarked() {
		// Collapses the flags to their distinct values: for {A:false, B:true} this gives {false,
		// true}, so neither "all" test holds. With no titles, both tests return false.
		Set<Boolean> valuesSet = new HashSet<Boolean>(columnTitleMap.values());
		return valuesSet.size() == 1 && valuesSet.contains(false);
	}

	public boolean isAllMarked() {
		Set<Boolean> valuesSet = new HashSet<Boolean>(columnTitleMap.values());
		return valuesSet.size() == 1 && valuesSet.contains(true);
	}

}
