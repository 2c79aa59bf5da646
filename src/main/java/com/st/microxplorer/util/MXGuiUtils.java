/*
 * Gathers dialog and icon helpers for the application GUI. showOptionDialog either hands the
 * message to a registered IAlternatePopupMessage callback or shows a Swing dialog, and uses a
 * radio-button panel when the option type equals RADIO_BUTTON_OPTION. getIcon and getImage look up
 * IconsList entries whose path contains a given string. showOptionRadioButton returns the picked
 * index through a static field that the button listeners set.
 */
package com.st.microxplorer.util;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.maingui.MicroXplorer;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

public class MXGuiUtils {
	

	/**
	 * Passed as dialogOption to the first showOptionDialog to get showOptionRadioButton instead of
	 * a JOptionPane dialog.
	 */
	public final static int RADIO_BUTTON_OPTION = 10;
	final static Logger log = Logger.getLogger(MXGuiUtils.class.getName());
	 
	/**
	 * When set, every call to the first showOptionDialog goes to this callback and no Swing dialog
	 * is shown; null restores the Swing path.
	 */
	static IAlternatePopupMessage mAlternateCallack = null;
	
	public static void setAlternalePopupMessage(IAlternatePopupMessage alternateCallBackClass)
	{
		mAlternateCallack = alternateCallBackClass;
	}
	
	public static int showOptionDialog(int dialogType, Frame mainFrame, String sWarningMessage,
			String DialogBoxTitleCte, int dialogOption, int messageType, Object icon, Object[] clProxyOptions,
			Object clProxyOption) {

		if(mAlternateCallack == null)
		{
			
			if (dialogOption == RADIO_BUTTON_OPTION) {
				// The options must be a String[] because they are cast. The title argument is
				// unused on this path, and the message becomes the dialog title.
				return showOptionRadioButton(mainFrame, sWarningMessage, (String[]) clProxyOptions);
			}
			
	    	return javax.swing.JOptionPane.showOptionDialog(mainFrame, sWarningMessage, DialogBoxTitleCte,
	                dialogOption, messageType, (Icon)icon, clProxyOptions, clProxyOption);
		}
		// Only the dialog type and the message reach the callback, and its return value is
		// returned as the chosen option.
		return mAlternateCallack.doAlternatePopupMsg(dialogType, sWarningMessage);
	}
	
   public static int showOptionDialog(Object message,
       String title,
       int optionType,
       int messageType,
       Object[] options,
       Object option) {

        
        // Always parents the dialog on the main frame and uses the 32-pixel product image as the
        // icon.
        return GuiUtils.showOptionDialogWithCustomOptions(
        		MicroXplorer.getMainFrame(), 
        		message, 
        		title, 
        		optionType, 
        		messageType, 
        		getApplicationIcon(),
        		options, 
        		option);
        
        
    }
   
   /**
    * return LOGO icon
    */
   public static Image getApplicationIcon() {
	   return IconsList.ProductIcon.getImage(32);
	 }

   
   /**
    * get the button icon
    * @param name
    */
	public static Icon getIcon(Object name) {
		if ((name != null) && (name instanceof String)) {
			for (IconsList iconElem : IconsList.values()) {
				// The first IconsList constant in declaration order whose full path contains the
				// given text is used, at 12 by 12. A non-String name or no match gives null.
				if (iconElem.getFullPath().contains((String) name)) {
					return iconElem.getIcon(12, 12);
				}
			}
		}
		return null;
	}


	/**
	 * Returns the image from string path
	 * @param name
	 * @param sizeX
	 * @param sizeY
	 */
	public static Image getImage(Object name, int sizeX, int sizeY) {
		if ((name != null) && (name instanceof String)) {
			for (IconsList iconElem : IconsList.values()) {
				if (iconElem.getFullPath().contains((String) name)) {
					// Uses the same substring rule as getIcon, but at the size the caller asks
					// for.
					return iconElem.getImage(sizeX, sizeY);
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Shared by all calls and written by the buttons' listeners; it holds the index of the last
	 * clicked option.
	 */
	static int returnValueRadioButton = 0;
	public static int showOptionRadioButton(Frame mainFrame, String dialogTitle, String[] optionChoices ) {
		// Reset to 0 so that closing the dialog without clicking returns the first option, which
		// is also the one pre-selected below.
		returnValueRadioButton = 0;
		// the returned value is the index of the chosen option in optionChoices
		
		//Create the radio buttons.
		ButtonGroup group = new ButtonGroup();
		
		JPanel radioPanel = new JPanel(new GridLayout(0, 1));
		boolean firstChoice = true;
		for (int i = 0; i < optionChoices.length; i++) {
			JRadioButton choiceRB = new JRadioButton(optionChoices[i]);
			choiceRB.setMnemonic(KeyEvent.VK_B);
			// The action command carries the option index as text for the listener to parse back;
			// for the third choice it is "2".
			choiceRB.setActionCommand(i + "");
			choiceRB.setSelected(firstChoice);
			firstChoice = false;
			
			group.add(choiceRB);
			radioPanel.add(choiceRB);
			
			choiceRB.addActionListener(new ActionListener() {
					
				@Override
				public void actionPerformed(ActionEvent e) {	
					returnValueRadioButton = Integer.parseInt(e.getActionCommand());
				}
			});
		}

		// Create the dialog:
		javax.swing.JOptionPane.showMessageDialog(//parentComponent
				mainFrame,
				// message:
				radioPanel,
				// title:
				dialogTitle,
				// message type:
				javax.swing.JOptionPane.QUESTION_MESSAGE);
		
		// showMessageDialog blocks until the dialog closes, so the value read here comes from the
		// last button clicked.
		return returnValueRadioButton;
	}
	

}
