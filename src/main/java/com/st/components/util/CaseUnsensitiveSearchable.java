/*
 * Holds a list of strings for two lookups that ignore case: search keeps the items that contain
 * the text, and get keeps the items equal to it. Both return new lists in item order, with
 * duplicates kept.
 */
package com.st.components.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Searchable whose items match a text when they contain it, whatever the case.
 */
public class CaseUnsensitiveSearchable implements Searchable {

	private final List<String> items = new ArrayList<String>();

	public CaseUnsensitiveSearchable(List<String> items) {
		addItemList(items);
	}

	@Override
	public Collection<? extends String> search(String value) {
		// A null text is searched as empty text, which every item contains, so search(null)
		// returns every item.
		String lower = (value == null) ? "" : value.toLowerCase();
		List<String> founds = new ArrayList<String>();
		for (String item : items) {
			if (item.toLowerCase().contains(lower)) {
				founds.add(item);
			}
		}
		return founds;
	}

	@Override
	public Collection<? extends String> get(Object value) {
		List<String> founds = new ArrayList<String>();
		for (String item : items) {
			// A null value matches nothing and gives an empty list.
			if (value != null && item.equalsIgnoreCase(value.toString())) {
				founds.add(item);
			}
		}
		return founds;
	}

	@Override
	public void clearAll() {
		items.clear();
	}

	@Override
	public void addItemList(List<String> list) {
		if (list != null) {
			items.addAll(list);
		}
	}
}
