package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.IP;
import java.util.ArrayList;
import java.util.List;

/**
 * The HAL to LL define mapping of one IP, read from its _DefMapping.xml file.
 */
public class HALvsLL {
	private List<HALvsLLItem> items = new ArrayList<HALvsLLItem>();

	void addItem(HALvsLLItem item) {
		items.add(item);
	}

	/**
	 * Returns the mapping of that HAL/LL name for that value, or null when there is none. A null
	 * name matches any.
	 */
	public HALvsLLItem getLLDefine(String halName, String llName, String value, IP ip, String instance) {
		// The first matching item wins, so when several items match, the order of addItem calls
		// decides which mapping is returned.
		for (HALvsLLItem item : items) {
			if (item.matches(halName, llName, value)) {
				return item;
			}
		}
		return null;
	}
}
