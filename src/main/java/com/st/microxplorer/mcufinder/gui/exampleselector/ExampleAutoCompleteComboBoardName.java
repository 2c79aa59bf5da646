package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.swing.AutocompleteComboBox;
import com.st.components.util.CaseUnsensitiveSearchable;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.DbExamples;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * UI component managing the auto complete filtering of examples names checklist.
 * 
 * It is focused on the board name property: in other words, interacting with it
 * results in the values being filled in the search bar.
 * 
 * Possible values match to the filled ones are displayed in the drop-down menu
 * in order to speed up the selection of a specific example.
 */
public class ExampleAutoCompleteComboBoardName extends AutocompleteComboBox implements PropertyChangeListener {
    final static Logger log = Logger.getLogger(ExampleAutoCompleteComboBoardName.class.getName());

    /**
     * Same setup as the example-name combo, but with a larger prototype and fewer visible rows.
     * The name "BoardName_search" is the key used in filter events.
     */
    public ExampleAutoCompleteComboBoardName(CaseUnsensitiveSearchable filterObjTocompare) {
        super(filterObjTocompare);

        setModel(new DefaultComboBoxModel<String>());
        setPrototypeDisplayValue("P-NUCLEO-WB55.Nucleo");
        setName("BoardName_search");
        setPopupVisible(showPopupAtUpdateTime);
        showPopupOnUpdate(false);
        setMaximumRowCount(16);

        updateItems();
        setSelectedItem(null);
    }

    public DbExamples getDB() {
        return DbExamples.getDbManager();
    }

    /**
     * The old value identifies the component that started the filtering. Comparing it with
     * getName() separates external changes from this combo's own changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String name = (String) evt.getOldValue();

        if (evt.getSource() instanceof DbExamples) {
            List<String> matchNames = getDB().getFilteredBoardName(getDB().getFilteredExamples());

            // event triggered by another element
            if (!name.equals(getName())) {

                // remove the docListener in order to avoid triggering
                // docUpdate() as the search box is modifed here
                textComponent.getDocument().removeDocumentListener(doclistener);

                if (!matchNames.isEmpty()) {
                    setPopupVisible(showPopupAtUpdateTime);
                }
                updateItems(matchNames);
                // A reset clears the text. A loaded search restores the saved board-name text.
                // Other events keep the current text.
                if (name.equals("Reset")) {
                    inputText = "";
                } else if (evt.getPropertyName().equals("LoadNewSearch") ) {
                    inputText = getDB().getSearchBoardNameText();
                }
                textComponent.setText(inputText);
                updateColor();

                if (log.isDebugEnabled()) {
                    log.debug("--> PropertyChange: " + getName() + " evt: " + evt.getOldValue());
                }

                // reassign the doclistener
                textComponent.getDocument().addDocumentListener(doclistener);
            }

            // this search bar triggered the change event
            else {

                if (!matchNames.isEmpty()) {
                    setPopupVisible(showPopupAtUpdateTime);
                }

                updateItems(matchNames);

                // Show the popup when exactly one item matches.
                if (matchNames.size() == 1) {
                    // Deferred until after the current event, and shown only if the combo is still
                    // visible.
                    SwingUtilities.invokeLater(new Runnable() {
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

    public void update() {
        // Runs later on the event thread. It is skipped while disabled or while arrow keys move
        // through the list.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (!isEnabled()) {
                    return;
                }
                if (arrowKey) {
                    return;
                }

                isEditing = true;
                if (textComponent != null && !textComponent.getText().equals(inputText)) {
                    textComponent.getDocument().removeDocumentListener(doclistener);

                    inputText = textComponent.getText();
                    int caret = textComponent.getCaretPosition();
                    setEditable(false);

                    int nbFounds = updateItems();

                    repaint();

                    // filter the examples based on the text in
                    // the search bar
                    String key = getName();
                    // Unlike the example-name combo, '_' is also replaced here. For example,
                    // "P-NUCLEO_WB" becomes "P-NUCLEO!WB".
                    String value = inputText.replaceAll("[^a-zA-Z0-9-]+", "!");

                    if (log.isDebugEnabled())
                        log.debug("AutoCompleteCB filtering on key=" + key + " value=" + value);
                    getDB().startFiltering(key);
                    getDB().setBoardNameSearchFilter(key, value);
                    getDB().stopFiltering(key);

                    setEditable(true);
                    if (nbFounds != 0) {
                        setPopupVisible(showPopupAtUpdateTime);
                    }
                    textComponent.setText(inputText);
                    textComponent.setSelectionStart(inputText.length());
                    textComponent.setSelectionEnd(inputText.length());
                    // Clamps the caret to the restored text length, so setCaretPosition cannot go
                    // out of range.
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

    /**
     * Fuchsia signals typed text with no matching items. Empty input always shows the white
     * background.
     */
    private void updateColor() {
        textComponent.setBackground(
                (getItemCount() == 0 && !inputText.isEmpty()) ? STGraphicChart.Fuschia85percent.getColor()
                        : STGraphicChart.getWhiteBackgroundColor());
    }
}
