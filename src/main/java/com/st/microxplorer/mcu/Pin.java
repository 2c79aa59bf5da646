package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A pin of the package. An I/O pin offers its alternate signals plus the GPIO signals; at most
 * one signal (or a shared stack of signals) is mapped on it.
 */
public class Pin {
	static final Logger log = Logger.getLogger(Pin.class.getName());

	private final Mcu mcu;
	private final String name;
	private final String type;
	private final List<Signal> signals = new ArrayList<>();
	/**
	 * SharedAnalog writes this field directly. Keep it in step with the signal's own mapped pin.
	 */
	public Signal mappedSignal = null;
	private String label = "";
	private boolean locked = false;
	private final Map<String, String> gpioParameters = new LinkedHashMap<>();

	public Pin(Mcu mcu, String name, String type) {
		this.mcu = mcu;
		this.name = name;
		// A null type becomes "", so the type tests below answer false instead of throwing.
		this.type = type == null ? "" : type;
	}

	public String getName() {
		return name;
	}

	void addSignal(Signal signal) {
		signals.add(signal);
		signal.addPin(this);
	}

	public Signal getSignal(String signalName) {
		for (Signal s : signals) {
			if (s.getName().equals(signalName)) {
				return s;
			}
		}
		return null;
	}

	public boolean isPowerPin() {
		return type.equalsIgnoreCase("Power");
	}

	public boolean isReservedPin() {
		return type.equalsIgnoreCase("Reset") || type.equalsIgnoreCase("Boot") || type.equalsIgnoreCase("NC");
	}

	public boolean isIOPin() {
		return type.startsWith("I/O") || type.equalsIgnoreCase("MonoIO");
	}

	/**
	 * "GPIOA" for "PA2" or "PA13-SWDIO"; "" for a pin that is no GPIO.
	 */
	public String getPortName() {
		return name.matches("P[A-Z]\\d+.*") ? "GPIO" + name.charAt(1) : "";
	}

	/**
	 * The pin number within its port: 2 for "PA2", -1 for a pin that is no GPIO.
	 */
	public int getPinNumber() {
		// The regex guard keeps parseInt from throwing. The digits after the port letter are kept,
		// so "PA13-SWDIO" gives 13.
		return name.matches("P[A-Z]\\d+.*") ? Integer.parseInt(name.replaceAll("P[A-Z](\\d+).*", "$1")) : -1;
	}

	public boolean isFree() {
		return mappedSignal == null;
	}

	public Signal GetCurrentSignal() {
		return mappedSignal;
	}

	/**
	 * The mapped signal's name, or "" when the pin is free.
	 */
	public String getMappedSignal() {
		return mappedSignal == null ? "" : mappedSignal.getName();
	}

	public List<Signal> getMappedSignals() {
		List<Signal> list = new ArrayList<>();
		// A shared pin reports each signal in the share's configuration, not the SharedAnalog
		// itself.
		if (mappedSignal instanceof SharedAnalog) {
			list.addAll(((SharedAnalog) mappedSignal).getMappedSignals());
		} else if (mappedSignal != null) {
			list.add(mappedSignal);
		}
		return list;
	}

	public Mode getMappedMode() {
		if (mappedSignal == null || mappedSignal.getMappedModes().isEmpty()) {
			return null;
		}
		// Only the first mapped mode counts; any others are ignored.
		return mappedSignal.getMappedModes().get(0);
	}

	public String GetCurrentSignalIOMode() {
		return mappedSignal == null ? "" : mappedSignal.getIOMode(getMappedMode());
	}

	public String GetCurrentSignalIODirection() {
		return mappedSignal == null ? "" : mappedSignal.getIODirection(getMappedMode());
	}

	public boolean isMappedWithIO() {
		return mappedSignal != null && mappedSignal.isIOSignal();
	}

