package com.st.microxplorer.plugin;

import javax.swing.JButton;
import javax.swing.JMenu;

/**
 * The menu bar as the plugins see it: they add their menus and reach the standard ones.
 */
public interface IPluginMenuBar {

	/** Standard menus of the menu bar. */
	enum standardMenu {
		WINDOWS_MENU,
		HELP_MENU
	}

	void reset();

	JMenu getStandardMenu(standardMenu clStandardMenu);

	void addCustomMenu(JMenu newmenu);

	void addCustomMenu(JMenu clNewMenu, int iPosition);

	void addCustomButton(JButton b_newButton, int iPosition);
}
