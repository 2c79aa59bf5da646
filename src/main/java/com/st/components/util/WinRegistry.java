package com.st.components.util;

/**
 * Windows registry reader. There is no registry to read on the machines this build runs on, so
 * every key is reported as not found and callers take their path for other systems.
 */
public class WinRegistry {

	public static class RegError extends Exception {
		private static final long serialVersionUID = 1L;

		public RegError(String message) {
			super(message);
		}
	}

	/**
	 * @throws RegError
	 *             when the key or the value does not exist
	 */
	public static String readValue(String key, String valueName) throws RegError {
		// Always throws, so callers always take their not-found path. valueName must not be null;
		// an empty one leaves it out of the message.
		throw new RegError("Key not found: " + key + (valueName.isEmpty() ? "" : "\\" + valueName));
	}
}
