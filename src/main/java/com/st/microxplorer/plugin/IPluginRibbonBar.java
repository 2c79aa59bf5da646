package com.st.microxplorer.plugin;

import javax.swing.JPanel;

/**
 * The ribbon (breadcrumb trail) as the plugins see it.
 */
public interface IPluginRibbonBar {

	/** Standard parts of the ribbon; the ribbon has none to lend yet. */
	enum standardRibbon {
	}

	void reset();

	JPanel getStandardRibbon(standardRibbon stdRibbon);

	/**
	 * With no constant in standardRibbon, only null can be passed.
	 */
	void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl,
			String newConfigurationButtonLbl);
}
