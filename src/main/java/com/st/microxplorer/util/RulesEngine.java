package com.st.microxplorer.util;

import com.st.microxplorer.mcu.Mode;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the rules a mode the user may change still breaks: the set modes under it whose
 * condition no longer holds or whose pins are taken since. getResult gives the icon name of the
 * last check's outcome, null when nothing is wrong.
 */
public class RulesEngine {
	private static String result = null;

	public static String getDiagnostic(Mode mode) {
		List<String> texts = new ArrayList<>();
		collect(mode, texts);
		result = texts.isEmpty() ? null : "WarningYellow";
		return String.join("<br>", texts);
	}

	private static void collect(Mode mode, List<String> texts) {
		if (mode.isSet()) {
			texts.addAll(mode.getDiagnostic());
		}
		for (Mode sub : mode.getSubmodes()) {
			collect(sub, texts);
		}
	}

	public static Object getResult() {
		return result;
	}
}