	public boolean isMappedWithEXTI() {
		return mappedSignal != null && mappedSignal.isEXTISignal();
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getPinLabel() {
		return label;
	}

	public void setPinLabel(String label) {
		this.label = label == null ? "" : label;
		// The event fires on every call, even when the label is unchanged.
		mcu.firePropertyChange("EventMcuSetPinLabel", null, this);
	}

	/**
	 * No pin is given a context of its own: a pin follows its signal's IP (getPinContextName).
	 */
	public Context getContextOwner() {
		return null;
	}

	/**
	 * The name of the context holding the mapped signal's IP, else "".
	 */
	public String getPinContextName() {
		if (mappedSignal != null) {
			IP ip = mcu.getIP(mappedSignal.getIpName());
			if (ip != null) {
				// The first context in getContexts order that selects the IP wins.
				for (Context ctx : mcu.getContexts()) {
					if (ctx.isIPSelected(ip)) {
						return ctx.getName();
					}
				}
			}
		}
		return "";
	}

	public String getGPIOParameterValue(String param) {
		String value = gpioParameters.get(param);
		if (value == null) {
			GPIOService gpio = mcu.getGpioService();
			// A stored value wins. Otherwise the GPIO service supplies the default, or "" when the
			// MCU has none.
			value = gpio == null ? "" : gpio.getGPIOParameterDefaultValue(this, param);
		}
		return value;
	}

	public void setGPIOParameterValue(String param, String value) {
		gpioParameters.put(param, value);
	}

	Map<String, String> getGPIOParameters() {
		return gpioParameters;
	}

	/**
	 * Reads the lock, the label and the GPIO settings that a configuration file stores under the
	 * given pin name.
	 */
	public void loadSettings(Properties p, String name) {
		// A missing Locked key reads as unlocked.
		setLocked(Boolean.parseBoolean(p.getProperty(name + ".Locked", "false")));
		String label = p.getProperty(name + ".GPIO_Label");
		if (label != null) {
			setPinLabel(label);
		}
		String gpioParams = p.getProperty(name + ".GPIOParameters");
		if (gpioParams != null) {
			for (String param : gpioParams.split(",")) {
				// A parameter that is listed but has no key of its own is stored as "". That value
				// then hides the GPIO default.
				setGPIOParameterValue(param, p.getProperty(name + "." + param, ""));
			}
		}
	}

	/**
	 * Maps the named signal on this pin. A signal lives on one pin only, so it leaves the pin it
	 * was on. An empty name frees the pin; a name the pin does not offer is refused. The modes'
	 * availability then follows the new pinout.
	 */
	public void setSignal(String signalName) {
		// A refused name neither rechecks availability nor fires an event.
		if (setSignalNoFire(signalName)) {
			mcu.checkAvailability();
			mcu.firePropertyChange("EventMcuChangePin", null, this);
		}
	}

	public boolean setSignalNoFire(String signalName) {
		if (signalName == null || signalName.isEmpty()) {
			makeFreeNoFire();
			return true;
		}
		Signal signal = getSignal(signalName);
		if (signal == null) {
			log.error("Signal " + signalName + " is not available on pin " + name);
			return false;
		}
		// The old pin is freed first, so a signal never sits on two pins.
		if (signal.getMappedPin() != null && signal.getMappedPin() != this) {
			signal.getMappedPin().makeFreeNoFire();
		}
		// Remapping also drops this pin's GPIO settings and label.
		makeFreeNoFire();
		mappedSignal = signal;
		signal.setMappedPin(this);
		mcu.getParser().clearCache();
		return true;
	}

	public void makeFree() {
		makeFreeNoFire();
		mcu.checkAvailability();
		mcu.firePropertyChange("EventMcuChangePin", null, this);
	}

	void makeFreeNoFire() {
		if (mappedSignal != null) {
			// The signal's link is cleared only when it points here, so a signal already moved
			// elsewhere keeps its new pin.
			if (mappedSignal.getMappedPin() == this) {
				mappedSignal.setMappedPin(null);
			}
			mappedSignal = null;
			gpioParameters.clear();
			label = "";
			mcu.getParser().clearCache();
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
