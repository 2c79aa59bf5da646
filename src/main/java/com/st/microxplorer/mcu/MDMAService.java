/*
 * Adds MDMA request sets to the DMA service, each set keyed by a peripheral instance name.
 * getAssociatedIP finds the set holding a request and returns the IP named by that set's
 * peripheral.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * The master DMA: request sets grouped by peripheral.
 */
public class MDMAService extends DMAService {
	private final List<MDMARequestSet> requestSets = new ArrayList<>();

	public MDMAService(String serviceName, String instance, String version) {
		super(serviceName, instance, version);
	}

	public List<MDMARequestSet> getMdmaRequestSets() {
		return requestSets;
	}

	public IP getAssociatedIP(MDMARequest request) {
		for (MDMARequestSet s : requestSets) {
			if (s.getRequests().contains(request)) {
				return mcu.getIP(s.getPeripheral());
			}
		}
		return null;
	}

	/**
	 * Example: request SPI1 with flow RX has full name SPI1_RX, so the handle is hmdma_spi1_rx.
	 */
	public String getDMAHandle(MDMARequest request) {
		return "hmdma_" + request.getFullRequestName().toLowerCase();
	}

	@Override
	public boolean isUsed() {
		// Any request set counts as use, even one whose requests have no mode.
		return !requestSets.isEmpty() || super.isUsed();
	}
}
