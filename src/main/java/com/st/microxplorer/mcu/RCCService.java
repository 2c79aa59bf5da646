package com.st.microxplorer.mcu;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reset and clock controller: clock tree parameters.
 */
public class RCCService extends Service {

	public RCCService(String serviceName, String instance, String version) {
		super(serviceName, instance, version);
	}

	@Override
	public boolean isUsed() {
		// The RCC always counts as used, whatever its modes.
		return true;
	}

	/**
	 * Every clock parameter with its current value (set or default).
	 */
	public Map<String, String> getCurrentParameterValues() {
		Map<String, String> values = new LinkedHashMap<>();
		for (String p : getRefParameters().keySet()) {
			values.put(p, getParameterValue(p, null));
		}
		return values;
	}

	/**
	 * With TrustZone, the RCC belongs to the secure side when a secure context holds it.
	 */
	public boolean isRCCSecure() {
		// Without TrustZone the RCC is never secure, even if a secure context selects it.
		if (!mcu.getTrustZoneEnable()) {
			return false;
		}
		for (Context ctx : mcu.getContexts()) {
			if (ctx.isSecure() && ctx.isIPSelected(this)) {
				return true;
			}
		}
		return false;
	}
}
