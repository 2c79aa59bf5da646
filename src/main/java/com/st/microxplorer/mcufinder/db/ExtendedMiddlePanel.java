package com.st.microxplorer.mcufinder.db;

import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Base class of the panels that a finder plug-in shows beside the MCU results, with its
 * {@link ExtendedFilter}. It listens to the result table.
 */
@SuppressWarnings("serial")
abstract public class ExtendedMiddlePanel extends JPanel implements PropertyChangeListener {

	/**
	 * JPanel's default layout is used. Subclasses set their own if needed.
	 */
	public ExtendedMiddlePanel() {
		super();
	}

	/** Updates the panel content from the database */
	abstract public void refresh();
}
