package com.st.microxplorer.codegenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One template to render: its data components, template path, output file and variables. The
 * original output file is kept when the output is moved to another folder.
 */
public class CodeInput {
	private Map<String, List> components;
	private String template;
	String outputFile;
	private String originalOutputFile;
	private List<Variable> variables;
	private List<String> includes;
	private String condition = "";
	private String type = "";
	private String destinationFolder = "";

	public CodeInput(Map components, String template, String outputFile) {
		this(components, template, outputFile, new ArrayList<Variable>());
	}

	public CodeInput(Map<String, List> components, String template, String outputFile, List<Variable> variables) {
		// A null map becomes an empty one so addComponents and addData always work; a given map is
		// kept, not copied, and gets their changes.
		this.components = components != null ? components : new HashMap<String, List>();
		this.template = template;
		this.outputFile = outputFile;
		this.originalOutputFile = outputFile;
		this.variables = variables;
	}

	public CodeInput(Map<String, List> components, String template, String outputFile, ArrayList<String> includes) {
		// This form leaves the variables as an empty list, not null.
		this(components, template, outputFile, new ArrayList<Variable>());
		this.includes = includes;
	}

	public Map<String, List> getComponents() {
		return components;
	}

	public void addComponents(Map<String, List> more) {
		components.putAll(more);
	}

	public void addData(String key, List<String> data) {
		components.put(key, data);
	}

	public String getTemplate() {
		return template;
	}

	public String getOutputFile() {
		return outputFile;
	}

	public String getOriginalOutputFile() {
		return originalOutputFile;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public List<Variable> getVariables() {
		return variables;
	}

	public void setVariables(List<Variable> variables) {
		this.variables = variables;
	}

	/** Replaces the variable of that name, or adds it. */
	public void updateVariable(String name, Variable var) {
		// name must not be null. Every variable of that name is removed and the new one goes at
		// the end.
		if (variables == null) {
			variables = new ArrayList<Variable>();
		}
		variables.removeIf(v -> name.equals(v.getName()));
		variables.add(var);
	}

	/** A generated header is included by the main files. */
	public boolean isIncludedFile() {
		// Uses the original path, so moving the output to another folder keeps the answer.
		return originalOutputFile != null && originalOutputFile.endsWith(".h");
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** Moves the output into that folder of the workspace, keeping the file name. */
	public void setDestinationFolder(String folder) {
		// A null or empty folder leaves outputFile as it is; it does not restore the original.
		destinationFolder = folder == null ? "" : folder;
		if (!destinationFolder.isEmpty() && originalOutputFile != null) {
			String name = new File(originalOutputFile).getName();
			// Built from the original name each time, so repeated calls do not stack folders, e.g.
			// "Core/Inc/main.h" and "X" give workspace + "/X/main.h".
			outputFile = CodeGenerator.getProjectSettings().getWorkSpace() + "/" + destinationFolder + "/" + name;
		}
	}
}
