/*
 * Provides an autocomplete combo box that filters the shared DbExamples examples by keyword and
 * lists the keywords of the examples still matching. Typing runs update, which sends the sanitized
 * text to the database as a keyword filter between startFiltering and stopFiltering. The database
 * then notifies propertyChange, which rebuilds matchKeywords and the item list. The inherited
 * inputText holds the last text handled, so update only acts when the field text differs from it.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.swing.AutocompleteComboBox;
import com.st.components.util.CaseUnsensitiveSearchable;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.DbUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ExampleAutoCompleteComboKeyword extends AutocompleteComboBox implements PropertyChangeListener{

	/**
	 * Logger
	 */
	static final Logger log = Logger.getLogger(ExampleAutoCompleteComboKeyword.class.getName());

	/**
	 * Keywords shown after the last database change, with case-only duplicates removed. It is
	 * cleared and refilled on each propertyChange, and getMatchKeywords returns this same list.
	 */
	private List<String> matchKeywords = new ArrayList<>();

	public ExampleAutoCompleteComboKeyword(CaseUnsensitiveSearchable searchable) {
		super(searchable);
		this.setModel(new DefaultComboBoxModel<String>());

		this.setPrototypeDisplayValue("Analog Random number generator");
		this.setName("Keyword_search");

		setPopupVisible(showPopupAtUpdateTime);
		this.showPopupOnUpdate(false);
		this.setMaximumRowCount(20);

		updateItems();
		setSelectedItem(null);
	}

	public DbExamples getDB() {
		return DbExamples.getDbManager();
	}

	public List<String> getMatchKeywords() {
		return matchKeywords;
	}

	/**
	 * Paints the text field fuchsia when text is typed but the list has no items, and white
	 * otherwise, including when the field is empty.
	 */
	private void updateColor()
	{
		textComponent.setBackground((getItemCount()==0 && (!inputText.isEmpty()))?STGraphicChart.Fuschia85percent.getColor():STGraphicChart.getWhiteBackgroundColor());		
	}

	/*
	 * (non-Javadoc)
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
					// The listener is detached so the setText and caret changes below do not reach
					// it, and it is reattached at the end.
					textComponent.getDocument().removeDocumentListener(doclistener);
					inputText = textComponent.getText(); 
					int caret = textComponent.getCaretPosition();
					setEditable(false);

					int nbFounds = updateItems();

					repaint();

					String key = ExampleAutoCompleteComboKeyword.this.getName();
					// Each run of characters outside the allowed set becomes one "!", so "adc,dma"
					// is sent as "adc!dma".
					String value = inputText.replaceAll("[^a-zA-Z0-9-_/ .]+", "!");
					if(log.isDebugEnabled()) log.debug("AutoCompleteCB filtering on key=" + key +" value=" + value);

					// The filter is set between start and stop with this box's name as key;
					// propertyChange compares the event's old value with this same name to tell
					// changes started here from others.
					getDB().startFiltering(key);
					getDB().setKeywordSearchFilter(key,value);
					getDB().stopFiltering(key);
					setEditable(true);
					if (nbFounds!=0)
					{
						setPopupVisible(showPopupAtUpdateTime);
					}
					textComponent.setText(inputText);

					textComponent.setSelectionStart(inputText.length());
					textComponent.setSelectionEnd(inputText.length());
					// The caret is clamped to the text length, e.g. caret 5 on "abc" becomes 3,
					// because Swing rejects positions past the end.
					if (caret> textComponent.getText().length())
						caret = textComponent.getText().length();
					textComponent.setCaretPosition(caret);
					updateColor();

					textComponent.getDocument().addDocumentListener(doclistener);
				}
			}			
		});
	}


	//check if the list.contains(search) without taking into account case sensitivity.
	private boolean containsIgnoreCase(List<String> list, String search) {
		for (String word : list) {
			if (word.equalsIgnoreCase(search))
				return true;
		}
		return false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name = (String) evt.getOldValue();

		if (evt.getSource() instanceof DbExamples)
		{	
			{	List<String> filteredKeywords = getDB().getFilteredKeyword(getDB().getFilteredExamples());

			matchKeywords.clear();
			for (String keyword : filteredKeywords){
				// On reset or on loading a new search every keyword is kept,
				// otherwise only the keywords matching the typed text are kept
				if (!name.equals("Reset") && (!evt.getPropertyName().equals("LoadNewSearch") )){
					if(!inputText.isEmpty() &&
							(!keyword.toLowerCase().matches ( DbUtils.textToRegexp(inputText).toLowerCase() )))continue;
				}
				// A keyword differing only in case from one already kept is dropped, so of "ADC"
				// then "adc" only "ADC" remains.
				if (containsIgnoreCase(matchKeywords, keyword)) continue;
				matchKeywords.add(keyword);
			}

			/*
			 * Update combo boxes
			 */
			if (!name.equals(getName())){
				textComponent.getDocument().removeDocumentListener(doclistener);
				if (!matchKeywords.isEmpty()){
					setPopupVisible(showPopupAtUpdateTime);
				}
				updateItems(matchKeywords);
				if (name.equals("Reset")) 
					inputText = "";
				else if ((evt.getPropertyName().equals("LoadNewSearch") ))
					inputText = getDB().getSearchKeywordText();

				textComponent.setText(inputText);
				updateColor();
				if (log.isDebugEnabled()) log.debug("--> PropertyChange: " + getName() +  " evt: " + evt.getOldValue());		
				textComponent.getDocument().addDocumentListener(doclistener);
			}
			else				
			{
				// For changes started here the typed text is left as is and only the items are
				// replaced.
				if (!matchKeywords.isEmpty()){
					setPopupVisible(showPopupAtUpdateTime);
				}
				this.updateItems(matchKeywords);

				// keep popup going with a single item
				if (matchKeywords.size()==1) {					
					// Deferred to a later event-thread turn, after the item update, and skipped if
					// the box is no longer showing.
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
