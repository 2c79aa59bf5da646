package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.util.LogicalParser;
import java.util.ArrayList;
import java.util.List;

/**
 * A RefConfig of an IP config file: the library methods it may call, each under its condition,
 * plus the components, defines, config files and call-lib templates it brings. The arguments are
 * valued from the parameters of the IP, pin or DMA request being generated.
 */
public class Config {
	private String name;
	/** The position of the config in its file. */
	int rank;
	private LogicalParser parser;
	private List<LibMethod> declaredMethods = new ArrayList<LibMethod>();
	private List<LibMethod> libMethods = new ArrayList<LibMethod>();
	private List<String> componentList = new ArrayList<String>();
	private List<Variable> defineList = new ArrayList<Variable>();
	private List<String> configFileList = new ArrayList<String>();
	private List<String> templateCallLib = new ArrayList<String>();

	public Config(String name, int rank) {
		this.name = name;
		this.rank = rank;
	}

	public Config(Config other) {
		// declaredMethods, the parser and the lists below are shared with the other config; only
		// the lib methods are deep-copied, so argument values set on this copy stay here.
		this(other.name, other.rank);
		parser = other.parser;
		declaredMethods = other.declaredMethods;
		for (LibMethod method : other.libMethods) {
			libMethods.add(new LibMethod(method));
		}
		componentList = other.componentList;
		defineList = other.defineList;
		configFileList = other.configFileList;
		templateCallLib = other.templateCallLib;
	}

	public String getName() {
		return name;
	}

	public List<String> getComponentList() {
		return componentList;
	}

	public List<Variable> getDefineList() {
		return defineList;
	}

	public List<String> getConfigFileList() {
		return configFileList;
	}

	public List<String> getTemplateCallLib() {
		return templateCallLib;
	}

	public List<LibMethod> getDeclaredMethods() {
		return declaredMethods;
	}

	public void setParser(LogicalParser parser) {
		this.parser = parser;
	}

	public List<LibMethod> getLibMethod() {
		return libMethods;
	}

	public void setLibMethod(List<LibMethod> libMethods) {
		this.libMethods = libMethods;
	}

	/** Copies of the declared methods whose condition holds. */
	public List<LibMethod> getLibMethod(IP ip, String modeId, Object request) {
		List<LibMethod> result = new ArrayList<LibMethod>();
		for (LibMethod method : declaredMethods) {
			String condition = method.getCondition();
			// An empty or missing condition, or no parser, always includes the method; each result
			// is a copy.
			if (condition == null || condition.isEmpty() || parser == null || parser.checkCondition(condition)) {
				result.add(new LibMethod(method));
			}
		}
		return result;
	}

	public List<LibMethod> getgpioLibMethod(IP gpio, String type, Pin pin) {
		return getLibMethod(gpio, type, pin);
	}

	public void updateArguments(IP ip, Object request, String modeId) {
		updateArguments(ip, request, modeId, null);
	}

	/** The arguments take the parameter values; "$IpInstance" in a value is the instance name. */
	public void updateArguments(IP ip, Object request, String modeId, String driver) {
		// The index is the trailing digits of the instance name: "USART2" gives "2", "GPIO" gives
		// "".
		updateAll(ip, request, ip.getInstanceName().replaceAll(".*?(\\d*)$", "$1"), null);
	}

	public void updateArguments(Pin pin, String driver) {
		// No IP here, so "$IpInstance" in values is left as written.
		updateAll(null, pin, "", null);
	}

	/** The arguments of a peripheral clock config, whose parameter names hold $IpInstance. */
	public void updateArgumentsByIPInstance(RCCService rcc, String instance) {
		updateAll(rcc, null, "", instance);
	}

	private void updateAll(IP ip, Object source, String index, String instance) {
		for (LibMethod method : libMethods) {
			for (Argument arg : method.getArguments()) {
				updateArgument(arg, ip, source, index, instance);
			}
		}
	}

	/** True when every argument of the methods has a value. */
	public boolean isNotNull(RCCService rcc) {
		// False at the first method whose status is not "OK"; a config with no methods counts as
		// complete.
		for (LibMethod method : libMethods) {
			if (!method.getStatus().equals("OK")) {
				return false;
			}
		}
		return true;
	}

	private void updateArgument(Argument arg, IP ip, Object source, String index, String instance) {
		if ("struct".equals(arg.getGenericType())) {
			// A "global" struct gets the instance index appended: "hspi" with index "1" gives
			// "hspi1".
			arg.setArgumentValue("global".equals(arg.getContext()) ? arg.getName() + index : arg.getName());
			for (Argument field : arg.getFields()) {
				// Fields are valued from the same source and index as the struct.
				updateArgument(field, ip, source, index, instance);
			}
			return;
		}
		String param = arg.getParameterName();
		String value = null;
		if (param == null || param.isEmpty()) {
			// keeps its default value
		} else if (source instanceof Pin) {
			value = ((Pin) source).getGPIOParameterValue(param);
		} else if (source instanceof UserDMARequest) {
			value = ((UserDMARequest) source).getRequestParameterValue(param);
		} else {
			// Needs ip; for a per-instance clock config, "$IpInstance" in the parameter name is
			// replaced before the lookup.
			value = ip.getParameterValue(instance == null ? param : param.replace("$IpInstance", instance), null);
		}
		// A null or empty lookup keeps the current value, so defaults survive missing parameters.
		if (value != null && !value.isEmpty()) {
			arg.setArgumentValue(value);
		}
		if (arg.getValue() != null && ip != null) {
			// The given instance wins over the IP's own instance name.
			arg.setArgumentValue(arg.getValue().replace("$IpInstance", instance != null ? instance : ip.getInstanceName()));
		}
	}
}
