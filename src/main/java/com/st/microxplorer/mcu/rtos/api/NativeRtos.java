/*
 * Describes an RTOS with nothing to configure: no timers, mutexes or semaphores, add methods that
 * do nothing and an empty semaphore pattern, so the configuration builder gives it only the tasks
 * and heap panels.
 */
package com.st.microxplorer.mcu.rtos.api;

import com.st.microxplorer.mcu.rtos.RtosApi;

public class NativeRtos implements RtosApi{
	private static final String PDSC_CLASS = "RTOS";
	
	@Override
	public boolean matches(String pdscClass, String pdscGroup) {
		// Matches on the class alone, whatever the group; a null class gives false.
		return PDSC_CLASS.equals(pdscClass);
	}

	@Override
	public void addTimer() {}
	@Override
	public void addMutex() {}
	@Override
	public void addSemaphore() { }

	@Override
	public void addTask() {}

	@Override
	public boolean canBeConfigured() { return false;}

	@Override
	public boolean supportsTimer() { return false;}

	@Override
	public boolean supportsMutex() { return false;}

	@Override
	public boolean supportsSemaphore() { return false;}


	@Override
	public void importConfiguration(RtosApi lastConfigurableApi) {}

	@Override
	public String getSemaphorePattern() { return "";}

}
