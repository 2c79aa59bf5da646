package com.st.microxplorer.mcufinder.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * Action shared by the buttons of the data refresh dialog, told apart by their action command:
 * "REFRESH" downloads the finder databases again, "DOWNLOAD" downloads all the documents, "OK"
 * does nothing more. Each click is then told to the listeners under the command name, with the
 * download result as new value.
 */
@SuppressWarnings("serial")
public class RefreshDataAndDocsAction extends FinderAction {
	static final Logger log = Logger.getLogger(RefreshDataAndDocsAction.class.getName());

	public RefreshDataAndDocsAction(String name) {
		super(name);
		putValue(Action.NAME, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// A non-component source gives the download helpers a null parent.
		Component parent = (e.getSource() instanceof Component) ? (Component) e.getSource() : null;
		// "OK" and any other command report DOWNLOAD_OK without downloading.
		int result = WebUtils.DOWNLOAD_OK;
		log.info(command);
		if ("REFRESH".equals(command)) {
			result = WebUtils.downloadDbFiles(parent);
		} else if ("DOWNLOAD".equals(command)) {
			result = WebUtils.downloadDocs(parent);
		}
		// The old value is null, so the event always fires, even when the result repeats.
		boundSupport.firePropertyChange(command, null, result);
	}
}
