/*
 * Abstract finder action that holds an example id and its info, set through two setters for
 * subclasses to use; the constructors pass the name, and optionally an icon, to FinderAction.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public abstract class ExampleAction extends FinderAction {
    final static Logger log = Logger.getLogger(ExampleAction.class.getName());

    /**
     * Both fields stay null until their setters are called, so subclass code may see null here.
     */
    protected String exampleId = null;
    protected ExampleInfo selectedExampleInfo = null;

    public ExampleAction(String actionName) {
        super(actionName);
    }

    public ExampleAction(String actionName, Icon icon) {
        super(actionName, icon);
    }

    public void setExampleId(String exampleId) {
        this.exampleId = exampleId;
    }

    public void setExampleInfo(ExampleInfo exampleInfo) {
        this.selectedExampleInfo = exampleInfo;
    }
}
