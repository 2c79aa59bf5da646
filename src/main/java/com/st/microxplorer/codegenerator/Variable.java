/*
 * Holds a name, value, optional type and condition passed to templates; the two-argument
 * constructor leaves type null.
 */
package com.st.microxplorer.codegenerator;

/**
 * A named value handed to a template; the type and condition come from the config files.
 */
public class Variable {
	private String name;
	private String value;
	private String type;
	private String condition;

	public Variable(String name, String value) {
		this(name, value, null);
	}

	public Variable(String name, String value, String type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	@Override
	public boolean equals(Object o) {
		// Compares name and value only, ignoring type and condition; String.valueOf maps null to
		// "null", so null fields compare without throwing.
		return o instanceof Variable && String.valueOf(name).equals(String.valueOf(((Variable) o).name))
				&& String.valueOf(value).equals(String.valueOf(((Variable) o).value));
	}

	@Override
	public int hashCode() {
		// Hashing the name alone keeps equal variables in one bucket.
		return String.valueOf(name).hashCode();
	}
}
