package com.st.microxplorer.mcufinder.gui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of the finder actions (detail panel buttons, update check...).<br>
 * The theme is the name given at creation; it names the button and keys the action in the panels.
 * The actions tell their listeners through boundSupport, so listeners are registered there.
 */
@SuppressWarnings("serial")
public abstract class FinderAction extends AbstractAction {

	public static final String DISABLED_ICON = "DisabledIcon";
	public static final String ROLLOVER_ICON = "RolloverIcon";
	public static final String SELECTED_ICON = "SelectedIcon";

	/**
	 * AbstractAction fires putValue and setEnabled changes on its own list, so listeners
	 * registered here do not get them; they get only what is fired through boundSupport.
	 */
	protected PropertyChangeSupport boundSupport = new PropertyChangeSupport(this);

	private final String theme;
	private boolean isActionForTabButton = false;

	public FinderAction(String name) {
		super(name);
		// The theme keeps the creation name even if NAME is changed later.
		theme = name;
	}

	public FinderAction(String name, Icon icon) {
		super(name, icon);
		theme = name;
	}

	public String getTheme() {
		return theme;
	}

	/** @return true when the action is shown as a toggle (tab) button */
	public boolean isIsActionForTabButton() {
		return isActionForTabButton;
	}

	public void setIsActionForTabButton(boolean isActionForTabButton) {
		this.isActionForTabButton = isActionForTabButton;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		boundSupport.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		boundSupport.removePropertyChangeListener(l);
	}
}
