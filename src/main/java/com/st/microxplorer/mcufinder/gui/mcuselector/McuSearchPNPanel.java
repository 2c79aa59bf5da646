package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.util.CaseUnsensitiveSearchable;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/** Class for the McuSearchPN panel
 *
 *  This panel is made of an auto-completable combo box together with a label
 */
@SuppressWarnings("serial")
public class McuSearchPNPanel extends JPanel {
	
	static final Logger log = Logger.getLogger( McuSearchPNPanel.class.getName() );
	
	/** label of the filter
	 */
	private final JLabel  label;
	
	/** Auto complete combo
	 */
	private final McuAutoCompleteCombo autoCompleteCB;
	
	
	/** Getter on the auto complete combo
	 * @return auto Complete Combo
	 */
	public McuAutoCompleteCombo getAutoCompleteCB() {
		return autoCompleteCB;
	}

		
	/** Constructor
	 * @param labelText label of the filter
	 * @param searchItems list of items displayed on the combo
	 */
	public McuSearchPNPanel(String labelText, List<String> searchItems) {
	   
		/* Layout of the panel as a boxLayout along horizontal axis */
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
	   // add label and auto-complete combo   
		label = new JLabel(labelText);
		add(label);
		// Adds a fixed 10-pixel horizontal gap between the label and the combo.
		add(Box.createRigidArea(new Dimension(10, 0)));
		
	   // create Searchable taking list of items searchItems
		CaseUnsensitiveSearchable searchable =  new CaseUnsensitiveSearchable (searchItems);
		
	   // create auto-complete combo with it
		autoCompleteCB = new McuAutoCompleteCombo(searchable);
		add(autoCompleteCB);

	}

	
}
