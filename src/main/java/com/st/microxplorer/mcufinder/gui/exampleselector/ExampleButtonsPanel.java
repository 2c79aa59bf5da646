/*
 * Refreshes the enabled state, tooltip and, in one mode, the icon of each button in the inherited
 * m_buttons, based on the action name each button carries. The project-start buttons follow the
 * McuFinder mode, whether STM32CubeMX is installed, the enable flag and markgStatus. Every other
 * button mirrors its action's enabled state.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.selector.ButtonsPanel;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.apache.log4j.Logger;

public class ExampleButtonsPanel extends ButtonsPanel {

	static final Logger log = Logger.getLogger(ExampleButtonsPanel.class.getName());

	public ExampleButtonsPanel(List<FinderAction> actionList) {
		super(actionList);
	}

	@Override
	public void update(boolean enable, String markgStatus) {
		String value;
		String text = "";
		for (AbstractButton button : m_buttons) {
			value = (String)button.getAction().getValue(Action.NAME);
			// Buttons are picked by the action's NAME string, so renaming an action moves its
			// button to the default branch.
			switch(value)
			{
			case "STM32CubeMX":
			case "Start Project":
			{
				// McuFinder mode: 0 standard, 1 CubeMX only, 2 tour only
				switch (McuFinderGlobals.getMode())
				{
				case 0:
				{
					// With STM32CubeMX missing, the button stays disabled whatever enable says,
					// and both the action description and an HTML tooltip ask for installation.
					if(!ApiFinderProperties.isMxInstalled())
					{
						button.setEnabled(false);									
						button.getAction().putValue(Action.SHORT_DESCRIPTION, "STM32CubeMX is not installed."+System.getProperty("line.separator")+
								"Please install STM32CubeMX.");
						String htmlStr = "<html><font face=\"Arial\" ><span style=\"color:"
								+STGraphicChart.BlackTypo.getHexaColor()+"; font-weight: ; font-size: 9px;\">"+
								"CubeMx is not installed<br> Please install STM32CubeMX.</span></a></font></html>";
						button.setToolTipText(htmlStr);
					}
					else
					{
						button.setEnabled(enable);
						if(!enable) 
							text = "STM32CubeMX cannot load this Example";
						else														
							text ="Start Project in STM32CubeMX or other IDE tool";										

						button.getAction().putValue(Action.SHORT_DESCRIPTION, text);
						button.setToolTipText(text);
					}

					break;
				}
				case 1:
				{

					// markgStatus is only read when enable is true; a disabled button keeps
					// whatever icon it had.
					if(!enable) 
						text = "STM32CubeMX cannot load this Example";
					else
					if (markgStatus.equals("NRND")){
						button.setIcon(IconsList.WarningYellow.getIcon());
						button.setRolloverIcon(IconsList.WarningYellow.getIcon());
						text ="This example is still in development and may not be fully functional";										
					}
					else{
						button.setIcon(IconsList.LinkInButton.getIcon(25));
						button.setRolloverIcon(IconsList.LinkInButton.getIcon(25));
						text = "Open in STM32CubeMX or other IDE tool";
					}
					button.setEnabled(enable);
					button.setToolTipText(text);	

					break;
				}
				case 2:
				{
					// don't handle anything here for the start project action
					break;
				}
				default:
					log.error("Unknown McuFinder mode: " + McuFinderGlobals.getMode());
				}

			} // start project action
			break;
			default:
			{
				// Other buttons take their enabled state from their action and reuse its short
				// description, so a disabled action described as "Export" shows "Export is not
				// available".
				button.setEnabled(button.getAction().isEnabled());
				text = button.getAction().getValue(Action.SHORT_DESCRIPTION).toString();
				if(!button.isEnabled())
					text+= " is not available";
				button.setToolTipText(text);
			}
			}			
		}

	}

}
