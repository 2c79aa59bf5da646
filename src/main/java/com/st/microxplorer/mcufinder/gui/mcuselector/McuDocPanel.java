/*
 * Lists the technical documents of one MCU: the constructor passes a sorted map, built by
 * McuDetailPanel from the selected MCU's documents, to the shared doc panel. The full document
 * list comes from the MCU documents database.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.DbMcusDocs;
import com.st.microxplorer.mcufinder.gui.selector.DocPanel;

import java.util.List;
import java.util.TreeMap;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

public class McuDocPanel extends DocPanel {

  static final Logger log = Logger.getLogger(McuDocPanel.class.getName());
  
  public McuDocPanel(TreeMap<String, String> docsMap) throws BadLocationException {
    super(docsMap);
  }

    @Override
    protected List<TechDoc> getDocsList() {
      return DbMcusDocs.getMcusDocsList(); // from DB
    }

}
