package com.st.components.util;

import java.util.Collection;
import java.util.List;

/**
 * A list of items that can be searched from a typed text.
 */
public interface Searchable {

	/**
	 * @return the items matching the text
	 */
	Collection<? extends String> search(String value);

	/**
	 * @return the items equal to the given object
	 */
	Collection<? extends String> get(Object value);

	/**
	 * Removes every item.
	 */
	void clearAll();

	/**
	 * Adds items to the ones already held.
	 */
	void addItemList(List<String> items);
}
