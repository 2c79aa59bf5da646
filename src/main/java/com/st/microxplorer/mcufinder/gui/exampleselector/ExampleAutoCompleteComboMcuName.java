/*
 * Provides an autocomplete combo box that filters the shared DbExamples examples by MCU name and
 * lists the values getFilteredMcuRPN returns for the examples still matching. Typing runs update,
 * which sends the sanitized text to the database as a name filter between startFiltering and
 * stopFiltering. The database then notifies propertyChange, which reloads the items. The inherited
 * inputText holds the last text handled, so update only acts when the field text changes.
 */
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

public class ExampleAutoCompleteComboMcuName extends AutocompleteComboBox implements PropertyChangeListener{

	/**
	 * Logger
	 */
	static final Logger log = Logger.getLogger(ExampleAutoCompleteComboMcuName.class.getName());

	public ExampleAutoCompleteComboMcuName(CaseUnsensitiveSearchable searchable) {
		super(searchable);
		this.setModel(new DefaultComboBoxModel<String>());

		this.setPrototypeDisplayValue("__STM32L162VC__");
		this.setName("McuName_search");

		setPopupVisible(showPopupAtUpdateTime);
		this.showPopupOnUpdate(false);
		this.setMaximumRowCount(16);

		updateItems();
		setSelectedItem(null);
	}

	public DbExamples getDB() {
		return DbExamples.getDbManager();
	}

	private void updateColor()
	{
		// Fuchsia marks typed text with no items in the list; an empty field or a non-empty list
		// gives white.
		textComponent.setBackground((getItemCount()==0 && (!inputText.isEmpty()))?STGraphicChart.Fuschia85percent.getColor():STGraphicChart.getWhiteBackgroundColor());		
	}


	/* (non-Javadoc)
	 * @see com.st.components.swing.AutocompleteComboBox#update()
	 */
	@Override
	public void update()
	{		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isEnabled())
					return;

				if (arrowKey)	{
					return;
				}
				isEditing = true;
				if ((textComponent != null) && (!textComponent.getText().equals(inputText))) {
					// Detached so the programmatic setText and caret moves below do not reach the
					// listener; reattached at the end.
					textComponent.getDocument().removeDocumentListener(doclistener);
					inputText = textComponent.getText();
					int caret = textComponent.getCaretPosition();
					setEditable(false);

					int nbFounds = updateItems();

					repaint();

					String key = ExampleAutoCompleteComboMcuName.this.getName();
					// Runs of characters other than letters, digits and "-" become one "!", so
					// "STM32 F4" is sent as "STM32!F4".
					String value = inputText.replaceAll("[^a-zA-Z0-9-]+", "!");
					if(log.isDebugEnabled()) log.debug("AutoCompleteCB filtering on key=" + key +" value=" + value);

					// This box's name is the filter key, and propertyChange compares it with the
					// event's old value.
					getDB().startFiltering(key);
					getDB().setMcuNameSearchFilter(key,value);
					getDB().stopFiltering(key);
					setEditable(true);
					if (nbFounds!=0)
					{
						setPopupVisible(showPopupAtUpdateTime);
					}
					textComponent.setText(inputText);

					textComponent.setSelectionStart(inputText.length());
					textComponent.setSelectionEnd(inputText.length());
					// Clamped because Swing rejects a caret past the end, e.g. 7 on "STM32"
					// becomes 5.
					if (caret> textComponent.getText().length())
						caret = textComponent.getText().length();
					textComponent.setCaretPosition(caret);
					updateColor();

					textComponent.getDocument().addDocumentListener(doclistener);
				}
			}			
		});
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name = (String) evt.getOldValue();

		if (evt.getSource() instanceof DbExamples)
		{	
			{	
			// The list is used as the database returns it, with no match against the typed text
			// and no case-insensitive duplicate removal.
			List<String> matchRPNs = getDB().getFilteredMcuRPN(getDB().getFilteredExamples());
			/*
			 * Update combo boxes
			 */
			if (!name.equals(getName())){
				textComponent.getDocument().removeDocumentListener(doclistener);
				if (!matchRPNs.isEmpty())
					setPopupVisible(showPopupAtUpdateTime);
				updateItems(matchRPNs);
				
				if (name.equals("Reset")) 
					inputText = "";
				else 
				if (evt.getPropertyName().equals("LoadNewSearch") )
					inputText = getDB().getSearchMcuNameText();

				textComponent.setText(inputText);
				updateColor();
				if (log.isDebugEnabled()) log.debug("--> PropertyChange: " + getName() +  " evt: " + evt.getOldValue());		
				textComponent.getDocument().addDocumentListener(doclistener);
			}
			else				
			{
				if (!matchRPNs.isEmpty()){
					setPopupVisible(showPopupAtUpdateTime);
				}
				this.updateItems(matchRPNs);

				// keep popup going with a single item
				if (matchRPNs.size()==1) {					
					// Reopened on a later event-thread turn, after the item update, only while the
					// box is showing.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							if (isShowing()) 
								showPopup();
						}
					});
				}
			}	
			repaint();
			}
		}
	}

}
