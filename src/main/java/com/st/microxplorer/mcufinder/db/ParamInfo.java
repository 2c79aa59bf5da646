package com.st.microxplorer.mcufinder.db;

import java.io.Serializable;

/**
 * A named numeric parameter of a board, e.g. its oscillator frequency in MHz.
 */
public class ParamInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private double value;

	public ParamInfo(String name, double value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}

	/**
	 * Only whole values can be set here; a fractional value comes only through the constructor.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Long display name of a parameter short code; a long name is returned unchanged.
	 */
	static public String toLongName(String name) {
		// Only "XTAL" has a long name; the match is case-sensitive and a null name comes back as
		// null.
		if ("XTAL".equals(name)) {
			return "Oscillator Frequency";
		}
		return name;
	}
}
