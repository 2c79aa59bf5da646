/*
 * A no-op RtosApi that matches no PDSC class or group, cannot be configured, supports no timer,
 * mutex or semaphore, and ignores every add and import call.
 */
package com.st.microxplorer.mcu.rtos;

public class DummyRtos implements RtosApi {

	@Override
	public boolean matches(String pdscClass, String group) {
		return false;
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
	public boolean canBeConfigured() {
		return false;
	}

	@Override
	public boolean supportsTimer() {
		return false;
	}

	@Override
	public boolean supportsMutex() {
		return false;
	}

	@Override
	public boolean supportsSemaphore() {
		return false;
	}

	@Override
	public void importConfiguration(RtosApi instance) {}

	@Override
	public String getSemaphorePattern() {
		return "";
	}

}
