/*
 * Action for a tab button that, when fired, broadcasts a property change named "display" followed
 * by its own name, with old value "Features", through the inherited boundSupport, then logs that
 * name.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.plugin.PluginManage;

import java.awt.event.ActionEvent;

import javax.swing.Action;

class ExampleFeatureAction extends ExampleAction
{
	ExampleFeatureAction(String name)
	{
		super(name);
		putValue(Action.NAME, name);
		putValue(Action.SHORT_DESCRIPTION,"Example Features");
		setIsActionForTabButton(true);
	}



	@Override
	public void actionPerformed(ActionEvent e) {
		boundSupport.firePropertyChange("display" + getValue(Action.NAME),"Features","Dont care");
		log.info(getValue(Action.NAME));
		PluginManage.getPlugin("AnalyticsPlugin");
	}

}
