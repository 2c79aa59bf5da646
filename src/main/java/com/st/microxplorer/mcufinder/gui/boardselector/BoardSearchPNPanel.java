package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.util.CaseUnsensitiveSearchable;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * BoardSearchPNPanel is the panel holding the part number and autocompletion
 * field.
 */
public class BoardSearchPNPanel extends JPanel {
	/** define a logger */
	static final Logger log = Logger.getLogger(BoardSearchPNPanel.class.getName());	

	/**  explicative part number label */
	private final JLabel label;
	/**  autocompletion combobox field */
	private final BoardAutoCompleteCombo autoCompleteCB;

	/**
	 * Retrieve the autocompletion combobox
	 * 
	 * @return the autocompletion combobox part number
	 */
	public BoardAutoCompleteCombo getAutoCompleteCB() {
		return autoCompleteCB;
	}	

	/**
	 * Construct the part number search and autocompletion panel.
	 * @param labelText the part number search label
	 * @param searchItems the list of available part numbers for autocompletion 
	 */
	public BoardSearchPNPanel(String labelText, List<String> searchItems) {
		super();
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Build the panel
		String wrappedText = "<html>" + labelText.replaceFirst(" ", "<br>") + "</html>";
		// Label
		label = new JLabel(wrappedText);
		add(label);
		add(Box.createRigidArea(new Dimension(10, 0)));
		// Searchable
		CaseUnsensitiveSearchable searchable = new CaseUnsensitiveSearchable(searchItems);
		// Autocompletion bar
		autoCompleteCB = new BoardAutoCompleteCombo(searchable);
		// Capping the maximum size at the preferred size keeps BoxLayout from stretching the combo
		// across the row.
		autoCompleteCB.setMaximumSize(autoCompleteCB.getPreferredSize());
		add(autoCompleteCB);
	}	
}
