/*
 * Action behind the MCU Start Project button: the constructor sets its name, tooltip and link
 * icons, and a click logs the name and fires a ResultItemSelected change.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.gui.FinderAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Start Project button: tells the listeners that the selected item is chosen.
 */
@SuppressWarnings("serial")
public class McuMxStartProjectAction extends McuAction {

	McuMxStartProjectAction(String name) {
		super(name);
		putValue(Action.NAME, name);
		// The normal, rollover and selected states share the link icon, each requested at 24 by 16
		// after STGuiConst.resizeIntMax; the disabled state gets the grey variant.
		putValue(Action.SMALL_ICON, IconsList.LinkInButton.getIcon(STGuiConst.resizeIntMax(24.0), STGuiConst.resizeIntMax(16.0)));
		putValue(FinderAction.ROLLOVER_ICON, IconsList.LinkInButton.getIcon(STGuiConst.resizeIntMax(24.0), STGuiConst.resizeIntMax(16.0)));
		putValue(FinderAction.SELECTED_ICON, IconsList.LinkInButton.getIcon(STGuiConst.resizeIntMax(24.0), STGuiConst.resizeIntMax(16.0)));
		putValue(FinderAction.DISABLED_ICON, IconsList.LinkGrey.getIcon(STGuiConst.resizeIntMax(24.0), STGuiConst.resizeIntMax(16.0)));
		putValue(Action.SHORT_DESCRIPTION, "Start Project");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		log.info(getValue(Action.NAME));
		// The old value is "display" plus the action name, so listeners can tell which button
		// fired; the new value is a fixed placeholder.
		boundSupport.firePropertyChange("ResultItemSelected", "display" + getValue(Action.NAME), "Dont care");
	}
}
