package com.st.microxplorer.importproject;

/**
 * Name rules shared by the DMA and NVIC imports.
 */
public class ImportDMAParameter {

	/**
	 * Two instance names of the same IP that differ only by their instance number, e.g. "USART"
	 * and "USART1".
	 */
	public static boolean equivalentIpNames(String srcIpName, String destIpName) {
		// Only trailing digits are stripped: "USART1" and "USART2" are equivalent, but "I2C" and
		// "I2S" are not.
		return srcIpName.replaceAll("\\d+$", "").equals(destIpName.replaceAll("\\d+$", ""));
	}

	public static boolean isLastCharDigit(String name) {
		// An empty name gives false.
		return !name.isEmpty() && Character.isDigit(name.charAt(name.length() - 1));
	}
}
