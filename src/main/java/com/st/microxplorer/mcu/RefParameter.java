package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter of an IP, as described in its mode file: name, default value and allowed values.
 */
public class RefParameter {
	private final String name;
	private final String id;
	private final String defaultValue;
	private final boolean required;
	private final List<String> possibleValues = new ArrayList<>();

	public RefParameter(String name, String id, String defaultValue, boolean required) {
		this.name = name;
		// A null or empty Id falls back to the name.
		this.id = id == null || id.isEmpty() ? name : id;
		// A null default becomes "", so getDefaultValue never returns null.
		this.defaultValue = defaultValue == null ? "" : defaultValue;
		this.required = required;
	}

	public String getName() {
		return name;
	}

	/**
	 * The key under which a value is stored; equals the name unless the mode file gives an Id.
	 */
	public String getId() {
		return id;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public boolean isRequired() {
		return required;
	}

	public List<String> getPossibleValues() {
		// This is the list itself; callers fill it in place.
		return possibleValues;
	}
}
