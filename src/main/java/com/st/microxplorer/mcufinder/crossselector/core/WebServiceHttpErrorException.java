package com.st.microxplorer.mcufinder.crossselector.core;

/**
 * Thrown when the web service answered with an HTTP error, or was not found.
 */
public class WebServiceHttpErrorException extends Exception {

	/**
	 * Fixed serial version; change it only with the serial form.
	 */
	private static final long serialVersionUID = 1L;

	public WebServiceHttpErrorException(String message) {
		super(message);
	}
}
