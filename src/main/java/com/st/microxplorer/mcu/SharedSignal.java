package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A signal standing for several signals placed on one pin; it keeps their configurations.
 */
public class SharedSignal extends Signal {
	/**
	 * Configurations are kept in the order added. Subclasses edit this list directly.
	 */
	protected List<SignalAndMode> currentConfig = new ArrayList<>();

	public SharedSignal(Mcu mcu, String name) {
		// A shared signal has no IO modes of its own.
		super(mcu, name, "");
	}

	public void clearConfig() {
		currentConfig.clear();
	}
}
