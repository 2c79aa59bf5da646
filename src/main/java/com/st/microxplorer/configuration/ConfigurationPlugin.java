package com.st.microxplorer.configuration;

import com.st.microxplorer.codegenerator.CodeInput;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import java.util.Map;

/**
 * The "Configuration" plugin: the parameters of the IPs in the configuration. Before a
 * generation it hands the parameter values of each used IP to that IP's own code inputs.
 */
public class ConfigurationPlugin extends PluginView {

	@Override
	public String getName() {
		return "Configuration";
	}

	/** This plugin serves no numbered task. */
	@Override
	public Object getSpecificTask(int task, Object parameter) {
		return null;
	}

	/** Each code input of a used IP gets one variable per parameter the user set, by name. */
	@Override
	public void setSpecificCodeInputs() {
		if (MxSystem.getMxMcu() == null) {
			return;
		}
		for (IP ip : MxSystem.getMxMcu().getInUseIPs()) {
			for (Object o : ip.getCodeInputList()) {
				CodeInput input = (CodeInput) o;
				for (Map.Entry<String, String> param : ip.getParameterValues().entrySet()) {
					input.updateVariable(param.getKey(), new Variable(param.getKey(), param.getValue()));
				}
			}
		}
	}
}
