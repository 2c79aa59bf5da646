package com.st.microxplorer.projectmanager;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import java.io.File;
import org.apache.log4j.Logger;

/**
 * The "Project Manager" plugin: the project of the current configuration, which lives in the
 * folder of the configuration file (as the "File Manager" plugin gives it, task 9), and its
 * code generation.
 * A configuration that is opened drops the init functions of the previous one.
 * Tasks: 8 the project root path, 19 generate the code into the project folder (returns the
 * generator's status), 26 the project name ("" when there is no project); 22, 23, 31 and 35 switch
 * views, which this plugin without a view does not have.
 */
public class ProjectManagerPlugin extends PluginView {
	static final Logger log = Logger.getLogger(ProjectManagerPlugin.class.getName());

	@Override
	public String getName() {
		return "Project Manager";
	}

	/** A new or loaded configuration starts with its own list of init functions. */
	@Override
	public void initialization(IPluginMainPanel clMainPanel) {
		super.initialization(clMainPanel);
		MxSystem.getMxSystem().addPropertyChangeListener(e -> {
			if ("EventMxSystemChangeProject".equals(e.getPropertyName())) {
				CodeGenerator.clearAllFunctionList();
			}
		});
	}

	@Override
	public Object getSpecificTask(int task, Object parameter) {
		switch (task) {
		case 8:
			return getProjectPath();
		case 19:
			return generateCode();
		case 26:
			return getProjectPath().isEmpty() ? "" : new File(getProjectPath()).getName();
		default:
			return null;
		}
	}

	/** The folder of the current configuration file, "" when none is open. */
	private String getProjectPath() {
		PluginView fileManager = PluginManage.getPlugin("File Manager");
		Object ioc = fileManager == null ? null : fileManager.getSpecificTask(9, null);
		if (ioc == null || ioc.toString().isEmpty()) {
			return "";
		}
		File parent = new File(ioc.toString()).getAbsoluteFile().getParentFile();
		return parent == null ? "" : parent.getPath();
	}

	/** The "generate code" command, for the project folder. */
	private String generateCode() {
		String path = getProjectPath();
		if (path.isEmpty()) {
			CodeGenerator.setStatus("ERROR", "No project: save the configuration first.");
			return CodeGenerator.getStatus();
		}
		PluginView configuration = PluginManage.getPlugin("Configuration");
		if (configuration != null) {
			configuration.setSpecificCodeInputs();
		}
		CodeGenerator.setStatus("DONE", "");
		try {
			CodeGenerator.generateCode(path, ApplicationProperties.getDataBaseInstallationPath(),
					ApplicationProperties.getDefaultDataBaseInstallationPath());
		} catch (Exception e) {
			log.error("Code generation failed: " + e);
			CodeGenerator.setStatus("ERROR", e.toString());
		}
		return CodeGenerator.getStatus();
	}
}
