package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * The GPIO configuration of a set of pins (all free GPIO pins, or the pins of one IP), with the
 * calls of its pins merged per port and settings.
 */
public class PinoutConfigModel {
	private String name;
	private List<ConfigModel> configModels;
	private List<LibMethod> methods = new ArrayList<LibMethod>();
	private List<Variable> variables = new ArrayList<Variable>();
	private String comments = "";
	private String direction = "";
	private String ipName = "";

	/**
	 * Methods are gathered once, here. Models added to configModels later never reach methods. The
	 * list of models is kept as given.
	 */
	public PinoutConfigModel(String name, List<ConfigModel> configModels) {
		this.name = name;
		this.configModels = configModels;
		for (ConfigModel model : configModels) {
			methods.addAll(model.getMethods());
		}
	}

	public String getName() {
		return name;
	}

	public List<ConfigModel> getConfigModels() {
		return configModels;
	}

	public void factorizeLibMethod() {
		// The same as passing an empty keep list.
		factorizeLibMethod(new ArrayList<String>());
	}

	public void factorizeLibMethod(ArrayList<String> keep) {
		// methods is replaced by the list that factorize returns. getMethods then returns the
		// merged calls.
		methods = ConfigModel.factorize(methods, keep);
	}

	public List<LibMethod> getMethods() {
		return methods;
	}

	public List<Variable> getVariables() {
		return variables;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setIpName(String ipName) {
		this.ipName = ipName;
	}
}
