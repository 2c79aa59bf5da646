package com.st.microxplorer.db;

import java.util.ArrayList;
import java.util.List;

/**
 * The compatibility rules applied when an .ioc file is loaded, in order.
 */
public class ApplicableRules {
	private final List<Rule> rules = new ArrayList<>();

	public List<Rule> getlistofRules() {
		// Returns the live list: callers add rules to it directly, and this order is the order of
		// application.
		return rules;
	}
}
