/*
 * Stands in for the usage-analytics service behind the "AnalyticsPlugin" plugin, which is not
 * available. It accepts the same tasks and records nothing.
 */
package com.st.microxplorer.plugin;

/**
 * "AnalyticsPlugin": task 99 hands the input event of a user action, task 0 names the action.
 * Both are accepted and dropped.
 */
public class AnalyticsPlugin extends PluginView {

	@Override
	public String getName() {
		return "AnalyticsPlugin";
	}

	@Override
	public Object getSpecificTask(int task, Object parameter) {
		return null;
	}
}
