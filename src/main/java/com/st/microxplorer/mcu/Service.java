package com.st.microxplorer.mcu;

/**
 * An IP of the MCU's infrastructure (system, clocks, interrupts, GPIO, DMA...), which is always
 * enabled.
 */
public class Service extends IP {

	public Service(String serviceName, String instance, String version) {
		super(serviceName, instance, version);
	}

	@Override
	public boolean checkEnable() {
		// A service is always enabled, whatever its modes.
		return true;
	}

	/**
	 * A service without modes (e.g. DDR, DMAMUX) is in use as soon as the MCU has it.
	 */
	@Override
	public boolean isUsed() {
		// A service with modes uses IP's rule.
		return getLeafModes().isEmpty() || super.isUsed();
	}
}
