package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.mcufinder.db.McuFeatures;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;

import org.apache.log4j.Logger;

/**
 * Base for the actions on the selected MCU; the detail panel sets its reference name, info and
 * features (all null until then).
 */
@SuppressWarnings("serial")
public abstract class McuAction extends FinderAction {
	static final Logger log = Logger.getLogger(McuAction.class.getName());

	/**
	 * The subclasses read these fields in actionPerformed without null checks. The setters must
	 * therefore run before any of these actions can be triggered.
	 */
	protected String mcuRefName = null;
	protected McuInfo selectedMcuInfo = null;
	protected McuFeatures mcuFeatures = null;

	public McuAction(String actionName) {
		super(actionName);
	}

	public void setMcuRefName(String mcuRefName) {
		this.mcuRefName = mcuRefName;
	}

	public void setMcuInfo(McuInfo mcuInfo) {
		this.selectedMcuInfo = mcuInfo;
	}

	public void setMcuFeatures(McuFeatures mcuFeatures) {
		this.mcuFeatures = mcuFeatures;
	}
}
