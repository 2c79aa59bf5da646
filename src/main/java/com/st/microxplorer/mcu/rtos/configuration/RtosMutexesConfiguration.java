/*
 * An empty Swing panel named Mutexes, added first when the RTOS supports mutexes.
 */
package com.st.microxplorer.mcu.rtos.configuration;

import com.st.microxplorer.mcu.rtos.RtosApi;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class RtosMutexesConfiguration extends JPanel{
	
	public RtosMutexesConfiguration(RtosApi rtosInstance) {
		super();
		setName("Mutexes");
	}
}
