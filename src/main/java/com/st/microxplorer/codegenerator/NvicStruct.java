/*
 * Plain holder for one interrupt line's template data. Defaults describe a HAL vector at
 * preemption and sub-priority 0, with its code in MSP init, not shared and not a system handler.
 */
package com.st.microxplorer.codegenerator;

/**
 * One interrupt line as the templates see it: vector, priorities, driver and where its code goes.
 */
public class NvicStruct {
	/**
	 * Stays null until setVector is called; nothing checks its value.
	 */
	private String vector;
	private String preemptionPriority = "0";
	private String subPriority = "0";
	private String usedDriver = "HAL";
	private boolean codeInMspInit = true;
	private String group;
	/**
	 * Shared and system-handler flags are kept as the text "true" or "false", as templates read
	 * them, not as booleans.
	 */
	private String shared = "false";
	private String systemHandler = "false";

	public String getVector() {
		return vector;
	}

	public void setVector(String vector) {
		this.vector = vector;
	}

	public String getPreemptionPriority() {
		return preemptionPriority;
	}

	public void setPreemptionPriority(String preemptionPriority) {
		this.preemptionPriority = preemptionPriority;
	}

	public String getSubPriority() {
		return subPriority;
	}

	public void setSubPriority(String subPriority) {
		this.subPriority = subPriority;
	}

	public void setUsedDriver(String usedDriver) {
		this.usedDriver = usedDriver;
	}

	public boolean isCodeInMspInit() {
		return codeInMspInit;
	}

	public void setCodeInMspInit(boolean codeInMspInit) {
		this.codeInMspInit = codeInMspInit;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setShared(String shared) {
		this.shared = shared;
	}

	public String getSystemHandler() {
		return systemHandler;
	}

	public void setSystemHandler(String systemHandler) {
		this.systemHandler = systemHandler;
	}
}
