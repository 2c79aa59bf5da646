/*
 * Describes a call the generated code emits: name, condition, comment, return flag and arguments.
 * The copy constructor builds a new Argument per argument, so the copy's list is separate from the
 * source's.
 */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * A call of the generated code: the function name and its arguments. The status is "OK" once
 * every argument has a value.
 */
public class LibMethod {
	private String name;
	private String type = "";
	private String returnHAL = "true";
	private String condition;
	private String comment;
	private List<Argument> arguments = new ArrayList<Argument>();

	public LibMethod(String name, String condition, String comment) {
		this.name = name;
		this.condition = condition;
		this.comment = comment;
	}

	public LibMethod(LibMethod other) {
		this(other.name, other.condition, other.comment);
		type = other.type;
		returnHAL = other.returnHAL;
		for (Argument arg : other.arguments) {
			arguments.add(new Argument(arg));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReturnHAL() {
		return returnHAL;
	}

	public void setReturnHAL(String returnHAL) {
		this.returnHAL = returnHAL;
	}

	public String getCondition() {
		return condition;
	}

	public List<Argument> getArguments() {
		return arguments;
	}

	/**
	 * Stores the given list as is, without copying it.
	 */
	public void setArguments(List<Argument> arguments) {
		this.arguments = arguments;
	}

	public String getStatus() {
		return valued(arguments) ? "OK" : "KO";
	}

	/**
	 * Recurses into each argument's fields at any depth; an argument valued "x" whose field has a
	 * null value makes the status KO, while an empty list gives OK.
	 */
	private static boolean valued(List<Argument> args) {
		for (Argument arg : args) {
			if (arg.getValue() == null || !valued(arg.getFields())) {
				return false;
			}
		}
		return true;
	}
}
