/*
 * An empty Swing panel named Timers and Semaphores, added when the RTOS supports timers or
 * semaphores.
 */
package com.st.microxplorer.mcu.rtos.configuration;

import com.st.microxplorer.mcu.rtos.RtosApi;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class RtosTimersAndSemaphoresConfiguration extends JPanel{
	
	public RtosTimersAndSemaphoresConfiguration(RtosApi rtosInstance) {
		super();
		setName("Timers and Semaphores");
	}
}
