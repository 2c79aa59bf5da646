package com.st.microxplorer.plugin;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * A plugin of the application. PluginManage finds the plugins (java.util.ServiceLoader, file
 * META-INF/services/com.st.microxplorer.plugin.PluginView) and hands them the main panel.
 * A plugin with a view (getUI() not null) gets a tab of the main window; the others only serve
 * tasks and may add menus.
 * Its services are numbered tasks: getSpecificTask(task, parameter).
 */
public abstract class PluginView {

	/** Main panel of the host, set when the plugin is loaded. */
	protected IPluginMainPanel mainPanel;

	/**
	 * @return the name under which the plugin is asked for (PluginManage.getPlugin)
	 */
	public abstract String getName();

	/**
	 * Runs one of the plugin's tasks.
	 * @param task number of the task
	 * @param parameter input of the task, or null
	 * @return the task's result, or null
	 */
	public abstract Object getSpecificTask(int task, Object parameter);

	/**
	 * Called once when the plugin is loaded.
	 * @param clMainPanel main panel of the host
	 */
	public void initialization(IPluginMainPanel clMainPanel) {
		// Overrides must call this first, or mainPanel stays null for the plugin's other methods.
		mainPanel = clMainPanel;
	}

	/**
	 * @return true once the plugin can serve its tasks
	 */
	public boolean isInitialized() {
		// By default the plugin is ready at once; a plugin that prepares itself later overrides
		// this.
		return true;
	}

	/**
	 * @return the view shown in the plugin's tab, or null for a plugin without view
	 */
	public JComponent getUI() {
		// The default keeps the plugin out of the tabs; it then only serves tasks and menus.
		return null;
	}

	public String getTooltipText() {
		// Without an override the tooltip is the plugin's name.
		return getName();
	}

	/**
	 * @return false to hide the plugin: no tab, no menu
	 */
	public boolean isVisible() {
		return true;
	}

	/**
	 * @return false to show the plugin's tab disabled at start
	 */
	public boolean isAvailable() {
		return true;
	}

	/**
	 * A plugin that runs long work overrides this; by default it is never busy.
	 */
	public boolean isBusy() {
		return false;
	}

	/** The plugin's tab has been selected. */
	public void activatePlugin() {
	}

	/** The plugin's tab is left. */
	public void deactivatePlugin() {
	}

	/** The main window has been resized. */
	public void resize() {
	}

	/** Hands the plugin's settings to the code generation before it runs. */
	public void setSpecificCodeInputs() {
	}

	/**
	 * The hooks below do nothing by default; a plugin overrides the ones it fills.
	 */
	public void addToMenuBar(IPluginMenuBar menuBar) {
	}

	public void addToRibbonBar(IPluginRibbonBar ribbonBar) {
	}

	public void addToToolBar(JComponent toolBar) {
	}

	public void addToOutputTab(JTabbedPane outputTab) {
	}

	public void addToUserPreferences(Container userPreferences) {
	}
}
