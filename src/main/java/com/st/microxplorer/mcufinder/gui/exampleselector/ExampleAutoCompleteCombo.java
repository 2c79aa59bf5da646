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
 * UI component managing the auto complete checklist of examples names filter.
 * 
 * It is focused on the example name property: in other words, interacting with
 * it results in the name being filled in the search bar.
 * 
 * Possible names match to the filled value are displayed in the drop-down menu
 * in order to speed up the selection of a specific example.
 */
public class ExampleAutoCompleteCombo extends AutocompleteComboBox implements PropertyChangeListener {
    final static Logger log = Logger.getLogger(ExampleAutoCompleteCombo.class.getName());

    /**
     * Starts with an empty model and no selection; the prototype string only fixes the preferred
     * width.
     */
    public ExampleAutoCompleteCombo(CaseUnsensitiveSearchable filterObjTocompare) {
        super(filterObjTocompare);

        setModel(new DefaultComboBoxModel<String>());
        setPrototypeDisplayValue("ADC_ContinuousConversion_Trigger");
        setName("PN_search");
        setPopupVisible(showPopupAtUpdateTime);
        showPopupOnUpdate(false);
        setMaximumRowCount(20);

        updateItems();
        setSelectedItem(null);
    }

    public DbExamples getDB() {
        return DbExamples.getDbManager();
    }

    /**
     * Handles database change events. The event's old value carries the key of the component that
     * started the filtering, for example "Reset" or this combo's own name.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String name = (String) evt.getOldValue();
        
        if (evt.getSource() instanceof DbExamples) {
            List<String> matchNames = getDB().getFilteredName(getDB().getFilteredExamples());

            // event triggered by another element
            if (!name.equals(getName())) {

                // remove the docListener in order to avoid triggering
                // docUpdate() as the search box is modifed here
                textComponent.getDocument().removeDocumentListener(doclistener);

                if (!matchNames.isEmpty()) {
                    setPopupVisible(showPopupAtUpdateTime);
                }
                updateItems(matchNames);
                // A reset clears the text. A loaded search restores the saved name text. Other
                // events keep the current text.
                if (name.equals("Reset")) {
                    inputText = "";
                } else if (evt.getPropertyName().equals("LoadNewSearch") ) {
                    inputText = getDB().getSearchPNText();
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
                    // Deferred so that the popup opens after the current event has finished and
                    // the model has been updated. The isShowing() check skips it if the combo was
                    // hidden in the meantime.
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
        // Runs later on the event thread. It does nothing while disabled or during arrow-key
        // navigation, so browsing the list does not start filtering.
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
                    // Each run of characters other than letters, digits, '-' and '_' becomes a
                    // single '!'. For example, "ADC Cont" becomes "ADC!Cont".
                    String value = inputText.replaceAll("[^a-zA-Z0-9-_]+", "!");

                    if (log.isDebugEnabled())
                        log.debug("AutoCompleteCB filtering on key=" + key + " value=" + value);
                    getDB().startFiltering(key);
                    getDB().setPNSearchFilter(key, value);
                    getDB().stopFiltering(key);

                    setEditable(true);
                    if (nbFounds != 0) {
                        setPopupVisible(showPopupAtUpdateTime);
                    }
                    textComponent.setText(inputText);
                    textComponent.setSelectionStart(inputText.length());
                    textComponent.setSelectionEnd(inputText.length());
                    // Clamps the caret, because setText may leave the text shorter than the saved
                    // caret position.
                    if (caret > textComponent.getText().length()) {
                        caret = textComponent.getText().length();
                    }
                    textComponent.setCaretPosition(caret);

                    updateColor();

                    // The listener is re-attached last, so the text edits above do not start
                    // update() again.
                    textComponent.getDocument().addDocumentListener(doclistener);
                }
            }

        });
    }

    /**
     * Fuchsia signals typed text with no matching items. Empty text always keeps the white
     * background.
     */
    private void updateColor() {
        textComponent.setBackground(
                (getItemCount() == 0 && !inputText.isEmpty()) ? STGraphicChart.Fuschia85percent.getColor()
                        : STGraphicChart.getWhiteBackgroundColor());
    }
}
