package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.swing.AutocompleteComboBox;
import com.st.components.util.CaseUnsensitiveSearchable;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.DbMcus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
/**
 * 
 * Class corresponding to the Part Number / Reference Number Combo
 *
 */
public class McuAutoCompleteCombo extends AutocompleteComboBox implements PropertyChangeListener {

	static final Logger log = Logger.getLogger(McuAutoCompleteCombo.class.getName());

	/**
	 * Build the combo with a searchable element
	 * @param s Searchable String
	 */
	public McuAutoCompleteCombo(CaseUnsensitiveSearchable s) {
		super(s);
		// The model holds Object items, so selecting null leaves the combo with no entry selected.
		setModel(new DefaultComboBoxModel<Object>());
		setPrototypeDisplayValue("__STM32L162VC__");
		setName("PN_search");
		setPopupVisible(showPopupAtUpdateTime);
		showPopupOnUpdate(false);
		setMaximumRowCount(20);
		updateItems();
		setSelectedItem(null);
	}

	public DbMcus getDB() {
		return DbMcus.getDbManager();
	}

	private void updateColor() {
		// The background turns to the warning colour only when the user has typed something and no
		// item matches; empty text always gets the white background.
		textComponent.setBackground( ((getItemCount() == 0) && (!inputText.isEmpty())) ? STGraphicChart.Fuschia85percent.getColor() : STGraphicChart.getWhiteBackgroundColor());
	}

	/*
	 * Override of the original update: also pushes the typed text to the database filter.
	 * @see com.st.components.swing.AutocompleteComboBox#update()
	 */
	@Override
	public void update() {

		// Run this code later on the Event Dispatch Thread
		SwingUtilities.invokeLater(new Runnable() { @Override
		public void run() {

			//don't update if combobox is disabled
			if(!isEnabled()) {
				return;
			}

			//don't update if an arrow key is pressed
			if(arrowKey) {
				return;
			}

			//a valid editing is starting
			isEditing = true;

			//if the text has changed
			if((textComponent != null) && !textComponent.getText().equals(inputText)) {
				//remove the doclistener within the updating process
				textComponent.getDocument().removeDocumentListener(doclistener);

				//update the inputtext
				inputText = textComponent.getText();

				//get the caretposition to restore it later
				int caret = textComponent.getCaretPosition();

				// The editor stays non-editable while the items and the database filter are
				// refreshed, and is made editable again after the filter call.
				setEditable(false);

				// Update the combo box
				int nbFounds = updateItems();

				repaint();

				// Call the database to update the MCU list
				String key = getName();
				// Every run of characters other than ASCII letters, digits and '-' becomes a
				// single '!', so "STM32 F4" is sent as "STM32!F4".
				String value = inputText.replaceAll("[^a-zA-Z0-9-]+", "!");
				if(log.isDebugEnabled())
					log.debug("AutoCompleteCB filtering on key=" + key + " value=" + value);

				// The filter update is bracketed by start and stop under this combo's name, and
				// that name comes back as the event's old value in propertyChange.
				getDB().startFiltering(key);
				getDB().setPNSearchFilter(key, value);
				getDB().stopFiltering(key);

				setEditable( true );

				// Show the popup
				if(nbFounds != 0) {
					setPopupVisible( showPopupAtUpdateTime );
				}

				//set the text
				textComponent.setText( inputText );

				// Place the selection at the end of the text
				textComponent.setSelectionStart(inputText.length());
				textComponent.setSelectionEnd(inputText.length());

				//restore the caret position
				if(caret > textComponent.getText().length()) {
					caret = textComponent.getText().length();
				}
				textComponent.setCaretPosition(caret);

				// Check if OK or KO and change color
				updateColor();

				//restore the doclistener
				textComponent.getDocument().addDocumentListener(doclistener);
			}
		}});
	}

	/**
	 * Handle function for events sent by the database
	 * (filter changes, Reset, LoadNewSearch)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) { 
		// The old value is read as a String and used without a null check, so every DbMcus event
		// must carry a non-null name there.
		String name = (String) evt.getOldValue();

		if (evt.getSource() instanceof DbMcus) {
			// Get matched items
			List<String> matchRPNs = getDB().getFilteredRPN(getDB().getFilteredMcus());

			// The old value carries the name of the originating filter; when it differs from this
			// combo, the typed text is replaced from the event.
			if ( !name.equals(getName()) ) {    // event not internal

				// The document listener is removed while the text is set, so the change does not
				// come back into update().
				textComponent.getDocument().removeDocumentListener(doclistener);

				if ( !matchRPNs.isEmpty() ) {
					this.setPopupVisible( showPopupAtUpdateTime );
				}

				updateItems(matchRPNs); // Calling the super-class method to update the combo box

				// "Reset" clears the text, "LoadNewSearch" loads the stored search text, and any
				// other external event keeps the current text.
				if(name.equals("Reset")) {
					inputText = "";
				} else if (evt.getPropertyName().equals("LoadNewSearch")) {
					inputText = getDB().getSearchPNText();
				}

				textComponent.setText( inputText );

				updateColor();

				if(log.isDebugEnabled())
					log.debug("--> PropertyChange: " + getName() + " evt: " + evt.getOldValue());

				textComponent.getDocument().addDocumentListener(doclistener);

			} else  { // evt comes from itself

				if ( !matchRPNs.isEmpty() ) {
					this.setPopupVisible( showPopupAtUpdateTime );
				}
				updateItems(matchRPNs); // Calling the super-class method to update the combo box
				// to trigger the popup when only one item in the combo
				// But the popup will make the focus being lost, so defer its action
				if(matchRPNs.size() == 1) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override public void run() {
							if (McuAutoCompleteCombo.this.isShowing()) {
								showPopup();
							}
						}
					});
				}
			}
			repaint();
		} //end if(source)
	}// end of propertyChange

}// End of McuAutoCompleteCombo
