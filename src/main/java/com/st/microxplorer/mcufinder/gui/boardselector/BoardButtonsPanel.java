/*
 * Refreshes the enabled state and tooltip of each action button. Buttons named "STM32CubeMX" or
 * "Start Project" are set from McuFinderGlobals.getMode(), from whether CubeMX is installed and
 * from mxVisible. Every other button mirrors its Action's enabled state and short description. The
 * second argument of update is ignored.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.selector.ButtonsPanel;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.apache.log4j.Logger;

public class BoardButtonsPanel extends ButtonsPanel {

    /**
     * The class <code>Logger</code> is used for the trace instead of System.xxx.
     * 
     */
    static final Logger log = Logger.getLogger(BoardButtonsPanel.class.getName());



    /**
     * Constructor.
     * 
     * @param actions action to execute when an action button is pressed
     */
    public BoardButtonsPanel(List<FinderAction> actions) {
        super(actions);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void update(boolean mxVisible, String notUsed){    
        String text = null;
        for (AbstractButton button : m_buttons) {
            // Each button is handled according to its action's NAME value.
            String name = (String) button.getAction().getValue(Action.NAME);
            switch (name) {
                // Both labels fall through to the same mode-dependent handling.
                case "STM32CubeMX":
                case "Start Project":
                    switch (McuFinderGlobals.getMode()) {
                        case 0:
                            // In mode 0 the install check comes first: without CubeMX the button
                            // is disabled whatever mxVisible is. The tooltip is HTML, while the
                            // short description is plain text split by the line separator.
                            if (!ApiFinderProperties.isMxInstalled()) {
                                button.setEnabled(false);
                                button.getAction().putValue(Action.SHORT_DESCRIPTION, "STM32CubeMX is not installed." + System.getProperty("line.separator") + "Please install STM32CubeMX.");
                                String htmlStr = "<html><font face=\"Arial\" >" + "<span style=\"color:" + STGraphicChart.BlackTypo.getHexaColor() + "; font-weight: ; font-size: 9px;\">" + "CubeMx is not installed" + "<br> " + "Please install STM32CubeMX.</span></a></font></html>";
                                button.setToolTipText(htmlStr);
                            }
                            else{
                                // When CubeMX is installed, enabled follows mxVisible, so false
                                // gives a disabled button with "cannot load this Board".
                                button.setEnabled(mxVisible);
                                if (mxVisible == false) {
                                    text = "STM32CubeMX cannot load this Board";
                                } else {
                                    text = "Start Project in STM32CubeMX";
                                }
                                button.getAction().putValue(Action.SHORT_DESCRIPTION, text);
                                button.setToolTipText(text);
                            }
                            break;
                        // Mode 1 skips the install check and differs from mode 0 only in its "Open
                        // in STM32CubeMX" wording.
                        case 1:
                            button.setEnabled(mxVisible);
                            if (mxVisible == false) {
                                text = "STM32CubeMX cannot load this Board";
                            } else {
                                text = "Open in STM32CubeMX";
                            }
                            button.getAction().putValue(Action.SHORT_DESCRIPTION, text);
                            button.setToolTipText(text);
                            break;
                        case 2:
                            // In mode 2 the button is left untouched.
                            break;
                        // Any other mode is only logged, and the button keeps its state.
                        default: log.error("Unknown McuFinder mode: "+ McuFinderGlobals.getMode());
                    }
                // This break stops CubeMX buttons from falling into the default case.
                break;
                default: 
                    // The action's SHORT_DESCRIPTION must be set, since toString is called on it.
                    // A disabled action described as "Export" gets the tooltip "Export is not
                    // available".
                    button.setEnabled(button.getAction().isEnabled());
                    text = button.getAction().getValue(Action.SHORT_DESCRIPTION).toString();
                    if (!button.isEnabled()){
                        text=text+" is not available";
                    }
                    button.setToolTipText(text);
                break;
            }
        }
    }
}
