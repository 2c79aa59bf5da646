package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * The MDMA requests of one peripheral (or the memory-to-memory set).
 */
public class MDMARequestSet {
	private final String peripheral;
	private final List<MDMARequest> requests = new ArrayList<>();

	public MDMARequestSet(String peripheral) {
		this.peripheral = peripheral;
	}

	public String getPeripheral() {
		return peripheral;
	}

	public List<MDMARequest> getRequests() {
		return requests;
	}

	/**
	 * A set of a peripheral's requests, as opposed to memory-to-memory transfers.
	 */
	public boolean isMdmaRequest() {
		// Case-sensitive prefix test. "MEMTOMEM1" is a memory-to-memory set; any other name
		// belongs to a peripheral.
		return !peripheral.startsWith("MEMTOMEM");
	}

	/**
	 * A copy holding only the requests that have a mode, for the generator.
	 */
	public MDMARequestSet updateRequestSetForCodeGenerator() {
		// The request objects are shared with this set; only the list is new.
		MDMARequestSet copy = new MDMARequestSet(peripheral);
		for (MDMARequest r : requests) {
			if (r.getMode() != null) {
				copy.requests.add(r);
			}
		}
		return copy;
	}
}
