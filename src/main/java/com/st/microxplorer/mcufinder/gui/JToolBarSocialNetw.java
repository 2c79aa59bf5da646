/*
 * Builds a fixed tool bar of four link buttons, each made by JToolBarCommitment.createLinkButton.
 * Each button opens its page in the desktop browser and logs, rather than throws, when it cannot.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.customgui.IconsList;

import javax.swing.JToolBar;

/**
 * Tool bar with the links to the social network pages and the community forum.
 */
@SuppressWarnings("serial")
public class JToolBarSocialNetw extends JToolBar {

	public JToolBarSocialNetw() {
		setFloatable(false);
		// Buttons appear in the order they are added.
		add(JToolBarCommitment.createLinkButton(IconsList.Facebook, "Go to Northwind Facebook profile", "https://www.facebook.com/NorthwindCorp"));
		add(JToolBarCommitment.createLinkButton(IconsList.YouTube, "Go to Northwind YouTube channel", "https://www.youtube.com/c/NorthwindCorp"));
		add(JToolBarCommitment.createLinkButton(IconsList.Twitter, "Go to Northwind Twitter profile", "https://twitter.com/northwind_corp"));
		add(JToolBarCommitment.createLinkButton(IconsList.E2e, "Go to Northwind Community Forum", "https://community.northwind.example/s"));
	}
}
