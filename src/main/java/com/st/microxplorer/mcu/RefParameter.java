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
	private final String comment;
	private final String condition;
	private final boolean required;
	private final List<String> possibleValues = new ArrayList<>();

	public RefParameter(String name, String id, String defaultValue, String comment, String condition, boolean required) {
		this.name = name;
		this.id = id == null || id.isEmpty() ? name : id;
		this.defaultValue = defaultValue == null ? "" : defaultValue;
		this.comment = comment == null ? "" : comment;
		this.condition = condition == null ? "" : condition;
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

	public String getComment() {
		return comment;
	}

	public String getCondition() {
		return condition;
	}

	public boolean isRequired() {
		return required;
	}

	public List<String> getPossibleValues() {
		return possibleValues;
	}
}
