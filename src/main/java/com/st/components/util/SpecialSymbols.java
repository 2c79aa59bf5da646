package com.st.components.util;

/**
 * Replaces typographic symbols that plain fonts and file names handle badly with their ASCII
 * forms.
 */
public class SpecialSymbols {

	private static final String[][] REPLACEMENTS = {
			{ "\u2018", "'" }, { "\u2019", "'" }, { "\u201C", "\"" }, { "\u201D", "\"" },
			{ "\u2013", "-" }, { "\u2014", "-" }, { "\u00A0", " " }, { "\u2122", "(TM)" }, { "\u00AE", "(R)" } };

	public static String replaceWrongSymbols(String text) {
		// Null in gives null out.
		if (text == null) {
			return null;
		}
		// Each entry swaps one character for its ASCII text, which may be longer: the trademark
		// sign becomes "(TM)".
		for (String[] r : REPLACEMENTS) {
			text = text.replace(r[0], r[1]);
		}
		return text;
	}
}
