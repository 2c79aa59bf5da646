package com.st.microxplorer.util;

/**
 * Replaces the popup dialogs of MXGuiUtils, e.g. when the application runs without a window.
 */
public interface IAlternatePopupMessage {
	/**
	 * Returns the answer the replaced popup of that dialogType would give.
	 */
	int doAlternatePopupMsg(int dialogType, String msg);
}
