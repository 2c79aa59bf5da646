package com.st.components.util;

/**
 * Memory figures of the running virtual machine.
 */
public class UtilMem {

	/**
	 * @return the heap memory in use and the heap size, in MB
	 */
	public static String getTotalHeapMemory() {
		Runtime rt = Runtime.getRuntime();
		// Integer division truncates: 1.9 MB shows as 1 MB.
		long mb = 1024 * 1024;
		// In use is the allocated heap less its free part.
		return (rt.totalMemory() - rt.freeMemory()) / mb + " MB used of " + rt.totalMemory() / mb + " MB (max "
				+ rt.maxMemory() / mb + " MB)";
	}
}
