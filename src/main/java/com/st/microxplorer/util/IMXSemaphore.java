package com.st.microxplorer.util;

/**
 * A named value the LogicalParser reads when an expression names it; 0 means false.
 */
public interface IMXSemaphore {
	String getName();

	/**
	 * Any nonzero value counts as true, negative values included.
	 */
	double getValue();
}
