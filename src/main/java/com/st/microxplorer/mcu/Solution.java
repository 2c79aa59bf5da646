package com.st.microxplorer.mcu;

/**
 * A named way of meeting a BSP dependency.
 */
public class Solution {
	private final String name;

	public Solution(String name) {
		// Two solutions with the same name stay distinct, as equals is not overridden.
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
