/*
 * Describes the CMSIS RTOS API picked by class CMSIS and group RTOS2: it is configurable and
 * supports timers, mutexes and semaphores, so the configuration builder shows all four panels for
 * it, while its add methods and importConfiguration do nothing.
 */
package com.st.microxplorer.mcu.rtos.api;

import com.st.microxplorer.mcu.rtos.RtosApi;

public class RtosCmsisV2 implements RtosApi{
	private static final String PDSC_CLASS = "CMSIS";
	private static final String PDSC_GROUP = "RTOS2";

	@Override
	public boolean matches(String pdscClass, String group) {
		// Only the group tells this API apart from RtosCmsisV1, which wants group RTOS; null for
		// either value gives false.
		return PDSC_CLASS.equals(pdscClass) && PDSC_GROUP.equals(group);
	}	
	
	@Override
	public void addTimer() {}
	@Override
	public void addMutex() {}
	@Override
	public void addSemaphore() {}
	@Override
	public void addTask() {}

	@Override
	public boolean canBeConfigured() {  return true;}
	@Override
	public boolean supportsTimer() {  return true;}
	@Override
	public boolean supportsMutex() {  return true;}
	@Override
	public boolean supportsSemaphore() { return true;}

	@Override
	public void importConfiguration(RtosApi lastConfigurableApi) {}

	@Override
	public String getSemaphorePattern() { return "CMSIS_v2";}
}
