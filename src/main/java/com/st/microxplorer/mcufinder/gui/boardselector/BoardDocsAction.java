package com.st.microxplorer.mcufinder.gui.boardselector;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Board Docs & Resources: asks the listeners to show it, giving it as old value of the event.
 */
@SuppressWarnings("serial")
class BoardDocsAction extends BoardAction {

	BoardDocsAction(String name) {
		super(name);
		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION, "Board Docs & Resources");
		setIsActionForTabButton(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		log.info(getValue(Action.NAME));
		// The docs list goes out as the old value. It never equals the "Dont care" string, so
		// PropertyChangeSupport always delivers the event.
		boundSupport.firePropertyChange("display" + getValue(Action.NAME), selectedBoardInfo.getDocsList(), "Dont care");
	}
}
