/*
 * Builds, for one RTOS API, a list of configuration panels and a list of status strings; both
 * methods apply the same support checks in the same order, so the status at index i belongs to the
 * panel at index i.
 */
package com.st.microxplorer.mcu.rtos.configuration;

import com.st.microxplorer.mcu.rtos.RtosApi;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class RtosConfigurationBuilder {
	private static final String CONFIGURED = "CONFIGURED";

	/**
	 * Only the static methods are meant to be used.
	 */
	private RtosConfigurationBuilder(){}
	
	public static List<JPanel> getConfigurationPanels(RtosApi rtosInstance){
		List<JPanel> configPanels = new ArrayList<JPanel>();
		
		if(rtosInstance.supportsMutex())
			configPanels.add(new RtosMutexesConfiguration(rtosInstance));
		if(rtosInstance.supportsTimer() || rtosInstance.supportsSemaphore())
			configPanels.add(new RtosTimersAndSemaphoresConfiguration(rtosInstance));
		// The tasks-and-queues and heap panels are always added, so an API supporting no timers,
		// mutexes or semaphores gets two panels and one supporting all three gets four.
		configPanels.add(new RtosTasksAndQueuesConfiguration(rtosInstance));
		configPanels.add(new RtosHeapStatistics(rtosInstance));
		
		return configPanels;
	}
	
	public static List<String> getConfigurationStatus(RtosApi rtosInstance){
		List<String> status = new ArrayList<String>();
		
		if(rtosInstance.supportsMutex())
			status.add(CONFIGURED);
		if(rtosInstance.supportsTimer() || rtosInstance.supportsSemaphore())
			status.add(CONFIGURED);
		// These two entries match the two panels that are always added.
		status.add(CONFIGURED);
		status.add(CONFIGURED);
		
		return status;
	}
	
	
}
