/*
 * Board variant of the documents panel: it hands the name map to DocPanel and supplies the board
 * document list from DbBoardsDocs as its source.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.DbBoardsDocs;
import com.st.microxplorer.mcufinder.gui.selector.DocPanel;

import java.util.List;
import java.util.TreeMap;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

public class BoardDocPanel extends DocPanel {

  final static Logger log = Logger.getLogger(BoardDocPanel.class.getName());

  /**
   * Create the documents panel
   * 
   * @param docsMap
   * @throws BadLocationException
   */
  public BoardDocPanel(TreeMap<String, String> docsMap) throws BadLocationException {
    super(docsMap);
  }

  /**
   * @brief McuFinder docs list
   */
  @Override
  protected List<TechDoc> getDocsList() {
    // Always reads the board list, not the MCU one, from DbBoardsDocs.
    return DbBoardsDocs.getBoardsDocsList();
  }
}
