/*
 * Builds a fixed tool bar holding one icon button that opens a web page in the desktop browser.
 * The package-level createLinkButton builds that button, and the social network tool bar reuses it
 * for each of its own buttons.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

/**
 * Tool bar with the link to the product longevity commitment page.
 */
@SuppressWarnings("serial")
public class JToolBarCommitment extends JToolBar {
	static final Logger log = Logger.getLogger(JToolBarCommitment.class.getName());

	public JToolBarCommitment() {
		// A non-floatable bar cannot be dragged out of its container by the user.
		setFloatable(false);
		add(createLinkButton(IconsList.LongevityCommitment, "Go to Northwind Product Longevity Commitment page",
				"https://www.northwind.example/content/support/resources/product-longevity.html"));
	}

	/** @return a flat button opening the page in the browser */
	static JButton createLinkButton(IconsList icon, String toolTip, final String url) {
		JButton button = new JButton(icon.getIcon(STGuiConst.resizeIntMax(30)));
		button.setToolTipText(toolTip);
		// No border, no filled background and no focus, so only the icon shows and a click does
		// not take keyboard focus from other components.
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusable(false);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// A malformed URI, a desktop without browse support or a browser launch error
					// is only logged, so a click never throws out of the listener.
					Desktop.getDesktop().browse(new URI(url));
				} catch (Exception ex) {
					log.error("Cannot open " + url, ex);
				}
			}
		});
		return button;
	}
}
