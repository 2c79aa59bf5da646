package com.st.microxplorer.mcufinder.crossselector.core;

/**
 * Thrown by the web service call of the cross selector.
 */
@SuppressWarnings("serial")
public class WebServiceServerUnreachableException extends Exception {

	public WebServiceServerUnreachableException(String message) {
		super(message);
	}
}
