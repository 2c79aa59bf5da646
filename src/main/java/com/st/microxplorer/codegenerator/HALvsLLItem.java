/*
 * Holds one HAL-to-LL define mapping and tests whether a lookup by HAL name, LL name and value
 * hits it, handing back the replacement value.
 */
package com.st.microxplorer.codegenerator;

/**
 * One HAL define and the LL define that replaces it.
 */
public class HALvsLLItem {
	private String halName;
	private String llName;
	private String halValue;
	private String newValue;

	public HALvsLLItem(String halName, String llName, String halValue, String newValue) {
		this.halName = halName;
		this.llName = llName;
		this.halValue = halValue;
		this.newValue = newValue;
	}

	/**
	 * A null hal or ll matches any name, and an empty halValue matches any value.
	 */
	boolean matches(String hal, String ll, String value) {
		return (hal == null || hal.equals(halName)) && (ll == null || ll.equals(llName))
				&& (halValue.isEmpty() || halValue.equals(value));
	}

	public String getNewValue() {
		return newValue;
	}
}
