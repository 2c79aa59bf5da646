/*
 * When fired, logs the action name, then opens the selected board's product page in the desktop
 * browser.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.Action;

/**
 * Buy the board: opens the product page in the browser.
 */
@SuppressWarnings("serial")
class BoardBuyAction extends BoardAction {

	BoardBuyAction(String name) {
		super(name);
		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION, "Buy the board");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		log.info(getValue(Action.NAME));
		String url = selectedBoardInfo.getProductURL();
		try {
			// Any failure to build the URI or open the browser is only logged, so the click never
			// throws.
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception ex) {
			log.error("Cannot open " + url, ex);
		}
	}
}
