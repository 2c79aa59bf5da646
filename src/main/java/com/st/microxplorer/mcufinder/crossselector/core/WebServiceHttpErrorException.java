package com.st.microxplorer.mcufinder.crossselector.core;

/**
 * Thrown by the web service call of the cross selector.
 */
@SuppressWarnings("serial")
public class WebServiceHttpErrorException extends Exception {

	public WebServiceHttpErrorException(String message) {
		super(message);
	}
}
