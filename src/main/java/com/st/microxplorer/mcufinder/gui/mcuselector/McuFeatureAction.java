package com.st.microxplorer.mcufinder.gui.mcuselector;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * MCU Features: asks the listeners to show it, giving it as old value of the event.
 */
@SuppressWarnings("serial")
class McuFeatureAction extends McuAction {

	McuFeatureAction(String name) {
		super(name);
		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION, "MCU Features");
		setIsActionForTabButton(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		log.info(getValue(Action.NAME));
		boundSupport.firePropertyChange("display" + getValue(Action.NAME), "Features", "Dont care");
	}
}
