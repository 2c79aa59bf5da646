/*
 * Action that opens the selected MCU's product page in the system browser.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.Action;

/**
 * Buy the MCU: opens the product page in the browser.
 */
@SuppressWarnings("serial")
class McuBuyAction extends McuAction {

	McuBuyAction(String name) {
		super(name);
		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION, "Buy the MCU");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		log.info(getValue(Action.NAME));
		// The URL comes from the features given through setMcuFeatures, which must happen before a
		// click.
		String url = mcuFeatures.getProductURL();
		try {
			// A bad URI or a failed browse is only logged.
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception ex) {
			log.error("Cannot open " + url, ex);
		}
	}
}
