package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import org.apache.log4j.Logger;

/**
 * Where the project is generated: the workspace, its source, header and temporary folders, one
 * sub-folder per context when several contexts generate code (Secure/NonSecure with TrustZone,
 * C<core> otherwise), and the device tree folders.
 */
public class ProjectSettings {
	static final Logger log = Logger.getLogger(ProjectSettings.class.getName());

	private boolean done;
	private String templateDirectory;
	private String workSpace;
	private String root;
	private String userCodeDir;
	private String targetIDE;
	private String tmpFolder = "MXTmpFiles";

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getTemplateDirectory() {
		return templateDirectory;
	}

	public void setTemplateDirectory(String templateDirectory) {
		this.templateDirectory = templateDirectory;
	}

	public String getWorkSpace() {
		return workSpace;
	}

	public void setWorkSpace(String workSpace) {
		this.workSpace = workSpace;
	}

	/** The folder of that context's project. */
	public String getWorkSpaceByCore(Context context) {
		// With no context, or with a single context generating code, everything goes in the
		// workspace itself.
		if (context == null || !CodeGenerator.isMCUMultiContext()) {
			return workSpace;
		}
		// With TrustZone the sub-folder is named by security, not by core.
		if (MxSystem.getMxMcu().getTrustZoneEnable()) {
			return workSpace + "/" + (context.isSecure() ? "Secure" : "NonSecure");
		}
		// Example: core "ARM Cortex-M4" gives workSpace + "/CM4".
		return workSpace + "/C" + context.getCoreName().replace("ARM Cortex-", "");
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public void setUserCodeDir(String userCodeDir) {
		this.userCodeDir = userCodeDir;
	}

	public void setTargetIDE(String targetIDE) {
		this.targetIDE = targetIDE;
	}

	public String getTmpFolder() {
		return tmpFolder;
	}

	public void setTmpFolder(String tmpFolder) {
		this.tmpFolder = tmpFolder;
	}

	public String getSourceCodeDir() {
		return "Src";
	}

	public String getHeaderCodeDir() {
		return "Inc";
	}

	/** The name of the workspace folder. */
	public String getProjectName() {
		// Example: workspace "work/MyProj" gives "MyProj".
		return new File(workSpace).getName();
	}

	public String getDtGenDir() {
		return workSpace + "/DeviceTree/";
	}

	/** Relative to the code generation database. */
	public String getDtTemplatesDir() {
		return "templates/DeviceTree/";
	}

	/** Creates the source, header and temporary folders of each project; done is false on failure. */
	public void createApplicationRepositories() {
		Mcu mcu = MxSystem.getMxMcu();
		// With a single context, every context maps to the same workspace. The isDirectory check
		// lets the repeated folders pass.
		for (Context context : mcu.getContexts()) {
			String base = getWorkSpaceByCore(context);
			for (String dir : new String[] { getSourceCodeDir(), getHeaderCodeDir(), tmpFolder }) {
				File folder = new File(base + "/" + dir);
				// An existing folder is kept. A failure is logged and the loop goes on, so done
				// ends false if any folder fails. done is never set true here, so set it before
				// calling.
				if (!folder.isDirectory() && !folder.mkdirs()) {
					log.error("Cannot create " + folder);
					done = false;
				}
			}
		}
	}
}
