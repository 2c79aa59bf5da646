package com.st.microxplorer.mcu;

/**
 * One request of an MDMA request set: a peripheral request on an MDMA channel.
 */
public class MDMARequest {
	private final String requestName;
	private final String flowName;
	private final Mode mode;

	public MDMARequest(String requestName, String flowName, Mode mode) {
		this.requestName = requestName;
		this.flowName = flowName;
		this.mode = mode;
	}

	public String getRequestName() {
		return requestName;
	}

	public String getFlowName() {
		return flowName;
	}

	public String getFullRequestName() {
		// Request "QUADSPI" with flow "FIFO_TH" gives "QUADSPI_FIFO_TH".
		return requestName + "_" + flowName;
	}

	public Mode getMode() {
		return mode;
	}
}
