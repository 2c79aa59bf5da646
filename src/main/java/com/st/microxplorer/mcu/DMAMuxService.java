package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * The DMA request multiplexer, which routes requests to the DMA controllers of the MCU.
 */
public class DMAMuxService extends Service {

	public DMAMuxService(String serviceName, String instance, String version) {
		super(serviceName, instance, version);
	}

	/**
	 * Used while one of the controllers it feeds is used.
	 */
	@Override
	public boolean isUsed() {
		// False when there are no controllers.
		for (DMAController controller : getControllers()) {
			if (controller.isUsed()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The controllers the multiplexer feeds: those of the MCU's DMA services (same instances as
	 * in the IP list).
	 */
	public List<DMAController> getControllers() {
		List<DMAController> list = new ArrayList<>();
		// Built afresh from the MCU's IP list on every call, so it reflects that list at call
		// time.
		for (IP ip : mcu.getListOfIP()) {
			if (ip instanceof DMAController) {
				list.add((DMAController) ip);
			}
		}
		return list;
	}
}
