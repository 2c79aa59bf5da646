/*
 * Contract for an RTOS: PDSC matching, semaphore pattern, timer, mutex and semaphore support,
 * tasks, configurability and configuration import.
 */
package com.st.microxplorer.mcu.rtos;

public interface RtosApi {
	boolean matches(String pdscClass, String group);
	String getSemaphorePattern();
	boolean supportsTimer();
	void addTimer();
	boolean supportsMutex();
	void addMutex();
	boolean supportsSemaphore();
	void addSemaphore();
	void addTask();
	boolean canBeConfigured();
	void importConfiguration(RtosApi lastRtosApi);
}
