package com.st.microxplorer.mcu;

import com.st.microxplorer.util.IMXSemaphore;

import java.util.ArrayList;
import java.util.List;

/**
 * A signal of an IP that can be routed to one of several pins. As a semaphore it reads 1 while
 * it is mapped.
 */
public class Signal implements IMXSemaphore {
	protected String name;
	private String ipName;
	private String ioModes;
	protected Pin mappedPin = null;
	private SharedSignal master = null;
	private final List<Pin> pins = new ArrayList<>();
	protected Mcu mcu;

	public Signal(Mcu mcu, String name, String ioModes) {
		this.mcu = mcu;
		this.name = name;
		this.ioModes = ioModes == null ? "" : ioModes;
		int idx = name.indexOf('_');
		// The IP is the text before the first underscore, so "USART2_TX" gives "USART2". GPXTI
		// signals belong to GPIO. A name with no underscore, or a leading one, is kept whole.
		this.ipName = name.startsWith("GPXTI") ? "GPIO" : idx > 0 ? name.substring(0, idx) : name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public double getValue() {
		// A mapped signal reads 1 and a free one reads 0.
		return mappedPin != null ? 1 : 0;
	}

	public String getIpName() {
		return ipName;
	}

	public void setIpName(String ipName) {
		this.ipName = ipName;
	}

	public Pin getMappedPin() {
		return mappedPin;
	}

	void setMappedPin(Pin pin) {
		mappedPin = pin;
	}

	/**
	 * The pins that offer this signal.
	 */
	public List<Pin> getAlternatePins() {
		return pins;
	}

	void addPin(Pin pin) {
		// A pin is listed once even if it is added twice.
		if (!pins.contains(pin)) {
			pins.add(pin);
		}
	}

	public SharedSignal getMaster() {
		return master;
	}

	public void setMaster(SharedSignal master) {
		this.master = master;
	}

	public boolean isIOSignal() {
		return name.equals("GPIO_Input") || name.equals("GPIO_Output") || name.equals("GPIO_Analog");
	}

	public boolean isEXTISignal() {
		return name.startsWith("GPXTI") || name.startsWith("GPIO_EXTI");
	}

	public boolean isAnalog() {
		// Names like "ADC1_IN5" or "OPAMP_VOUT" count as analog.
		return name.equals("GPIO_Analog") || ioModes.contains("Analog") || name.matches("(ADC|DAC|COMP|OPAMP)\\d*_.*");
	}

	/**
	 * Two analog signals can share one pin.
	 */
	public boolean isAnalogCompatible(Signal other) {
		return other != null && isAnalog() && other.isAnalog();
	}

	/**
	 * The set modes of the signal's IP that use it.
	 */
	public List<Mode> getMappedModes() {
		List<Mode> modes = new ArrayList<>();
		IP ip = mcu == null ? null : mcu.getIP(ipName);
		if (ip != null) {
			for (Mode mode : ip.getModesSet()) {
				// Modes match the signal by its name.
				if (mode.getSignals().contains(name)) {
					modes.add(mode);
				}
			}
		}
		return modes;
	}

	/**
	 * The signals of this pin that are really configured: here the signal itself when a mode uses
	 * it or when it is a GPIO.
	 */
	public List<Signal> getGreenSignals() {
		List<Signal> list = new ArrayList<>();
		if (!getMappedModes().isEmpty() || isIOSignal() || isEXTISignal()) {
			list.add(this);
		}
		return list;
	}

	public String getIOMode(Mode mode) {
		if (isEXTISignal()) {
			// Order sets precedence: EXTI, then GPIO, then analog, then the first IO mode, then
			// "Alternate". "GPIO_Output" gives "Output".
			return "EXTI";
		}
		if (isIOSignal()) {
			return name.substring("GPIO_".length());
		}
		if (isAnalog()) {
			return "Analog";
		}
		return ioModes.isEmpty() ? "Alternate" : ioModes.split(",")[0];
	}

	public String getIODirection(Mode mode) {
		if (name.equals("GPIO_Output")) {
			return "Output";
		}
		if (name.equals("GPIO_Input") || isEXTISignal()) {
			return "Input";
		}
		return getIOMode(mode).equals("Analog") ? "Analog" : "";
	}

	@Override
	public String toString() {
		return name;
	}
}
