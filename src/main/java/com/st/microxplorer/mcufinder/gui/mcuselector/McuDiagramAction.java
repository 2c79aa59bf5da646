package com.st.microxplorer.mcufinder.gui.mcuselector;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * MCU Block Diagram: asks the listeners to show it, giving it as old value of the event.
 */
@SuppressWarnings("serial")
class McuDiagramAction extends McuAction {

	McuDiagramAction(String name) {
		super(name);
		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION, "MCU Block Diagram");
		setIsActionForTabButton(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		log.info(getValue(Action.NAME));
		// The block diagram URL goes out as the old value under "display" plus the action name.
		// mcuFeatures must already be set.
		boundSupport.firePropertyChange("display" + getValue(Action.NAME), mcuFeatures.getFunctionalBlockDiagramURL(), "Dont care");
	}
}
