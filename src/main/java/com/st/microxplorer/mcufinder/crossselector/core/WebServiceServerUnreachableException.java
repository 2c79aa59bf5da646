package com.st.microxplorer.mcufinder.crossselector.core;

/**
 * Thrown when the web service server could not be reached (e.g. a proxy settings issue).
 */
public class WebServiceServerUnreachableException extends Exception {

	/**
	 * Fixed serial version; change it only with the serial form.
	 */
	private static final long serialVersionUID = 1L;

	public WebServiceServerUnreachableException(String message) {
		super(message);
	}
}
