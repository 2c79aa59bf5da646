/*
 * Sets each button's enabled state, action description and tooltip from the button's action name,
 * the finder mode and the visibility flag passed in. Buttons named "STM32CubeMX" or "Start
 * Project" follow mode rules. All other buttons mirror their action's own enabled state.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.selector.ButtonsPanel;

import java.util.List;

import javax.swing.AbstractButton;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class McuButtonsPanel extends ButtonsPanel {

	final static Logger log = Logger.getLogger(McuButtonsPanel.class.getName());

	public McuButtonsPanel(List<FinderAction> actionList) {
		super(actionList);
	}

	/**
	 * Update the enable/disable of the button based on the mode of microXplorer (MCU/MCUF...), and the selection of the result table
	 * @param mxVisible
	 * @param notUsedParameter
	 */
	@Override
	public void update(boolean mxVisible, String notUsedParameter) {
		// Every button is revisited on each call, so the state always reflects the latest
		// mxVisible value and mode.
		for(AbstractButton ab: m_buttons) {
			String value = (String) ((ab.getAction()).getValue(FinderAction.NAME));
			switch(value) {
			case "STM32CubeMX": 
			case "Start Project":
				// In mode 0, an install check takes priority over mxVisible. Mode 1 uses only
				// mxVisible, and mode 2 leaves the button as it was.
				switch( McuFinderGlobals.getMode() ) {
				case 0: { 
					// Button enabled only if CubeMX is installed
					if(!ApiFinderProperties.isMxInstalled()) {
						ab.setEnabled(false);
						ab.getAction().putValue(FinderAction.SHORT_DESCRIPTION, "STM32CubeMX is not installed." + System.getProperty("line.separator") + "Please install STM32CubeMX.");
						// The HTML tooltip replaces the plain description text only for the
						// not-installed case.
						String htmlStr = "<html><font face=\"Arial\" ><span style=\"color:" + STGraphicChart.BlackTypo.getHexaColor() + "; font-weight: ; font-size: 9px;\">CubeMx is not installed<br> Please install STM32CubeMX.</span></a></font></html>";
						ab.setToolTipText(htmlStr);
					} else {
						// Button enabled only if CubeMx has sent its list of supported McU
						ab.setEnabled(mxVisible);
						String text;
						if(!mxVisible) {
							text = "STM32CubeMX cannot load this Mcu";	
						} else {	
							text = "Start Project in STM32CubeMX";
						}
						ab.getAction().putValue(FinderAction.SHORT_DESCRIPTION, text);
						ab.setToolTipText(text);
					}
				} break;
				case 1: { 
					ab.setEnabled(mxVisible);
					String text;
					if(!mxVisible) {
						text = "STM32CubeMX cannot load this Mcu";	
					} else {	
						text = "Open in STM32CubeMX";
					}
					ab.getAction().putValue(FinderAction.SHORT_DESCRIPTION, text);
					ab.setToolTipText(text);
				} break;

				// Mode 2 deliberately changes nothing, so the button keeps whatever state and
				// tooltip it last had.
				case 2: {} break;

				default: {
					log.error("Unknown McuFinder mode: " + McuFinderGlobals.getMode());
				} break;

				} break;

			default: { 
				// The button copies the enabled flag of its own action, so disabling the action
				// upstream is what greys it out here.
				ab.setEnabled(ab.getAction().isEnabled());

				// The text is rebuilt from the action's description rather than the current
				// tooltip, so repeated updates never stack the suffix. For example, "Export"
				// becomes "Export is not available" each time.
				String text = ab.getAction().getValue(FinderAction.SHORT_DESCRIPTION).toString();
				if(!ab.isEnabled()) text = text.concat(" is not available");
				ab.setToolTipText(text);
			} break;
			} // end switch
		}// end for
	}
}// end class
