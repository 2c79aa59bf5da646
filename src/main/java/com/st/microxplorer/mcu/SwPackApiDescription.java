package com.st.microxplorer.mcu;

import java.util.List;

/**
 * An API declared by a software pack for one of its modes.
 */
public interface SwPackApiDescription {
	/**
	 * In SwPackModeDescriptionImpl the id reads class:group:API version.
	 */
	String getId();

	List<String> getFiles();
}
