/*
 * Swing action for one "Start Project" button. The constructor sets the project name, the link
 * icons and the tooltip. A click logs the name and fires "ResultItemSelected".
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.gui.FinderAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ExampleMxStartProjectAction extends ExampleAction {

    ExampleMxStartProjectAction(String projectName) {
        super(projectName);
        createStartButton(projectName);
    }

    private void createStartButton(String projectName) {
        // override predefined attributes
        putValue(Action.NAME, projectName);
        putValue(Action.SMALL_ICON,
                IconsList.LinkInButton.getIcon(STGuiConst.resizeIntMax(24.0), STGuiConst.resizeIntMax(16.0)));
        putValue(FinderAction.ROLLOVER_ICON,
                IconsList.LinkInButton.getIcon(STGuiConst.resizeIntMax(24.0), STGuiConst.resizeIntMax(16.0)));
        putValue(FinderAction.SELECTED_ICON,
                IconsList.LinkInButton.getIcon(STGuiConst.resizeIntMax(24.0), STGuiConst.resizeIntMax(16.0)));
        putValue(FinderAction.DISABLED_ICON,
                IconsList.LinkGrey.getIcon(STGuiConst.resizeIntMax(24.0), STGuiConst.resizeIntMax(16.0)));
        putValue(Action.SHORT_DESCRIPTION, "Start Project");

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        log.info(getValue(Action.NAME));
        // The old value carries "display" plus the project name, the same string
        // ExampleMxRunAction uses as an event name, so a listener can tell which project was
        // chosen; the new value is a placeholder.
        boundSupport.firePropertyChange("ResultItemSelected",
                "display" + getValue(Action.NAME), "Dont care");
    }

}
