package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Base for board selector actions; both fields start null and are only filled by the setters, so
 * subclasses must cope with neither board name nor board info having been set.
 */
public abstract class BoardAction extends FinderAction {
    /**
     * The class <code>Logger</code> is used for the trace.
     */
    static final Logger log = Logger.getLogger(BoardAction.class.getName());

    protected String boardName = null;

    protected BoardInfo selectedBoardInfo =null;


    /**
     * constructor
     *
     * @param actionName
     *            action name
     */
    public BoardAction(String actionName) {
        super(actionName);
    }

    /**
     * @param icon icon to use for this action
     */
    public BoardAction(String actionName, Icon icon) {
        super(actionName, icon);
    }



    /**
     *
     * @param boardName name of the selected board
     */
    public void setBoardName(String boardName){
        // No check is made; null clears the selection and the name is kept independently of the
        // board info.
        this.boardName = boardName;
    }
        
    /**
     * @param boardInfo info of the selected board
     */
    public void setBoardInfo(BoardInfo boardInfo){
        this.selectedBoardInfo = boardInfo;
    }


}
