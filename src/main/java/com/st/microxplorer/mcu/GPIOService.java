package com.st.microxplorer.mcu;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * The GPIO ports: default pin parameters and the alternate function of each pin/signal pair
 * (PinSignal elements of the GPIO mode file).
 */
public class GPIOService extends Service {
	/**
	 * Key "pin/signal", e.g. "PA2/USART2_TX"; a repeated pair replaces the earlier entry.
	 */
	private final Map<String, String> alternateFunctions = new HashMap<>();

	public GPIOService(String serviceName, String instance, String version) {
		super(serviceName, instance, version);
	}

	@Override
	protected void readExtra(Element root) {
		for (Object o : root.getChildren("PinSignal", root.getNamespace())) {
			Element e = (Element) o;
			alternateFunctions.put(e.getAttributeValue("Pin") + "/" + e.getAttributeValue("Signal"), e.getAttributeValue("AF"));
		}
	}

	/**
	 * The ports are no IP of the configuration: their pins are.
	 */
	@Override
	public boolean isUsed() {
		return false;
	}

	/**
	 * The default of a pin parameter; GPIO_AF is the alternate function of the mapped signal,
	 * GPIOx the port ("GPIOA") and GPIO_Pin the pin ("GPIO_PIN_2").
	 */
	public String getGPIOParameterDefaultValue(Pin pin, String param) {
		if (param.equals("GPIOx")) {
			return pin.getPortName();
		}
		if (param.equals("GPIO_Pin")) {
			// A negative pin number gives an empty string.
			return pin.getPinNumber() < 0 ? "" : "GPIO_PIN_" + pin.getPinNumber();
		}
		if (param.equals("GPIO_AF")) {
			String af = alternateFunctions.get(pin.getName() + "/" + pin.getMappedSignal());
			// A pair with no alternate function gives an empty string, not null.
			return af == null ? "" : af;
		}
		return getParameterDefaultValue(param);
	}

	/**
	 * The clock enable macros of the pin's port and of the ports of the extra pins, joined by
	 * ';', e.g. "__HAL_RCC_GPIOA_CLK_ENABLE".
	 */
	public String getPortClockEnableMode(String port, Pin pin, List<String> extraPins) {
		// Each port is listed once: the pin's port first, then the extra pins' ports in order.
		Set<String> ports = new LinkedHashSet<>();
		// A given port wins, and the pin's own port is then not used.
		ports.add(port != null ? port : pin.getPortName());
		if (extraPins != null) {
			for (String pinName : extraPins) {
				Pin p = mcu.getPin(pinName);
				// Unknown pin names and pins without a port are skipped.
				if (p != null && !p.getPortName().isEmpty()) {
					ports.add(p.getPortName());
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String p : ports) {
			if (sb.length() > 0) {
				sb.append(";");
			}
			// Ports GPIOA and GPIOC give "__HAL_RCC_GPIOA_CLK_ENABLE;__HAL_RCC_GPIOC_CLK_ENABLE".
			sb.append("__HAL_RCC_").append(p).append("_CLK_ENABLE");
		}
		return sb.toString();
	}
}
