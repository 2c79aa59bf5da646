package com.st.components.util;

import java.util.Comparator;

/**
 * Compares the text of two values in natural order: runs of digits compare by their numeric value
 * ("PA2" &lt; "PA10") and letters compare without regard to case.
 */
public class NaturalOrderComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		// Null compares as empty text.
		return compareText(o1 == null ? "" : o1.toString(), o2 == null ? "" : o2.toString());
	}

	protected int compareText(String a, String b) {
		int i = 0;
		int j = 0;
		while (i < a.length() && j < b.length()) {
			char ca = a.charAt(i);
			char cb = b.charAt(j);
			if (Character.isDigit(ca) && Character.isDigit(cb)) {
				int endA = digitsEnd(a, i);
				int endB = digitsEnd(b, j);
				// Leading zeros are dropped but one digit is kept, so "000" gives "0". Compared as
				// text, digit runs of any length never overflow.
				String na = stripZeros(a.substring(i, endA));
				String nb = stripZeros(b.substring(j, endB));
				// A longer number without leading zeros is the bigger one
				if (na.length() != nb.length()) {
					// Once zeros are stripped, more digits means bigger: "10" after "9".
					return na.length() - nb.length();
				}
				int res = na.compareTo(nb);
				if (res != 0) {
					return res;
				}
				// Equal values such as "01" and "1" go on; the tie is settled at the end.
				i = endA;
				j = endB;
			} else {
				int res = Character.compare(Character.toLowerCase(ca), Character.toLowerCase(cb));
				if (res != 0) {
					return res;
				}
				i++;
				j++;
			}
		}
		// The text with fewer characters left sorts first. Then a.compareTo(b) tells apart texts
		// equal so far: "a01" before "a1", "AB" before "ab".
		int res = (a.length() - i) - (b.length() - j);
		return res != 0 ? res : a.compareTo(b);
	}

	private static int digitsEnd(String s, int start) {
		int end = start;
		while (end < s.length() && Character.isDigit(s.charAt(end))) {
			end++;
		}
		return end;
	}

	private static String stripZeros(String digits) {
		int k = 0;
		while (k < digits.length() - 1 && digits.charAt(k) == '0') {
			k++;
		}
		return digits.substring(k);
	}
}
