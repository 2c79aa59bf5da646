/*
 * Holds an editable combo box of board names whose filtering goes through the shared DbBoards
 * manager. Typing reaches update(), which on the event thread rebuilds the items, sends the
 * cleaned text to DbBoards as a part-number filter keyed by this combo's name, then restores the
 * text and caret. Events from DbBoards reach propertyChange; their old value names the filter
 * source, so another source can replace the typed text, while this combo's own change only
 * refreshes the list. The background turns a warning color when non-empty text yields no items.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.swing.AutocompleteComboBox;
import com.st.components.util.CaseUnsensitiveSearchable;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.DbBoards;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class BoardAutoCompleteCombo extends AutocompleteComboBox implements PropertyChangeListener {

  /**
   * The class <code>Logger</code> is used for the trace.
   *
   */
  static final Logger log = Logger.getLogger(BoardAutoCompleteCombo.class.getName());

  public BoardAutoCompleteCombo(CaseUnsensitiveSearchable searcheFormat){
    super(searcheFormat);
    this.setModel(new DefaultComboBoxModel<>()); 
    // Swing sizes the combo from this prototype instead of measuring every item.
    this.setPrototypeDisplayValue("P-NUCLEO-WB55.Nucleo");
    this.setName("PN_search");
    this.setPopupVisible(showPopupAtUpdateTime);
    this.showPopupOnUpdate(false);
    this.setMaximumRowCount(20);
    // The model starts empty and is filled here; the selection is then cleared so the editor
    // starts blank.
    updateItems();
    this.setSelectedItem(null);
  }

  public DbBoards getDB(){
    return DbBoards.getDbManager();
  }

  private void updateColor() {
    // Both conditions are needed: empty text with zero items stays white, while "xyz" with zero
    // items turns fuchsia.
    if( (getItemCount()==0) && !(inputText.isEmpty())) {
      textComponent.setBackground(STGraphicChart.Fuschia85percent.getColor());
    }
    else textComponent.setBackground(STGraphicChart.getWhiteBackgroundColor());
  }

  @Override
  public void update() {
    // The whole refresh is deferred to the event thread, so the guards below are checked when it
    // runs, not when update() is called.
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run() {
        int nbFounds;

        if (!isEnabled()) {
          return;
        }
        if (arrowKey) {
          return;
        }
        isEditing = true;
        // Nothing happens unless the text differs from inputText. The listener is detached so the
        // setText call below does not fire update() again.
        if (textComponent != null && !textComponent.getText().equals(inputText)) {
          textComponent.getDocument().removeDocumentListener(doclistener);
          inputText = textComponent.getText();
          // Save text caret position and use it to set back caretPosition after update complete
          int caret = textComponent.getCaretPosition();
          BoardAutoCompleteCombo.this.setEditable(false);
          nbFounds = BoardAutoCompleteCombo.this.updateItems();
          BoardAutoCompleteCombo.this.repaint();
          String key = BoardAutoCompleteCombo.this.getName();

          // Replace char that can be missinterpreted by regex
          String value = inputText.replaceAll("[^a-zA-Z0-9-]+","!");

          if (log.isDebugEnabled())
            log.debug("AutoCompleteCB filtering on key="+key+" value="+value);
          // The filter is set between startFiltering and stopFiltering under the same key,
          // "PN_search".
          getDB().startFiltering(key);
          getDB().setPNSearchFilter(key,value);
          getDB().stopFiltering(key);
          
          BoardAutoCompleteCombo.this.setEditable(true);
          if (nbFounds != 0) {
            setPopupVisible(showPopupAtUpdateTime);
          }
          textComponent.setText(inputText);
          textComponent.setSelectionStart(inputText.length());
          textComponent.setSelectionEnd(inputText.length());
          // Ensure new caret position due to update text component content is valid
          if (caret > textComponent.getText().length()) {
            caret = textComponent.getText().length();
          }
          textComponent.setCaretPosition(caret);
          updateColor();
          textComponent.getDocument().addDocumentListener(doclistener);
        }
      }
    });
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The old value must be a String naming the component that changed the filter.
    String name = (String) evt.getOldValue();
    if (evt.getSource() instanceof DbBoards) {
      List<String> matchNames = getDB().getFilteredCPN(getDB().getFilteredBoards());

      // For another source, "Reset" clears the text, "LoadNewSearch" loads the saved search text,
      // and any other event keeps inputText.
      if (!name.equals(this.getName())) {
        textComponent.getDocument().removeDocumentListener(doclistener);

        if (!matchNames.isEmpty()) {
          setPopupVisible(showPopupAtUpdateTime);
        }
        updateItems(matchNames);
        if (name.equals("Reset")) {
          inputText = "";
        } else if (evt.getPropertyName().equals("LoadNewSearch")) {
          inputText = getDB().getSearchPNText();
        }
        textComponent.setText(inputText);
        updateColor();
        if (log.isDebugEnabled()) {
          log.debug("--> PropertyChange: " + this.getName() + " evt: " + evt.getOldValue());
        }

        textComponent.getDocument().addDocumentListener(doclistener);
      } else {
        if (!matchNames.isEmpty()) {
          setPopupVisible(showPopupAtUpdateTime);
        }
        updateItems(matchNames);
        // With exactly one match, the popup is opened later, and only if the combo is still on
        // screen.
        if (matchNames.size() == 1) {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              if (isShowing()) {
                showPopup();
              }
            }
          });
        }
      }
      repaint();
    }
  }

}
