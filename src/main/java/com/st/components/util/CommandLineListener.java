package com.st.components.util;

/**
 * Called by {@link CommandLineManager} when the command it was registered for is entered.
 */
public interface CommandLineListener {

	/**
	 * @param args
	 *            the arguments that follow the command name, as many as the command declares
	 * @return <b>true</b> when the command succeeded
	 */
	boolean onCommandEntered(String[] args);
}
