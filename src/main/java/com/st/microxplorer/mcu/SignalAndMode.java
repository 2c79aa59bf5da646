package com.st.microxplorer.mcu;

/**
 * One configuration of a shared pin: a signal and the mode that uses it (null for a plain GPIO).
 */
public class SignalAndMode {
	private final Signal signal;
	private final Mode mode;

	public SignalAndMode(Signal signal, Mode mode) {
		this.signal = signal;
		// A null mode marks a plain GPIO configuration; saveConfig then writes the signal name
		// alone.
		this.mode = mode;
	}

	public Signal getSignal() {
		return signal;
	}

	public Mode getMode() {
		return mode;
	}
}
