/*
 * An empty Swing panel named Heap, placed last among the RTOS configuration panels.
 */
package com.st.microxplorer.mcu.rtos.configuration;

import com.st.microxplorer.mcu.rtos.RtosApi;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class RtosHeapStatistics extends JPanel{
	
	public RtosHeapStatistics(RtosApi rtosInstance) {
		super();
		setName("Heap");
	}
}
