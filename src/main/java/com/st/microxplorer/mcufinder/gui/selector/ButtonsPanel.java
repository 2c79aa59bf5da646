/*
 * Lays out one button per FinderAction in a single row and keeps the created buttons, in action
 * order, for callers. The constructor builds an inner row panel and places it in one horizontally
 * stretching cell, and subclasses add behavior through update. Tab actions become toggle buttons
 * and other actions become plain or clickable-area buttons. Every button is named after its
 * action's theme, so other code can find it by name.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.stobjects.STClickableArea;
import com.st.microxplorer.stobjects.STToggleButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class ButtonsPanel extends JPanel {
	static final Logger log = Logger.getLogger(ButtonsPanel.class.getName());
	
	private final JPanel m_panel;
	/**
	 * Filled by buildButtonsPanel in the same order as the action list; getButtons hands out this
	 * same list, not a copy.
	 */
	protected final List<AbstractButton> m_buttons = new ArrayList<AbstractButton>();

	/**
	 * m_buttons is already initialized here, because field initializers run before the constructor
	 * body that calls buildButtonsPanel.
	 */
	public ButtonsPanel(List<FinderAction> actionList){
		m_panel = buildButtonsPanel(actionList);
		
		GridBagConstraints c = new GridBagConstraints();
		setLayout(new GridBagLayout());
		c.gridx = 0; // Start column id.
		c.gridy = 0; // Start row id.
		c.gridwidth = GridBagConstraints.REMAINDER; // Ends row.
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipady = 0;
		c.insets = new Insets(0,0,0,0);
		add(m_panel,c);
	}
	public abstract void update(boolean newMcu, String sClickedAction);
	public List<AbstractButton> getButtons(){
		return m_buttons;
	}
	
	private JPanel buildButtonsPanel(List<FinderAction> actions) {
		JPanel panel = new JPanel(new GridBagLayout());	
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridy = 0;
		c.insets = new Insets(0,0,0,0);
		c.anchor = GridBagConstraints.BASELINE_LEADING;
		c.weightx = 1.0;
		c.weighty = 0;
		int index = 0;
		JButton button;
		for (FinderAction action : actions ){
			// Example with three actions: they go in columns 0, 1 and 2 of row 0, and the third
			// ends the row with REMAINDER; every cell has weightx 1.0, so the row's width is split
			// among them.
			c.gridx = index;
			if(index == actions.size()-1){ //is last
				c.fill = GridBagConstraints.HORIZONTAL;
				c.gridwidth = GridBagConstraints.REMAINDER;
				c.gridheight = 1;
				c.gridy = 0;
				c.anchor = GridBagConstraints.BASELINE_LEADING;
				c.weightx = 1.0;
				c.weighty = 0;
			}else{
				c.fill = GridBagConstraints.HORIZONTAL;
				c.gridwidth = 1;
				c.gridheight = 1;
				c.gridy = 0;
				c.anchor = GridBagConstraints.BASELINE_LEADING;
				c.weightx = 1.0;
				c.weighty = 0;
			}

			if (action.isIsActionForTabButton()) {
				STToggleButton b = new STToggleButton(action.getTheme(), true);
				b.setAction(action);
				b.setName(action.getTheme());
				m_buttons.add(b);
				panel.add(b, c);
			} else {
				// Only the two themes listed get a JButton with a disabled icon; any other theme
				// gets an STClickableArea.
				switch(action.getTheme()){
					case "STM32CubeMX":
					case "Start Project" :
						button = new JButton(action);
						button.setDisabledIcon((Icon)action.getValue(FinderAction.DISABLED_ICON));
						break;
					default:
						button = new STClickableArea(action);
						break;
					}		    
				button.setIcon((Icon)action.getValue(FinderAction.SMALL_ICON));
				button.setRolloverIcon((Icon)action.getValue(FinderAction.ROLLOVER_ICON));
				button.setSelectedIcon((Icon)action.getValue(FinderAction.SELECTED_ICON));
				button.setName(action.getTheme());
				m_buttons.add(button);
				panel.add(button, c);
			}	
			// Set after the add, so the first button keeps zero insets and each later one gets
			// scaled vertical padding and a one-pixel left gap.
			c.insets = new Insets(STGuiConst.resizeInt(5),1,STGuiConst.resizeInt(5),0);
			c.anchor = GridBagConstraints.BASELINE_LEADING;
			index++;			
		}
		return panel;
		
	}

}
