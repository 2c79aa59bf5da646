package com.st.microxplorer.mcufinder.gui.mcuselector;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * MCU Datasheet: asks the listeners to show it, giving it as old value of the event.
 */
@SuppressWarnings("serial")
class McuDatasheetAction extends McuAction {

	McuDatasheetAction(String name) {
		super(name);
		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION, "MCU Datasheet");
		setIsActionForTabButton(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		log.info(getValue(Action.NAME));
		// The datasheet or data brief goes out as the old value under "display" plus the action
		// name, and mcuFeatures must be set first.
		boundSupport.firePropertyChange("display" + getValue(Action.NAME), mcuFeatures.getDataSheetOrDataBrief(), "Dont care");
	}
}
