/*
 * Lists keys and entries through a sorted copy of the table, ordering keys by their toString text,
 * so callers that walk them see "a" before "b" whatever the hash order.
 */
package com.st.components.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Properties that list, and so save, their keys in sorted order.
 */
public class SortedProperties extends java.util.Properties {
	private static final long serialVersionUID = 1L;

	private static final Comparator<Object> KEY_ORDER = new Comparator<Object>() {
		@Override
		public int compare(Object o1, Object o2) {
			return o1.toString().compareTo(o2.toString());
		}
	};

	private Map<Object, Object> sorted() {
		Map<Object, Object> map = new TreeMap<Object, Object>(KEY_ORDER);
		// Reads super.entrySet because this class's own entrySet calls sorted and would recurse
		// without end. Keys with equal text fall into one entry of the copy.
		for (Map.Entry<Object, Object> e : super.entrySet()) {
			map.put(e.getKey(), e.getValue());
		}
		return map;
	}

	@Override
	public synchronized Enumeration<Object> keys() {
		return Collections.enumeration(sorted().keySet());
	}

	@Override
	public Set<Object> keySet() {
		return Collections.unmodifiableSet(new LinkedHashSet<Object>(sorted().keySet()));
	}

	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		return Collections.unmodifiableSet(new LinkedHashSet<Map.Entry<Object, Object>>(sorted().entrySet()));
	}
}
