package com.st.microxplorer.mcufinder.db.crossselector;

import java.util.Map;
import java.util.Set;

/**
 * <b>Abstract</b> database of the rules telling which MCU cores may replace a given one.
 */
public abstract class McuCoreReplacementDb {

	/**
	 * @return the replacement rules: core name to the names of the cores that can replace it.
	 */
	public abstract Map<String, Set<String>> extractReplacementRules();
}
