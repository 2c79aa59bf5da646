package com.st.microxplorer.util;

import com.st.microxplorer.mcu.Mode;

import java.util.ArrayList;
import java.util.List;

/**
 * Explains why a mode cannot be set. The result of the last diagnostic names the icon to show
 * with it.
 */
public class RulesEngine {
	/** Icon shown next to a mode that cannot be set. */
	public static final String RESULT_ERROR = "PeriphError";

	/**
	 * Static: shared by all callers, and overwritten by each getDiagnostic call.
	 */
	private static String result = "";

	/**
	 * The reasons, one per line, why the mode (or its first submode) is not available; "" when it
	 * is available.
	 */
	public static String getDiagnostic(Mode mode) {
		List<String> reasons = new ArrayList<>(mode.getDiagnostic());
		// The first submode is consulted only when the mode itself gives no reason.
		if (reasons.isEmpty() && !mode.getSubmodes().isEmpty()) {
			reasons.addAll(mode.getSubMode(0).getDiagnostic());
		}
		if (reasons.isEmpty() && !mode.isAvailable()) {
			reasons.add(mode.getUserName() + " is not available");
		}
		// Set on every call, so getResult reflects only the latest diagnostic.
		result = reasons.isEmpty() ? "" : RESULT_ERROR;
		return String.join("\n", reasons);
	}

	public static Object getResult() {
		return result;
	}
}
