package com.st.components.util;

/**
 * Natural order comparator that keeps "NA" (no value) apart from 0: "NA" and empty values come
 * before every other value, 0 included.
 */
public class NaturalOrderComparatorNZ extends NaturalOrderComparator {

	@Override
	public int compare(Object o1, Object o2) {
		boolean na1 = isNotAvailable(o1);
		boolean na2 = isNotAvailable(o2);
		if (na1 || na2) {
			// All "NA", blank or null values are equal to each other and sort before any other
			// value.
			return (na1 == na2) ? 0 : (na1 ? -1 : 1);
		}
		return super.compare(o1, o2);
	}

	private static boolean isNotAvailable(Object o) {
		// "NA" is matched in any case and around blanks.
		return o == null || o.toString().trim().isEmpty() || o.toString().trim().equalsIgnoreCase("NA");
	}
}
