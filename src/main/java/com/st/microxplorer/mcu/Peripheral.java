package com.st.microxplorer.mcu;

/**
 * A peripheral IP of the MCU (USART, SPI, TIM...), as opposed to a service or a middleware.
 */
public class Peripheral extends IP {

	public Peripheral(String name, String instanceName, String version) {
		// The arguments go unchanged to IP; a peripheral adds no state.
		super(name, instanceName, version);
	}
}
