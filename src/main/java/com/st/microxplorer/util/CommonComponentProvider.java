package com.st.microxplorer.util;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.mcu.IP;

import java.awt.Component;

/**
 * A plug-in that offers a component shared with the other plug-ins for some IPs.
 */
public interface CommonComponentProvider {
	/**
	 * Tells whether this plug-in offers a shared component for the given IP.
	 */
	boolean isCommonComponentSupported(IP ip);

	Component getCommonComponent(IP ip);

	Component getCommonComponentPropertyChangeFirer(IP ip);

	ActionDoneListener getActionDoneListener();

	String getCommonComponentState(IP ip);

	void setSaveData(boolean save, IP ip);
}
