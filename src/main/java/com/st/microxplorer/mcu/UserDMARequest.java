package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A DMA request added by the user: the peripheral's request, its controller and flow (stream or
 * channel), and its DMA parameters.
 */
public class UserDMARequest {
	private final DMAService service;
	private final String requestName;
	private final String controllerName;
	private final String flowName;
	private final Mode mode;
	private final Map<String, String> parameterValues = new LinkedHashMap<>();

	public UserDMARequest(DMAService service, String requestName, String controllerName, String flowName, Mode mode) {
		this.service = service;
		this.requestName = requestName;
		this.controllerName = controllerName;
		this.flowName = flowName;
		this.mode = mode;
	}

	public String getRequestName() {
		return requestName;
	}

	/**
	 * The peripheral instance of the request ("USART2" for "USART2_TX"); MEMTOMEM for a memory
	 * transfer.
	 */
	public String getPeripheralName() {
		// "USART2_TX" gives "USART2". A name with no '_', or starting with '_', is returned whole.
		int idx = requestName.indexOf('_');
		return idx > 0 ? requestName.substring(0, idx) : requestName;
	}

	public String getDMAControllerName() {
		return controllerName;
	}

	public String getFlowName() {
		return flowName;
	}

	public Mode getMode() {
		return mode;
	}

	/**
	 * A request the user added is enabled, and is not one the tool generates.
	 */
	public boolean isEnabled() {
		return true;
	}

	public boolean isGeneratedRequest() {
		return false;
	}

	public boolean isMemoryToMemoryTransfer() {
		return requestName.startsWith("MEMTOMEM");
	}

	public RefParameter getRequestParameter(String name) {
		return service.getRefParameter(name);
	}

	public String getRequestParameterValue(String name) {
		// A parameter never set, or set to null, reads as the service's default value.
		String v = parameterValues.get(name);
		return v == null ? service.getParameterDefaultValue(name) : v;
	}

	public void setRequestParameterValue(String name, String value) {
		parameterValues.put(name, value);
	}

	public Map<String, String> getParameterValues() {
		// This is the live map, so changes made through it change the request.
		return parameterValues;
	}

	/**
	 * The configurations of the request's mode.
	 */
	public List<String> getConfigs() {
		// A request without a mode gives a new empty list.
		return mode == null ? new ArrayList<String>() : service.getRefModeConfigs(mode.getInternalName());
	}
}
