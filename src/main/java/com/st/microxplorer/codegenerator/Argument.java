package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * An argument of a library method. A "struct" argument holds its fields; the others take their
 * value from the parameter they name, or keep their default value.
 */
public class Argument {
	private String name;
	private String value;
	private String typeName;
	private String genericType;
	private String context;
	private String parameterName;
	private List<Argument> fields = new ArrayList<Argument>();

	public Argument(String name, String value, String typeName, String genericType, String context, String parameterName) {
		this.name = name;
		this.value = value;
		this.typeName = typeName;
		this.genericType = genericType;
		this.context = context;
		this.parameterName = parameterName;
	}

	/**
	 * Deep copy of the struct fields, so setting values on the copy never touches the other
	 * argument's fields.
	 */
	public Argument(Argument other) {
		this(other.name, other.value, other.typeName, other.genericType, other.context, other.parameterName);
		for (Argument field : other.fields) {
			fields.add(new Argument(field));
		}
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setArgumentValue(String value) {
		this.value = value;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getGenericType() {
		return genericType;
	}

	public String getContext() {
		return context;
	}

	public String getParameterName() {
		return parameterName;
	}

	/**
	 * The live list: changes to it change this argument.
	 */
	public List<Argument> getFields() {
		return fields;
	}
}
