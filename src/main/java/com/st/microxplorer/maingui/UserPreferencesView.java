package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STGuiConst;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JDialog;

/**
 * Help > User Preferences: a dialog that holds the preference panels the plugins add to it.
 */
@SuppressWarnings("serial")
public class UserPreferencesView extends JDialog {

	public UserPreferencesView(Frame owner) {
		super(owner, "User Preferences", true);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		// Hidden, not disposed, on close, so the dialog and its panels are kept for the next show.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setMinimumSize(new Dimension(STGuiConst.resizeInt(400), STGuiConst.resizeInt(200)));
	}

	/**
	 * Shows the dialog, sized to its panels, over its owner.
	 */
	@Override
	@Deprecated
	public void show() {
		// Packed on every show, so panels added since the last show are sized in.
		pack();
		setLocationRelativeTo(getOwner());
		// Modal: returns only once the dialog is hidden.
		super.show();
	}
}
