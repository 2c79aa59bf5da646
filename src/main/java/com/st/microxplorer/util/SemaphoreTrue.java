/*
 * Semaphore with a fixed name and a constant value of 1, so LogicalParser reads it as true.
 */
package com.st.microxplorer.util;

/**
 * Semaphore that is always set (value 1).
 */
public class SemaphoreTrue implements IMXSemaphore {
	private final String name;

	public SemaphoreTrue(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public double getValue() {
		return 1;
	}
}
