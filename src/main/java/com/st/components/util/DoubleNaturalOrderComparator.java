package com.st.components.util;

/**
 * Compares values as decimal numbers when both are numbers ("1.7" &lt; "3.6"), else in natural
 * order.
 */
public class DoubleNaturalOrderComparator extends NaturalOrderComparator {

	@Override
	public int compare(Object o1, Object o2) {
		Double d1 = toDouble(o1);
		Double d2 = toDouble(o2);
		// Both sides must parse; a number against a text falls back to natural order.
		if (d1 != null && d2 != null) {
			return Double.compare(d1, d2);
		}
		return super.compare(o1, o2);
	}

	private static Double toDouble(Object o) {
		if (o == null) {
			return null;
		}
		try {
			// Trimmed, so " 3.6" counts as a number.
			return Double.valueOf(o.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
