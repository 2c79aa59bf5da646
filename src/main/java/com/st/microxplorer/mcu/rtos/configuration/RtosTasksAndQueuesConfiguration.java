/*
 * An empty Swing panel named Tasks and Queues, added for every RTOS API.
 */
package com.st.microxplorer.mcu.rtos.configuration;

import com.st.microxplorer.mcu.rtos.RtosApi;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class RtosTasksAndQueuesConfiguration extends JPanel{
	public RtosTasksAndQueuesConfiguration(RtosApi rtosInstance) {
		super();
		setName("Tasks and Queues");
	}
}
