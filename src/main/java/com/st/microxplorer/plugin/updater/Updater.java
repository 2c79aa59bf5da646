package com.st.microxplorer.plugin.updater;

import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.PluginView;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * "Updater": downloads of the software packs and of the finder's data. Not connected: no task
 * reaches the network. Tasks: 2 the firmware packs of a series (none), 3 the repository folder,
 * 8 connected (false), 13 the pack of a firmware (""), 16 the automatic refresh type (0, none),
 * 19 a refresh is due (false); the others answer 21, not initialized.
 */
public class Updater extends PluginView {
	static final Logger log = Logger.getLogger(Updater.class.getName());

	/** Answer of a task that needs the connection. */
	public static final int NOT_INITIALIZED = 21;

	@Override
	public String getName() {
		return "Updater";
	}

	/**
	 * Not connected: the finder's connection status is "not valid" from the start, so no page
	 * asks for the proxy settings until the user asks for a download.
	 */
	@Override
	public void initialization(IPluginMainPanel clMainPanel) {
		super.initialization(clMainPanel);
		WebUtils.setProxyStatus(WebUtils.PROXY_NOT_VALID);
	}

	@Override
	public Object getSpecificTask(int task, Object parameter) {
		switch (task) {
		case 2:
			return new ArrayList<String>();
		case 3:
			return System.getProperty("user.home").replace("\\", "/") + "/STM32Cube/Repository/";
		case 8:
		case 19:
			return false;
		case 13:
			return "";
		case 16:
			return 0;
		default:
			log.info("Updater: not connected, task " + task + " not done");
			if (mainPanel != null) {
				mainPanel.printMessage(0, "Updater: not connected", 1);
			}
			return NOT_INITIALIZED;
		}
	}

	@Override
	public boolean isVisible() {
		return false;
	}
}
