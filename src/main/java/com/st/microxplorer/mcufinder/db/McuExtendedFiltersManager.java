package com.st.microxplorer.mcufinder.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the extended filters loaded from plug-ins, each with its middle panel (may be null), and
 * the values selected for them.
 */
public class McuExtendedFiltersManager {

	/**
	 * filterList and middlePanelList are parallel: index i pairs filter i with its panel. add and
	 * removeAll keep them aligned.
	 */
	private static final List<ExtendedFilter> filterList = new ArrayList<>();
	private static final List<ExtendedMiddlePanel> middlePanelList = new ArrayList<>();
	/** Selected values by filter key, shared by all extended filters */
	private static final Map<String, Set<Object>> filtersMap = new HashMap<>();

	public static void add(ExtendedFilter filter, ExtendedMiddlePanel panel) {
		filterList.add(filter);
		middlePanelList.add(panel);
	}

	public static void removeAll() {
		filterList.clear();
		middlePanelList.clear();
		filtersMap.clear();
	}

	public static List<ExtendedFilter> getFilterList() {
		return filterList;
	}

	public static List<ExtendedMiddlePanel> getMiddlePanelList() {
		return middlePanelList;
	}

	public static Map<String, Set<Object>> getFiltersMap() {
		return filtersMap;
	}

	/**
	 * @return the selected values that the filter matches against
	 */
	public static Map<String, Set<Object>> getFilterMap(ExtendedFilter filter) {
		// Every filter gets the same shared map, so filter keys must differ between filters.
		return filtersMap;
	}

	public static ExtendedMiddlePanel getMiddlePanelFromFilter(ExtendedFilter filter) {
		int idx = filterList.indexOf(filter);
		// The first equal filter wins. A filter whose panel is null also gives null.
		return idx < 0 ? null : middlePanelList.get(idx);
	}

	public static ExtendedFilter getFilterFromMiddlePanel(ExtendedMiddlePanel panel) {
		int idx = middlePanelList.indexOf(panel);
		// A null panel finds the first filter that was added without a panel.
		return idx < 0 ? null : filterList.get(idx);
	}
}
